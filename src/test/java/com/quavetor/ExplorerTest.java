/*
 * Exercises the explore tab in Robolectric against the shared fake backend: event sign-up with
 * extra people, payment by Alipay or balance and refund, the FM player bar and categories, the
 * article sections with paged pull-to-refresh lists, and how screens behave when requests fail.
 * explorer builds on CounsellorTest.home and switches to the tab; signUp continues from there
 * through the event page and the sign-up form with its checks to the pay screen. Tests change
 * backend rows and canned failures directly and refill shared tables in finally blocks, since
 * later tests read the same data.
 */
package com.quavetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavetor.explorer.common.CommentListActivity;
import com.quavetor.explorer.common.ItmeContentActivity;
import com.quavetor.explorer.event.EventActivity;
import com.quavetor.explorer.fm.FmActivity;
import com.quavetor.explorer.fm.FmContent;
import com.quavetor.explorer.grow.GrowActivity;
import com.quavetor.globle.Contants;
import com.quavetor.main.frag.ExplorerFragment;
import backend.Explore;
import com.quavetor.explorer.event.EventContent;
import com.quavetor.explorer.event.EventPay;
import com.quavetor.explorer.event.EventSignUp;
import com.quavetor.explorer.event.MyEvent;
import com.quavetor.explorer.event.RefundActivity;
import com.quavetor.main.MainActivity;

import cn.brimeno.quavetor.R;

public class ExplorerTest extends AppTestBase {

	static MainActivity explorer() throws InterruptedException {
		MainActivity main = CounsellorTest.home();
		main.findViewById(R.id.main_rb_explorer).performClick();
		// The event title inside the tab's pager shows the tab's lists have arrived.
		idleUntil(() -> texts(main.findViewById(R.id.vp_expl)).contains("周末正念减压工作坊"));
		return main;
	}

	static void addPerson(EventSignUp signUp, String name, String phone) {
		// Each call opens a fresh add-person dialog, so the latest dialog is the one just opened.
		signUp.findViewById(R.id.rl_addperson).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dt_sign_name)).setText(name);
		((EditText) dialog.findViewById(R.id.dt_sign_num)).setText(phone);
		// Confirming runs the dialog's checks; a rejected entry shows a toast instead of adding a
		// row.
		dialog.findViewById(R.id.tv_black_confirm).performClick();
	}

	static EventPay signUp(MainActivity main) throws InterruptedException {
		ListView events = (ListView) main.findViewById(R.id.lv_event);
		// Clicks the row holding the event title, wherever it sits in the list.
		events.performItemClick(CommunityTest.row(events, "周末正念减压工作坊"), 0, 0);
		EventContent content = AccountTest.next(EventContent.class);
		idleUntil(() -> texts(content.getWindow().getDecorView()).contains("在专业老师带领下练习正念"));
		content.findViewById(R.id.tv_event_bm).performClick();
		EventSignUp signUp = AccountTest.next(EventSignUp.class);
		// The form is pre-filled from the user's profile; the phone arriving marks the end of that
		// load.
		idleUntil(() -> "13900000001".equals(((EditText) signUp.findViewById(R.id.tv_eventer_dh)).getText().toString()));
		assertEquals("晴天", ((EditText) signUp.findViewById(R.id.tv_eventer_name)).getText().toString());
		// An empty name and a five-digit phone are each rejected with their own toast.
		addPerson(signUp, "", "13700000001");
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		addPerson(signUp, "小明", "12345");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// Closes the latest dialog from the rejected attempts before the valid person is added.
		ShadowDialog.getLatestDialog().dismiss();
		addPerson(signUp, "小明", "13700000001");
		// Only the valid person is listed, so rejected entries added nothing.
		assertEquals(1, ((ListView) signUp.findViewById(R.id.lv_signup)).getAdapter().getCount());
		signUp.findViewById(R.id.bt_vipBuy).performClick();
		return AccountTest.next(EventPay.class);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void signUpWithPeoplePayByAlipayThenRefundFromMyEvents() throws Exception {
		loginSeedUser();
		MainActivity main = explorer();
		// Enrollment count before signing up, read from the live event row.
		int enrolled = Integer.parseInt((String) backend.find("events", "id", "1").get("enrollnum"));
		EventPay pay = signUp(main);
		Map<String, Object> reg = backend.table("registrations").get(backend.table("registrations").size() - 1);
		// The registration lists the added person and then the user, and the event count rises by
		// 2.
		assertEquals(List.of("小明", "晴天"), reg.get("names"));
		assertEquals(String.valueOf(enrolled + 2), backend.find("events", "id", "1").get("enrollnum"));
		// Fee for two people: 2 x 99.0 = 198.0, the one-person fee being 99.0 as a later test
		// shows.
		assertEquals("198.0", pay.getIntent().getStringExtra("fee"));
		// Without PayTask set to pay, Alipay fails with a toast and the registration stays unpaid.
		pay.findViewById(R.id.rl_zfb2).performClick();
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", reg.get("paid"));
		PayTask.setPaying(true);
		try {
			pay.findViewById(R.id.rl_zfb2).performClick();
			// A paid sign-up returns to event 1, whose count still reads the old count plus 2, so
			// paying does not count people again.
			EventContent again = AccountTest.next(EventContent.class);
			assertEquals("1", again.getIntent().getStringExtra("eventId"));
			idleUntil(() -> QuizTest.text(again, R.id.tv_ct_enrollnum).equals(String.valueOf(enrolled + 2)));
		} finally {
			PayTask.setPaying(false);
		}
		assertEquals("1", reg.get("paid"));

		main.findViewById(R.id.main_rb_user).performClick();
		main.findViewById(R.id.user_ll_event).performClick();
		EventActivity mine = AccountTest.next(EventActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_event);
		idleUntil(() -> texts(list).contains("周末正念减压工作坊"));
		// The row is kept because its refund button is used below.
		View row = CommunityTest.row(list, "周末正念减压工作坊");
		list.performItemClick(row, list.getPositionForView(row), 0);
		MyEvent detail = AccountTest.next(MyEvent.class);
		idleUntil(() -> texts(detail.findViewById(R.id.lv_lxr)).contains("小明"));
		assertEquals(0, ((ListView) detail.findViewById(R.id.lv_lxr)).getAdapter().getCount() % 2);

		// Submitting the refund finishes that screen and gives a registration state "1".
		row.findViewById(R.id.tv_event_refund).performClick();
		RefundActivity refund = AccountTest.next(RefundActivity.class);
		refund.findViewById(R.id.tv_refund_commit).performClick();
		idleUntil(refund::isFinishing);
		assertTrue(backend.table("registrations").stream().anyMatch(r -> "1".equals(r.get("state"))));
		// Hands the refund screen's result back to My Events with code 56, after which its list
		// must show the refund-pending text.
		shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivityForResult().intent, 56, null);
		idleUntil(() -> texts(list).contains("申请退款中"));
	}

	@Test
	public void balancePaymentRefusedWhenShort() throws Exception {
		loginSeedUser();
		Map<String, Object> user = backend.find("users", "id", "1");
		// Live user row: 50 cannot pay 198.
		user.put("yue", "50");
		EventPay pay = signUp(explorer());
		Map<String, Object> reg = backend.table("registrations").get(backend.table("registrations").size() - 1);
		pay.findViewById(R.id.rl_xqt).performClick();
		// Choosing balance pays at once; when short, a toast shows and the pay screen stays open.
		idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals("0", reg.get("paid"));
		user.put("yue", "300");
		// With 300 the payment goes through, leaving 300 - 198 = 102.00, and the app returns to
		// event 1.
		pay.findViewById(R.id.rl_xqt).performClick();
		EventContent again = AccountTest.next(EventContent.class);
		assertEquals("1", again.getIntent().getStringExtra("eventId"));
		assertEquals("1", reg.get("paid"));
		assertEquals("102.00", user.get("yue"));
		// Back to 0 for later tests.
		user.put("yue", "0");
	}

	/** The device can play every FM track that the server holds. */
	static void tracksPlayable() {
		// ShadowMediaPlayer plays a data source only once media info is registered for it; each
		// track's full URL, Contants.PHOTO_URL plus its fmurl, gets a 180000 ms duration and no
		// preparation delay.
		for (Map<String, Object> fm : backend.table("fms")) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Contants.PHOTO_URL + fm.get("fmurl")),
					new ShadowMediaPlayer.MediaInfo(180000, 0));
		}
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void playerBarPlaysPausesAndSkipsTracks() throws Exception {
		tracksPlayable();
		MainActivity main = explorer();
		// The bar's title fills once the track list arrives; the first title is kept to check
		// skipping.
		idleUntil(() -> !text(main, R.id.tv_sc_fmtitel).isEmpty());
		String first = text(main, R.id.tv_sc_fmtitel);
		main.findViewById(R.id.ib_play).performClick();
		// player is a static field of ExplorerFragment, so its MediaPlayer is read directly.
		idleUntil(() -> ExplorerFragment.player.mediaPlayer.isPlaying());
		// A second press pauses at once, checked without waiting.
		main.findViewById(R.id.ib_play).performClick();
		assertFalse(ExplorerFragment.player.mediaPlayer.isPlaying());
		// next changes the title and keeps playing; last then returns to the first track.
		main.findViewById(R.id.fm_next).performClick();
		idleUntil(() -> !text(main, R.id.tv_sc_fmtitel).equals(first) && ExplorerFragment.player.mediaPlayer.isPlaying());
		main.findViewById(R.id.fm_last).performClick();
		idleUntil(() -> text(main, R.id.tv_sc_fmtitel).equals(first) && ExplorerFragment.player.mediaPlayer.isPlaying());

		// a call pauses the track and its end resumes it; a track the user paused stays paused
		org.robolectric.shadows.ShadowTelephonyManager phone = shadowOf(
				main.getSystemService(android.telephony.TelephonyManager.class));
		// A ringing call pauses playback and the idle state resumes it.
		phone.setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
		idleUntil(() -> !ExplorerFragment.player.mediaPlayer.isPlaying());
		phone.setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
		idleUntil(() -> ExplorerFragment.player.mediaPlayer.isPlaying());
		// After the user pauses, a ring and hang-up must leave it paused.
		main.findViewById(R.id.ib_play).performClick();
		phone.setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
		phone.setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
		idleUntil(() -> true);
		assertFalse(ExplorerFragment.player.mediaPlayer.isPlaying());

		// a track gone from the server leaves the bar as it is
		List<Map<String, Object>> fms = new java.util.ArrayList<Map<String, Object>>(backend.table("fms"));
		// With no tracks on the server, next keeps the current title; finally refills the table.
		backend.table("fms").clear();
		try {
			main.findViewById(R.id.fm_next).performClick();
			Thread.sleep(300);
			idleUntil(() -> true);
			assertEquals(first, text(main, R.id.tv_sc_fmtitel));
		} finally {
			backend.table("fms").addAll(fms);
		}

		// Opening the FM list pauses the bar's track; play resumes it once that screen has
		// finished.
		main.findViewById(R.id.iv_fmlist).performClick();
		assertFalse(ExplorerFragment.player.mediaPlayer.isPlaying());
		AccountTest.next(FmActivity.class).finish();
		main.findViewById(R.id.ib_play).performClick();
		idleUntil(() -> ExplorerFragment.player.mediaPlayer.isPlaying());
	}

	/** The request queues that Volley has running: four network threads each. */
	static long volleyThreads() {
		// Counts live threads in the whole JVM whose class is Volley's NetworkDispatcher.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
	}

	@Test
	public void fmCategoriesWithoutTracksOrFewerThanFourShowWhatThereIs() throws Exception {
		MainActivity main = explorer();
		// Count before the category screen, so any request queue that screen leaves running shows
		// as a higher count.
		long queues = volleyThreads();
		main.findViewById(R.id.iv_fmlist).performClick();
		FmActivity categories = AccountTest.next(FmActivity.class);
		idleUntil(() -> text(categories, R.id.tv_inteTestItme0).equals("睡前故事"));
		ListView more = (ListView) categories.findViewById(R.id.lv_inteTest);
		// The extra categories list holds one row once loaded.
		idleUntil(() -> more.getAdapter() != null && more.getChildCount() == 1);
		Thread.sleep(300);
		idleUntil(() -> true);
		// After the sleep and idle, the thread count must equal the earlier one.
		assertEquals(queues, volleyThreads());
		// The fourth tile and the extra row are categories with no tracks and both give the no-FM
		// toast; the toast is reset between them so the second check sees a fresh one.
		categories.findViewById(R.id.rl_cs3).performClick();
		assertEquals("本类暂无FM", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		more.performItemClick(more.getChildAt(0), 0, 0);
		assertEquals("本类暂无FM", ShadowToast.getTextOfLatestToast());

		List<Map<String, Object>> types = new java.util.ArrayList<Map<String, Object>>(backend.table("fmtypes"));
		// Keeps only the first two categories; e.g. with five types, indices 2 to 4 are removed.
		backend.table("fmtypes").subList(2, types.size()).clear();
		try {
			main.findViewById(R.id.iv_fmlist).performClick();
			FmActivity two = AccountTest.next(FmActivity.class);
			// The progress bar hides when loading ends; the second tile then shows the second
			// category.
			idleUntil(() -> two.findViewById(R.id.pb_jdt).getVisibility() == View.GONE);
			assertEquals("情感电台", text(two, R.id.tv_inteTestItme1));
			assertEquals(View.VISIBLE, two.findViewById(R.id.rl_cs1).getVisibility());
		} finally {
			// Refills the full category list.
			backend.table("fmtypes").clear();
			backend.table("fmtypes").addAll(types);
		}
	}

	@Test
	public void categoryTracksPlayTakeCommentsAndStonesForTheHost() throws Exception {
		tracksPlayable();
		loginSeedUser();
		MainActivity main = explorer();
		main.findViewById(R.id.iv_fmlist).performClick();
		FmActivity categories = AccountTest.next(FmActivity.class);
		idleUntil(() -> text(categories, R.id.tv_inteTestItme0).equals("睡前故事"));
		categories.findViewById(R.id.rl_cs0).performClick();
		FmContent fm = AccountTest.next(FmContent.class);
		idleUntil(() -> text(fm, R.id.tv_sc_fm_name).equals("星星的夜晚"));
		fm.findViewById(R.id.fm_next).performClick();
		// next moves to the second track, whose play count text is 80.
		idleUntil(() -> text(fm, R.id.tv_sc_fm_name).equals("安静的海"));
		assertEquals("80次播放", text(fm, R.id.tv_sc_fm_tz));

		AccountTest.type(fm, R.id.et_fm_comm, "声音好温柔");
		fm.findViewById(R.id.fm_comm_send).performClick();
		// A sent comment shows in the list with the user's name.
		idleUntil(() -> texts(fm.findViewById(R.id.fm_comm_lv)).contains("声音好温柔"));
		assertTrue(texts(fm.findViewById(R.id.fm_comm_lv)).contains("晴天"));

		fm.findViewById(R.id.bt_songbi).performClick();
		Dialog give = ShadowDialog.getLatestDialog();
		((EditText) give.findViewById(R.id.et_count)).setText("3");
		give.findViewById(R.id.button1).performClick();
		// Giving 3 stones with none in the account is refused with a toast.
		idleUntil(() -> "石头币不足".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> user = backend.find("users", "id", "1");
		user.put("stone", "10");
		fm.findViewById(R.id.bt_songbi).performClick();
		give = ShadowDialog.getLatestDialog();
		((EditText) give.findViewById(R.id.et_count)).setText("3");
		give.findViewById(R.id.button1).performClick();
		// With 10 the gift goes through: the user keeps 10 - 3 = 7 and the host count shows 8.
		idleUntil(() -> text(fm, R.id.tv_sc_fm_stonenum).equals("8"));
		assertEquals("7", user.get("stone"));
		// Back to 0 for later tests.
		user.put("stone", "0");
	}

	@Test
	public void articlesPageOpenCommentAndFavourite() throws Exception {
		// Ten copies of the first essay with new ids and titles give the section more than one
		// page.
		for (int i = 1; i <= 10; i++) {
			Map<String, Object> essay = new java.util.HashMap<String, Object>(backend.table("essays").get(0));
			essay.put("id", "e" + i);
			essay.put("title", "成长笔记" + i);
			backend.table("essays").add(essay);
		}
		loginSeedUser();
		MainActivity main = explorer();
		((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_expl)).setCurrentItem(2);
		idleUntil(() -> main.findViewById(R.id.explorer_ll_grow) != null);
		main.findViewById(R.id.explorer_ll_grow).performClick();
		GrowActivity grow = AccountTest.next(GrowActivity.class);
		ListView list = ((PullToRefreshListView) grow.findViewById(R.id.chat_lv)).getRefreshableView();
		// The list's header and footer count in the adapter, so 10 + 2 means a first page of 10
		// essays.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
		// false pulls up for the next page, bringing 12 rows in all; the next pull-up finds
		// nothing and shows the no-more-data toast.
		pull(grow.findViewById(R.id.chat_lv), false);
		idleUntil(() -> list.getAdapter().getCount() == 12 + 2);
		pull(grow.findViewById(R.id.chat_lv), false);
		idleUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// A pull-down reloads the first page, which holds the seed essay title.
		pull(grow.findViewById(R.id.chat_lv), true);
		idleUntil(() -> texts(list).contains("学会和自己相处"));

		View row = CommunityTest.row(list, "学会和自己相处");
		list.performItemClick(row, list.getPositionForView(row), 0);
		ItmeContentActivity article = AccountTest.next(ItmeContentActivity.class);
		// The article screen's title bar shows the section name.
		assertEquals("个人成长", text(article, R.id.title_text));
		idleUntil(() -> text(article, R.id.tv_title).equals("学会和自己相处"));
		article.findViewById(R.id.collect_ico).performClick();
		idleUntil(() -> Explore.collected(backend, "1", "1", "1"));
		article.findViewById(R.id.tv_comment).performClick();
		CommentListActivity comments = AccountTest.next(CommentListActivity.class);
		AccountTest.type(comments, R.id.etComment, "写得好");
		comments.findViewById(R.id.btnComment).performClick();
		// A comment under 10 characters is refused with a toast; the longer one is posted, listed,
		// and sets the essay's reply count to 1.
		assertEquals("评论不得少于10字", ShadowToast.getTextOfLatestToast());
		AccountTest.type(comments, R.id.etComment, "读完这篇文章心里平静了许多，谢谢作者");
		comments.findViewById(R.id.btnComment).performClick();
		idleUntil(() -> texts(comments.findViewById(R.id.lvComment)).contains("心里平静了许多"));
		assertEquals("1", backend.find("essays", "id", "1").get("replynum"));
	}

	@Test
	public void signUpWithoutProfileShowsTheEventAndARefusalKeepsItsPeople() throws Exception {
		loginSeedUser();
		MainActivity main = explorer();
		ListView events = (ListView) main.findViewById(R.id.lv_event);
		events.performItemClick(CommunityTest.row(events, "周末正念减压工作坊"), 0, 0);
		EventContent content = AccountTest.next(EventContent.class);
		idleUntil(() -> texts(content.getWindow().getDecorView()).contains("在专业老师带领下练习正念"));
		// The profile request fails, so the form is not pre-filled and the test types name and
		// phone itself.
		backend.fail("/XqUserAPI/getUserinfo", 500, "");
		content.findViewById(R.id.tv_event_bm).performClick();
		EventSignUp signUp = AccountTest.next(EventSignUp.class);
		// Waits until the latest dialog is no longer showing after the failed request.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("周末正念减压工作坊", text(signUp, R.id.tv_eventsignup_title));
		AccountTest.type(signUp, R.id.tv_eventer_name, "晴天");
		AccountTest.type(signUp, R.id.tv_eventer_dh, "13900000001");
		Map<String, Object> event = backend.find("events", "id", "1");
		// With the event gone from the server, submitting fails with a toast; putting it back at
		// index 0 lets the second submit pass.
		backend.table("events").remove(event);
		signUp.findViewById(R.id.bt_vipBuy).performClick();
		idleUntil(() -> "数据提交失败".equals(ShadowToast.getTextOfLatestToast()));
		backend.table("events").add(0, event);
		signUp.findViewById(R.id.bt_vipBuy).performClick();
		EventPay pay = AccountTest.next(EventPay.class);
		// Only the user signs up: fee 99.0, the registration names only the user and points at
		// event 1.
		assertEquals("99.0", pay.getIntent().getStringExtra("fee"));
		Map<String, Object> reg = backend.table("registrations").get(backend.table("registrations").size() - 1);
		assertEquals(List.of("晴天"), reg.get("names"));
		assertEquals("1", reg.get("activityid"));
	}

	@Test
	public void eventsShowShortAddressesAndMyEventsSayWhenTheyFail() throws Exception {
		// Copy of event 1 with a one-character address, which the list must show as it is.
		Map<String, Object> near = new java.util.HashMap<String, Object>(backend.find("events", "id", "1"));
		near.put("id", "9");
		near.put("title", "城市漫步");
		near.put("address", "京");
		backend.table("events").add(near);
		try {
			MainActivity main = explorer();
			idleUntil(() -> texts(main.findViewById(R.id.lv_event)).contains("城市漫步"));
			assertTrue(texts(CommunityTest.row((ListView) main.findViewById(R.id.lv_event), "城市漫步")).contains("京"));
		} finally {
			backend.table("events").remove(near);
		}

		loginSeedUser();
		// My Events fails: a network error toast and the progress bar hidden.
		backend.fail("/XqTansuoAPI/myactivity", 500, "");
		UserCentreTest.userTab().findViewById(R.id.user_ll_event).performClick();
		EventActivity mine = AccountTest.next(EventActivity.class);
		idleUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, mine.findViewById(R.id.pb_jdt).getVisibility());

		// the home screen is left before an empty event list arrives
		List<Map<String, Object>> all = new java.util.ArrayList<Map<String, Object>>(backend.table("events"));
		// An empty events table gives the next home screen an empty list; finally refills it.
		backend.table("events").clear();
		try {
			synchronized (backend) { // the server answers only once the screen is gone
				org.robolectric.android.controller.ActivityController<MainActivity> left = org.robolectric.Robolectric
						.buildActivity(MainActivity.class).setup();
				// The activity is built, paused, stopped and destroyed while this block holds the
				// backend's lock.
				left.pause().stop().destroy();
			}
			// After the lock is released, the sleep and idle let the late empty answer reach the
			// destroyed screen; nothing is asserted, so the test passes when it is handled without
			// an exception.
			Thread.sleep(500);
			idleUntil(() -> true);
		} finally {
			backend.table("events").addAll(all);
		}
	}

	@Test
	public void articleSectionsEndAFailedLoadAndGiveBackItsPage() throws Exception {
		List<Map<String, Object>> added = new java.util.ArrayList<Map<String, Object>>();
		// Sixty extra essays go to sections 1 to 4 by 1 + i % 4, 15 each; e.g. i = 5 goes to
		// section 2.
		for (int i = 0; i < 60; i++) {
			Map<String, Object> essay = new java.util.HashMap<String, Object>(backend.table("essays").get(0));
			essay.put("id", "a" + i);
			essay.put("section", String.valueOf(1 + i % 4));
			added.add(essay);
		}
		backend.table("essays").addAll(added);
		try {
			articleSectionsEach();
		} finally {
			// Removes exactly the added essays, even when a section check failed.
			backend.table("essays").removeAll(added);
		}
	}

	@SuppressWarnings("unchecked")
	private static void articleSectionsEach() throws Exception {
		MainActivity main = explorer();
		((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_expl)).setCurrentItem(2);
		idleUntil(() -> main.findViewById(R.id.explorer_ll_grow) != null);
		// Each entry pairs a section button, the screen it opens and the section number that ends
		// its list path.
		Object[][] sections = { { R.id.explorer_ll_grow, GrowActivity.class, "1" },
				{ R.id.explorer_ll_work, com.quavetor.explorer.work.WorkActivity.class, "2" },
				{ R.id.explorer_ll_feel, com.quavetor.explorer.feel.FeelActivity.class, "3" },
				{ R.id.explorer_ll_mood, com.quavetor.explorer.mood.MoodActivity.class, "4" } };
		for (Object[] section : sections) {
			String path = "/XqTansuoAPI/essaylist" + section[2];
			// Essays the backend holds for this section, the count a complete list must reach.
			long total = backend.table("essays").stream().filter(e -> section[2].equals(e.get("section"))).count();
			// The first load fails: the section must show the network error toast and hide its
			// progress bar.
			backend.fail(path, 500, "");
			ShadowToast.reset();
			main.findViewById((Integer) section[0]).performClick();
			android.app.Activity page = AccountTest.next((Class<? extends android.app.Activity>) section[1]);
			PullToRefreshListView pulled = (PullToRefreshListView) page.findViewById(R.id.chat_lv);
			ListView list = pulled.getRefreshableView();
			idleUntil(() -> "网络异常,获取失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, page.findViewById(R.id.pb_jdt).getVisibility());
			backend.heal();
			// A healed pull-down gives the first page, 10 rows plus the 2 header and footer
			// entries.
			pull(pulled, true);
			idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);

			// a page that fails comes with the next pull-up
			failedPull(pulled, path, false);
			// The pull-up after the failed one must bring every remaining essay, so total + 2
			// shows the failed page was not skipped.
			pull(pulled, false);
			idleUntil(() -> list.getAdapter().getCount() == total + 2);

			// after a failed pull-up, a pull-down shows the first page once
			pull(pulled, true);
			idleUntil(() -> list.getAdapter().getCount() == 10 + 2);
			failedPull(pulled, path, false);
			pull(pulled, true);
			// After a failed pull-up, a pull-down must end with exactly the first page, not two
			// copies of it.
			idleUntil(() -> !pulled.isRefreshing());
			Thread.sleep(300);
			idleUntil(() -> true);
			assertEquals(10 + 2, list.getAdapter().getCount());

			// a failed pull-down ends its spinner
			failedPull(pulled, path, true);
			assertFalse(pulled.isRefreshing());
		}
	}

	/** The list is pulled down or up while the server fails: the section says so. */
	private static void failedPull(View pulled, String path, boolean down) throws InterruptedException {
		// The failure is set first and the toast reset so an older toast cannot satisfy the wait;
		// healing afterwards lets the next pull succeed.
		backend.fail(path, 500, "");
		ShadowToast.reset();
		pull(pulled, down);
		idleUntil(() -> "网络异常,获取失败".equals(ShadowToast.getTextOfLatestToast()));
		backend.heal();
	}
}
