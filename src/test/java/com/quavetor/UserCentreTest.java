/*
 * Robolectric tests that drive the app's user-centre screens (profile, notebook, daily sign-in and
 * stone purchase, bookings and stored test results) and check what lands in the `backend` tables.
 * Each test logs in, opens the User tab through `userTab`, then follows the activities that each
 * tap starts with `AccountTest.next`. `picked` and `answerLatestForResult` hand a picture back to
 * any screen that asked for one. `booking` seeds bookings at times relative to now. Tests that add
 * notes, bookings or results clear those tables at the end. Tests that reset a user's stones set
 * the count back to "0". The static paying flag of `PayTask` is switched on only inside
 * try/finally, so a failure cannot leave later payments going through.
 */
package com.quavetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.easemob.chat.EMChatManager;
import com.quavetor.activity.VoiceCallActivity;
import com.quavetor.explorer.spectest.PhysicalContent;
import com.quavetor.explorer.spectest.PhysicalResult;
import com.quavetor.explorer.spectest.SpReportContent;
import com.quavetor.explorer.spectest.SpReportSelect;
import com.quavetor.explorer.spectest.SpReportTestResult;
import com.quavetor.main.MainActivity;
import com.quavetor.service.AgreeService;
import com.quavetor.user.agree.AgreeActivity;
import com.quavetor.user.agree.AgreeHelp;
import com.quavetor.user.agree.Assess;
import com.quavetor.user.essayist.EssayistActivity;
import com.quavetor.user.essayist.SpeechTitle;
import com.quavetor.user.essayist.TextTitle;
import com.quavetor.user.info.InfoActivity;
import com.quavetor.user.info.InfoMore;
import com.quavetor.user.sign.SignActivity;
import com.quavetor.user.sign.SignRecharge;
import com.quavetor.user.test.TestActivity;
import com.quavetor.globle.Contants;
import com.quavetor.user.txt.ImaText;
import com.quavetor.user.txt.Speech;
import com.quavetor.user.txt.TxtActivity;

import cn.brimeno.quavetor.R;

/**
 * Shares `backend`, `idleUntil` and `texts` with the other suites through `AppTestBase`, so rows
 * left in a table by one test are seen by the next unless that test clears them.
 */
public class UserCentreTest extends AppTestBase {

	/**
	 * Builds on `CounsellorTest.home()` and switches to the User tab; every test here reaches the
	 * user screens through this method.
	 */
	static MainActivity userTab() throws InterruptedException {
		MainActivity main = CounsellorTest.home();
		main.findViewById(R.id.main_rb_user).performClick();
		// The header first shows an empty name or the "点击登录" prompt, so waiting for any other text
		// is what proves the logged-in user's profile has arrived.
		idleUntil(() -> !shownName(main).isEmpty() && !shownName(main).equals("点击登录"));
		return main;
	}

	/** The name that the User tab's header shows. */
	static String shownName(MainActivity main) {
		// The name view is looked up inside the `user_ll_info` header rather than on the whole
		// activity, which keeps it apart from other `tv_name` views on other tabs.
		return ((TextView) ((android.view.View) main.findViewById(R.id.user_ll_info)).findViewById(R.id.tv_name))
				.getText().toString();
	}

	/**
	 * Returns the live backend row of user 1, so a `put` on it changes what the app will later
	 * read from the server.
	 */
	static Map<String, Object> user() {
		return backend.find("users", "id", "1");
	}

	/** A picture the gallery hands back. */
	static Intent picked() throws Exception {
		// A new temp file per call keeps pictures from different steps apart.
		File file = File.createTempFile("pick", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// Only the four-byte PNG start is written; the profile test later compares these exact
		// bytes with what the server serves back.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		return new Intent().setData(Uri.fromFile(file));
	}

	static void answerLatestForResult(Activity activity, Intent data) {
		// The picker request is also queued as an ordinary started activity; taking it off here
		// keeps a later `AccountTest.next` from finding the picker instead of the screen it
		// expects.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Answers as if the user chose the file, with `RESULT_OK` and the intent whose data is the
		// file's Uri.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
	}

	@Test
	public void profileEditsNamePasswordPhotoMoreAnswersAndLogsOut() throws Exception {
		// Logs in as user 2 rather than the seed user, so the name, password and photo changes do
		// not touch user 1, whom the other tests use.
		com.quavetor.login.Login login = AccountTest.login("13900000002", "abc12345");
		idleUntil(login::isFinishing);
		Map<String, Object> user = backend.find("users", "id", "2");
		// Starts the record field at "1", so the later wait for "3" can only pass after the
		// more-answers form is submitted.
		user.put("record", "1");
		MainActivity main = userTab();
		assertEquals("微风", shownName(main));
		main.findViewById(R.id.user_ll_info).performClick();
		// The header opens the profile for a result; `open` is kept to build the profile again and
		// to hand its result back to `main` at the end.
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		InfoActivity info = org.robolectric.Robolectric.buildActivity(InfoActivity.class, open).setup().get();
		AccountTest.type(info, R.id.et_name, "晴朗");
		info.findViewById(R.id.ll_sex).performClick();
		Dialog sex = ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.rb_nan).performClick();
		// Choosing `rb_nan` and confirming is what the backend stores as sex "1".
		sex.findViewById(R.id.bt_sex_Complete).performClick();
		info.findViewById(R.id.bt_info_base_submit).performClick();
		idleUntil(() -> "晴朗".equals(user.get("name")));
		assertEquals("1", user.get("sex"));

		info.findViewById(R.id.tv_password).performClick();
		Dialog pwd = ShadowDialog.getLatestDialog();
		((TextView) pwd.findViewById(R.id.tv_oldpsd)).setText("wrong000");
		((TextView) pwd.findViewById(R.id.tv_newpsd)).setText("new12345");
		((TextView) pwd.findViewById(R.id.tv_newpsd2)).setText("new12345");
		// A wrong old password must stop at the "原密码错误" toast; the password is changed only by the
		// second, correct attempt.
		pwd.findViewById(R.id.tv_dialog_commit).performClick();
		idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		info.findViewById(R.id.tv_password).performClick();
		pwd = ShadowDialog.getLatestDialog();
		((TextView) pwd.findViewById(R.id.tv_oldpsd)).setText("abc12345");
		((TextView) pwd.findViewById(R.id.tv_newpsd)).setText("new12345");
		((TextView) pwd.findViewById(R.id.tv_newpsd2)).setText("new12345");
		pwd.findViewById(R.id.tv_dialog_commit).performClick();
		idleUntil(() -> "new12345".equals(user.get("pwd")));

		info.findViewById(R.id.iv_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_xc).performClick();
		Intent photo = picked();
		answerLatestForResult(info, photo);
		// The server stores the photo under a name ending in ".jpg", even though a PNG file was
		// picked.
		idleUntil(() -> String.valueOf(user.get("photo")).endsWith(".jpg"));
		// The photo is fetched from the server whose base address comes from the `quavetor.server`
		// system property, proving the upload kept every byte.
		try (java.io.InputStream served = new java.net.URL(System.getProperty("quavetor.server") + user.get("photo"))
				.openStream()) {
			assertArrayEquals(java.nio.file.Files.readAllBytes(new File(photo.getData().getPath()).toPath()),
					served.readAllBytes());
		}

		info.findViewById(R.id.ll_infomore).performClick();
		InfoMore more = AccountTest.next(InfoMore.class);
		// Waits until the saved answers have loaded in place of the "请选择" placeholder, so the pick
		// below replaces a real value.
		idleUntil(() -> !QuizTest.text(more, R.id.tv_wt2).equals("请选择"));
		more.findViewById(R.id.ll_wt2).performClick();
		ListView choices = (ListView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.lv_info_list);
		idleUntil(() -> choices.getChildCount() > 2);
		// Picks the third choice (position 2); after submitting, the backend's record field goes
		// from "1" to "3".
		choices.performItemClick(choices.getChildAt(2), 2, 2);
		more.findViewById(R.id.bt_info_submit).performClick();
		idleUntil(() -> "3".equals(user.get("record")));
		// A freshly built form must read back the same answer from the server, not from the first
		// form's memory.
		InfoMore again = org.robolectric.Robolectric.buildActivity(InfoMore.class).setup().get();
		idleUntil(() -> !QuizTest.text(again, R.id.tv_wt2).equals("请选择"));
		assertEquals(QuizTest.text(more, R.id.tv_wt2), QuizTest.text(again, R.id.tv_wt2));

		info.findViewById(R.id.title_back).performClick();
		// Back from the profile must return `RESULT_INFO`, and Robolectric does not deliver that
		// result by itself, so the next line hands it to `main`, which then shows the new name.
		assertEquals(InfoActivity.RESULT_INFO, shadowOf(info).getResultCode());
		shadowOf(main).receiveResult(open, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals("晴朗", shownName(main));

		// A fresh profile screen is used for logging out because the first one has already
		// finished.
		InfoActivity last = org.robolectric.Robolectric.buildActivity(InfoActivity.class, open).setup().get();
		last.findViewById(R.id.ll_info_exit).performClick();
		// Logging out must empty both the in-memory user id and the one kept in the "userlogin"
		// preferences, and must finish the main screen.
		assertEquals("", com.quavetor.globle.XQApplication.userid);
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("userlogin", 0).getString("userid", ""));
		idleUntil(main::isFinishing);
	}

	@Test
	public void notebookTextAndVoiceNotesListOpenAndDelete() throws Exception {
		loginSeedUser();
		MainActivity main = userTab();
		main.findViewById(R.id.ll_jsb).performClick();
		TxtActivity empty = AccountTest.next(TxtActivity.class);
		// With no notes yet, the list shows its empty view, whose button opens the composer.
		idleUntil(() -> empty.findViewById(R.id.empty_view).isShown());
		empty.findViewById(R.id.user_tv_essayist).performClick();
		EssayistActivity composer = AccountTest.next(EssayistActivity.class);
		AccountTest.type(composer, R.id.et_content, "今天的心情很平静");
		android.widget.GridView pictures = (android.widget.GridView) composer.findViewById(R.id.gv_tp);
		// The picture grid starts with a single add cell; tapping it opens the album choice.
		idleUntil(() -> pictures.getChildCount() == 1);
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_xc).performClick();
		answerLatestForResult(composer, picked());
		composer.findViewById(R.id.tv_qr).performClick();
		TextTitle title = AccountTest.next(TextTitle.class);
		idleUntil(() -> title.findViewById(R.id.tv_qr).hasOnClickListeners());
		// Confirming with an empty title must save nothing, as the next assertion on the notes
		// table checks.
		title.findViewById(R.id.tv_qr).performClick();
		assertEquals(0, backend.table("notes").size());
		AccountTest.type(title, R.id.et_bj_text, "平静的一天");
		title.findViewById(R.id.tv_qr).performClick();
		TxtActivity list = AccountTest.next(TxtActivity.class);
		Map<String, Object> note = backend.table("notes").get(0);
		// A note with a picture is saved as type "2", with its picture uploaded under
		// "Uploaders/Notebook/".
		assertEquals("2", note.get("type"));
		assertEquals("今天的心情很平静", note.get("p_describe"));
		assertTrue(String.valueOf(note.get("url")).startsWith("Uploaders/Notebook/"));

		list.findViewById(R.id.user_tv_essayist).performClick();
		EssayistActivity text = AccountTest.next(EssayistActivity.class);
		AccountTest.type(text, R.id.et_content, "只写几句话");
		text.findViewById(R.id.tv_qr).performClick();
		TextTitle textTitle = AccountTest.next(TextTitle.class);
		AccountTest.type(textTitle, R.id.et_bj_text, "文字的一天");
		textTitle.findViewById(R.id.tv_qr).performClick();
		AccountTest.next(TxtActivity.class);
		// A note with no picture is still saved, as the second row.
		assertEquals("只写几句话", backend.table("notes").get(1).get("p_describe"));

		list.findViewById(R.id.user_tv_essayist).performClick();
		EssayistActivity voice = AccountTest.next(EssayistActivity.class);
		// `tv_yy` switches the composer to voice; the two taps on `iv_lytp` start and stop
		// recording three seconds apart.
		voice.findViewById(R.id.tv_yy).performClick();
		voice.findViewById(R.id.iv_lytp).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		voice.findViewById(R.id.iv_lytp).performClick();
		voice.findViewById(R.id.play).performClick();
		SpeechTitle speech = AccountTest.next(SpeechTitle.class);
		speech.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// A volume key on the title screen must not start any activity.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The three seconds idled between the taps arrive as a "time" extra of 3.
		assertEquals(3, speech.getIntent().getIntExtra("time", 0));
		FileOutputStream recorded = new FileOutputStream(speech.getIntent().getStringExtra("lyPath"));
		// Writes the start of an AMR file into the path the recorder was given, so there is a file
		// for the upload to send.
		recorded.write(new byte[] { '#', '!', 'A', 'M', 'R' });
		recorded.close();
		AccountTest.type(speech, R.id.et_bj_text, "睡前的话");
		speech.findViewById(R.id.tv_qr).performClick();
		idleUntil(() -> backend.table("notes").size() == 3);
		// A voice note is saved as type "1".
		assertEquals("1", backend.table("notes").get(2).get("type"));

		// a text-only note written at half past twelve, which the server keeps without pictures
		Map<String, Object> textNote = backend.table("notes").get(1);
		textNote.put("addtime", "2026-12-01 12:30:00");
		textNote.remove("url");
		TxtActivity notes = org.robolectric.Robolectric.buildActivity(TxtActivity.class).setup().get();
		ListView lv = (ListView) notes.findViewById(R.id.lv_text);
		// Three notes exist but only two rows are laid out, which is why the list is scrolled to
		// position 2 before the third note is opened.
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3 && lv.getChildCount() == 2);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the list that the voice note's upload opened
		}
		// A volume key on the list must not start any activity either.
		notes.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		android.view.View textRow = CommunityTest.row(lv, "文字的一天");
		// Twelve thirty falls in the afternoon, so both the row and the note screen must show "下午
		// 12:30" rather than a morning time.
		assertTrue(texts(textRow).contains("下午 12:30"));
		lv.performItemClick(textRow, lv.getPositionForView(textRow), 0);
		ImaText textOnly = AccountTest.next(ImaText.class);
		idleUntil(() -> QuizTest.text(textOnly, R.id.tv_label).equals("#文字的一天"));
		assertEquals("下午 12:30", QuizTest.text(textOnly, R.id.tv_time));

		// the voice note plays once its audio has buffered, without holding up the screen
		Map<String, Object> voiceNote = backend.table("notes").get(2);
		// The player is told this audio lasts 3000 ms and takes 2000 ms to prepare; the tap below
		// must return sooner than that preparation, so preparing cannot block the screen.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Contants.PHOTO_URL + "/" + voiceNote.get("url")),
				new ShadowMediaPlayer.MediaInfo(3000, 2000));
		android.view.View voiceRow = CommunityTest.row(lv, "睡前的话");
		lv.performItemClick(voiceRow, lv.getPositionForView(voiceRow), 0);
		org.robolectric.android.controller.ActivityController<Speech> listen = Robolectric.buildActivity(Speech.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		idleUntil(listen.get().findViewById(R.id.iv_yybf)::hasOnClickListeners);
		long tapped = SystemClock.uptimeMillis();
		listen.get().findViewById(R.id.iv_yybf).performClick();
		assertTrue(SystemClock.uptimeMillis() - tapped < 2000);
		// `mPlayer` is private to `Speech`, so reflection is the only way to check it starts
		// playing and is released.
		java.lang.reflect.Field field = Speech.class.getDeclaredField("mPlayer");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(listen.get());
		idleUntil(player::isPlaying);
		listen.pause().stop().destroy();
		// Pausing, stopping and destroying the screen must leave its player in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		lv.setSelection(2);
		idleUntil(() -> texts(lv).contains("平静的一天"));
		android.view.View row = CommunityTest.row(lv, "平静的一天");
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		ImaText opened = AccountTest.next(ImaText.class);
		idleUntil(() -> QuizTest.text(opened, R.id.tv_label).equals("#平静的一天"));
		// A long press asks to delete; confirming removes the picture note, leaving two of the
		// three.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, lv.getPositionForView(row), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
		idleUntil(() -> backend.table("notes").size() == 2);
		// Clears the notes so other tests start with an empty notebook.
		backend.table("notes").clear();
	}

	@Test
	public void signInOncePerDayAndBuyStonesOnlyWhenPaid() throws Exception {
		loginSeedUser();
		// Starting from zero stones makes the counts below exact: one sign-in gives 10, and
		// nothing else adds to that.
		user().put("stone", "0");
		MainActivity main = userTab();
		main.findViewById(R.id.user_ll_sign).performClick();
		SignActivity sign = AccountTest.next(SignActivity.class);
		idleUntil(() -> QuizTest.text(sign, R.id.tv_stonenum).equals("10"));
		sign.findViewById(R.id.iv_sign).performClick();
		idleUntil(() -> QuizTest.text(sign, R.id.tv_sumstone).equals("10"));
		// `tv_signtianshu` counts consecutive days, so a first sign-in shows "1".
		assertEquals("1", QuizTest.text(sign, R.id.tv_signtianshu));
		assertTrue(ShadowToast.showedToast("您已经连续签到1天"));
		ShadowDialog.getLatestDialog().dismiss();
		sign.findViewById(R.id.iv_sign).performClick();
		// The pause lets any answer to the second tap arrive before the check that the stones are
		// still 10, proving a second sign-in on the same day adds nothing.
		Thread.sleep(300);
		idleUntil(() -> true);
		assertEquals("10", user().get("stone"));

		sign.findViewById(R.id.btn_chongzhi).performClick();
		SignRecharge buy = AccountTest.next(SignRecharge.class);
		AccountTest.type(buy, R.id.et_cz, "2");
		buy.findViewById(R.id.bt_cz_next).performClick();
		// While `PayTask` is not paying, a purchase must end with the "支付失败" toast and leave the
		// stones unchanged.
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("10", user().get("stone"));
		PayTask.setPaying(true);
		try {
			buy.findViewById(R.id.bt_cz_next).performClick();
			// Once payment goes through, the app returns to the sign-in screen.
			AccountTest.next(SignActivity.class);
		} finally {
			PayTask.setPaying(false);
		}
		// Buying an amount of 2 must add 200 stones to the 10 from signing in, giving "210".
		assertEquals("210", user().get("stone"));
		user().put("stone", "0");
	}

	/**
	 * Seeds a waiting booking of user 1 with counsellor 1 ("zxs1"), starting `fromNowMinutes` from
	 * now and ending an hour later; for example, -180 gives a start three hours ago and an end two
	 * hours ago.
	 */
	static Map<String, Object> booking(String id, long fromNowMinutes) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Map<String, Object> b = new HashMap<String, Object>();
		b.put("id", id);
		b.put("userid", "1");
		b.put("conid", "1");
		b.put("name", "林静");
		b.put("husername", "zxs1");
		// Times are kept to the minute, so a booking made with 0 starts in the current minute.
		b.put("stime", f.format(System.currentTimeMillis() + fromNowMinutes * 60000));
		b.put("etime", f.format(System.currentTimeMillis() + (fromNowMinutes + 60) * 60000));
		b.put("state", "0");
		backend.table("bookings").add(b);
		return b;
	}

	/** The dialog that asks whether to cancel a booking, once it shows. */
	static Dialog cancelDialog() throws InterruptedException {
		// Waits for a showing alert whose message asks to cancel a booking, so an older dialog
		// still held as the latest cannot be taken for it.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog()
				.isShowing() && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
						.contains("确定需要取消预约"));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void bookingsCancelOnlyTwelveHoursAheadRateFinishedAndShowRules() throws Exception {
		loginSeedUser();
		backend.table("bookings").clear();
		// Seeds four bookings: 48 h ahead and 3 h ahead (both on either side of the 12-hour cancel
		// limit), one already over, and one starting now.
		Map<String, Object> far = booking("801", 48 * 60);
		Map<String, Object> near = booking("802", 3 * 60);
		Map<String, Object> done = booking("803", -3 * 60);
		booking("804", 0);
		// The booking service must have started (`yystart` is 1) before the bookings screen opens.
		Robolectric.buildService(AgreeService.class).create().startCommand(0, 1);
		idleUntil(() -> AgreeService.yystart == 1);
		MainActivity main = userTab();
		main.findViewById(R.id.user_ll_agree).performClick();
		AgreeActivity agree = AccountTest.next(AgreeActivity.class);
		ListView waiting = (ListView) agree.findViewById(R.id.aatext1);
		// Three bookings are still waiting (now, 3 h and 48 h ahead); the one that has ended
		// belongs on the finished tab.
		idleUntil(() -> waiting.getAdapter() != null && waiting.getAdapter().getCount() == 3
				&& waiting.getChildCount() > 1);
		// the booking that starts now comes first and calls its counsellor, though the chat connection has dropped
		EMChatManager.getInstance().logout();
		waiting.getChildAt(0).findViewById(R.id.iv_phone).performClick();
		VoiceCallActivity call = AccountTest.next(VoiceCallActivity.class);
		// The call goes to the counsellor's chat name taken from the booking's `husername`.
		assertEquals("zxs1", call.getIntent().getStringExtra("username"));
		call.findViewById(R.id.btn_hangup_call).performClick();
		// Row 1 is the booking three hours ahead.
		waiting.performItemClick(waiting.getChildAt(1), 1, 1);
		Dialog nearCancel = cancelDialog();
		// a row that scrolls into view while the question shows counts down its own booking
		waiting.setSelection(2);
		idleUntil(() -> waiting.getLastVisiblePosition() == 2);
		Thread.sleep(300);
		idleUntil(() -> true);
		((AlertDialog) nearCancel).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleUntil(() -> "取消预约需提前12个小时".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", near.get("state"));
		// The list has scrolled, so the row of position 2 is found by taking away the first
		// visible position.
		waiting.performItemClick(waiting.getChildAt(2 - waiting.getFirstVisiblePosition()), 2, 2);
		((AlertDialog) cancelDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The booking 48 hours ahead can be cancelled, and its state becomes "2".
		idleUntil(() -> "2".equals(far.get("state")));

		((TabHost) agree.findViewById(R.id.tabhost)).setCurrentTab(1);
		ListView finished = (ListView) agree.findViewById(R.id.aatext2);
		idleUntil(() -> finished.getAdapter() != null && finished.getChildCount() == 1);
		// The finished booking has not been rated yet, so its row must not show "已评价".
		assertFalse(texts(finished).contains("已评价"));
		finished.performItemClick(finished.getChildAt(0), 0, 0);
		Assess assess = AccountTest.next(Assess.class);
		idleUntil(() -> QuizTest.text(assess, R.id.tv_name).equals("林静咨询师"));
		((RatingBar) assess.findViewById(R.id.rb_ass1)).setRating(5);
		((RatingBar) assess.findViewById(R.id.rb_ass2)).setRating(4);
		assess.findViewById(R.id.bt_assess_submit).performClick();
		// With only two of the three ratings set, submitting must not mark the booking as rated.
		assertFalse("1".equals(done.get("comment_status")));
		((RatingBar) assess.findViewById(R.id.rb_ass3)).setRating(3);
		AccountTest.type(assess, R.id.et_content, "很有帮助");
		assess.findViewById(R.id.bt_assess_submit).performClick();
		AgreeActivity rated = AccountTest.next(AgreeActivity.class);
		assertEquals("1", done.get("comment_status"));
		// The full rating marks the booking rated ("1") and stores the written comment among the
		// reviews.
		assertTrue(backend.table("reviews").stream().anyMatch(r -> "很有帮助".equals(r.get("comment"))));

		rated.findViewById(R.id.title_help).performClick();
		AgreeHelp help = AccountTest.next(AgreeHelp.class);
		// The help page states the 12-hour cancel rule.
		idleUntil(() -> QuizTest.text(help, R.id.qxyy).contains("12小时"));
		backend.table("bookings").clear();
	}

	@Test
	public void myTestsShowStoredHealthCheckAndReportOrTheWayToTakeThem() throws Exception {
		loginSeedUser();
		MainActivity main = userTab();
		main.findViewById(R.id.user_ll_test).performClick();
		TestActivity none = AccountTest.next(TestActivity.class);
		// With no stored results, the tests screen shows `test_aatext3`, which offers the buttons
		// to take each test.
		idleUntil(() -> none.findViewById(R.id.test_aatext3).getVisibility() == android.view.View.VISIBLE);
		none.findViewById(R.id.bt_tj_fir).performClick();
		AccountTest.next(com.quavetor.explorer.spectest.Physical.class).findViewById(R.id.btn_start).performClick();
		PhysicalContent check = AccountTest.next(PhysicalContent.class);
		// The three health-check answers use choices 0, 3 and 1; the middle one is the choice that
		// later reads "较差".
		QuizTest.answer(check, "睡眠质量如何", 0);
		QuizTest.answer(check, "紧张焦虑吗", 3);
		QuizTest.answer(check, "生活满意吗", 1);
		AccountTest.next(PhysicalResult.class);
		none.findViewById(R.id.bt_zy_fir).performClick();
		SpReportSelect select = AccountTest.next(SpReportSelect.class);
		idleUntil(() -> select.findViewById(R.id.bt_sp_report_content).hasOnClickListeners());
		select.findViewById(R.id.tv_wx1).performClick();
		select.findViewById(R.id.bt_sp_report_content).performClick();
		PayTask.setPaying(true);
		try {
			// The one-off payment is made while `PayTask` is paying, so the report test opens
			// right after it.
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_onepay).performClick();
			QuizTest.answer(AccountTest.next(SpReportContent.class), "情绪状态：你最近的状态", 3);
			AccountTest.next(SpReportTestResult.class);
		} finally {
			PayTask.setPaying(false);
		}

		// A fresh tests screen reads the stored results back from the server.
		TestActivity mine = org.robolectric.Robolectric.buildActivity(TestActivity.class).setup().get();
		idleUntil(() -> mine.findViewById(R.id.test_aatext1).getVisibility() == android.view.View.VISIBLE
				&& texts(mine.findViewById(R.id.test_aatext1)).contains("需要多加注意"));
		// Each of the three checks shows its own level, so only the anxiety answer (choice 3)
		// reads "较差".
		assertEquals(List.of("正常", "较差", "正常"), List.of(QuizTest.text(mine, R.id.tj_st_yx),
				QuizTest.text(mine, R.id.tj_xl_yx), QuizTest.text(mine, R.id.tj_sh_yx)));
		((TabHost) mine.findViewById(R.id.tabhost)).setCurrentTab(1);
		idleUntil(() -> texts(mine.findViewById(R.id.test_aatext2)).contains("周明远"));
		ListView areas = (ListView) mine.findViewById(R.id.lv_result);
		idleUntil(() -> areas.getChildCount() == 1);
		assertTrue(texts(areas).contains("情绪状态：较差"));
		// A report area rated "较差" shows the `ico_weixian` icon.
		assertEquals(R.drawable.ico_weixian, shadowOf(((ImageView) areas.getChildAt(0).findViewById(R.id.iv_chengdu))
				.getDrawable()).getCreatedFromResId());
		// Clears the stored results so other tests see a user who has taken no tests.
		backend.table("tjresults").clear();
		backend.table("reports").clear();
	}
}
