/*
 * Drives the counsellor features in Robolectric against the shared fake backend: the home banner
 * and hot questions, the counsellor directory, profiles, booking with three ways to pay, text
 * chat, and the service that raises a call prompt at booking time. The static helpers form one
 * path. home builds the main screen and waits for backend data, profile opens a counsellor page,
 * and toPay goes on through the order screen, its calendar dialog and slot list to the pay screen.
 * Tests edit backend rows and canned failures directly, and several refill tables in finally
 * blocks because later tests read the same data.
 */
package com.quavetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavetor.chat.ChatContentActivity;
import com.quavetor.explorer.common.ItmeContentActivity;
import com.quavetor.explorer.event.EventContent;
import com.quavetor.login.Login;
import com.quavetor.main.MainActivity;
import com.alipay.sdk.app.PayTask;
import com.easemob.chat.EMChatManager;
import com.quavetor.activity.ChatActivity;
import com.quavetor.activity.VipVoiceCallActivity;
import com.quavetor.activity.VoiceCallActivity;
import com.quavetor.service.AgreeService;
import com.quavetor.seek.SeekContent;
import com.quavetor.globle.XQApplication;
import com.quavetor.seek.DoctorInfo;
import com.quavetor.seek.DoctorOrder;
import com.quavetor.seek.DoctorPay;
import com.quavetor.seek.HeadMoreActi;

import cn.brimeno.quavetor.R;

public class CounsellorTest extends AppTestBase {

	static MainActivity home() throws InterruptedException {
		// setup runs create, start, resume and visible, so the screen is laid out before the wait
		// begins.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Blocks until the hot question title from the backend is on screen, so callers can click
		// rows and banner pages that exist only after the answers arrive.
		idleUntil(() -> texts(main.getWindow().getDecorView()).contains("如何面对分手"));
		return main;
	}

	static String started() {
		// Takes the next intent off the application's started-activity queue; each call consumes
		// one, which keeps each check matched to the click before it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Null when nothing was started since the last call; otherwise only the target class name
		// is returned.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void homeOpensBannerTargetsCounsellorsAndHotQuestions() throws Exception {
		MainActivity main = home();
		ViewPager banner = (ViewPager) main.findViewById(R.id.banner_gallery);
		String[] targets = { ItmeContentActivity.class.getName(), EventContent.class.getName(), Login.class.getName() };
		// Pages 1 to 3 map to targets[page - 1], so page 1 must open the article screen, page 2
		// the event screen and page 3 the login screen.
		for (int page = 1; page <= 3; page++) {
			banner.setCurrentItem(page, false);
			// The condition is true at once, so this serves as a plain idle step that lets queued
			// layout work run before the click.
			idleUntil(() -> true);
			((ViewGroup) banner).getChildAt(0).performClick();
			assertEquals(targets[page - 1], started());
		}
		// The second counsellor head; its intent must carry id "2" and chat user "zxs2".
		main.findViewById(R.id.seek_iv_head2).performClick();
		Intent doctor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DoctorInfo.class.getName(), doctor.getComponent().getClassName());
		assertEquals("2", doctor.getStringExtra("zxsid"));
		assertEquals("zxs2", doctor.getStringExtra("husername"));
		ListView hot = (ListView) main.findViewById(R.id.lv_rd);
		// Row 1 of the hot list is expected to open question 4, so the thread screen gets
		// contentid "4".
		hot.getChildAt(1).performClick();
		Intent thread = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatContentActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("4", thread.getStringExtra("contentid"));

		// Copies the first hot question row and changes only id and title, so every other field
		// the app reads stays valid.
		Map<String, Object> added = new java.util.HashMap<String, Object>(backend.table("hotproblems").get(0));
		added.put("id", "3");
		added.put("title", "考试焦虑怎么缓解");
		backend.table("hotproblems").add(added);
		// true pulls down, which reloads the home data; the wait passes only once the refreshed
		// list shows the added title.
		pull(main.findViewById(R.id.seek_scrollView), true);
		idleUntil(() -> texts(main.getWindow().getDecorView()).contains("考试焦虑怎么缓解"));
		// Takes the added row out so later tests see the seeded hot list.
		backend.table("hotproblems").remove(added);
	}

	@Test
	public void directoryListsFieldsWithOnlineStateAndOpensProfile() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.seek_bt_talk).performClick();
		HeadMoreActi directory = AccountTest.next(HeadMoreActi.class);
		// The online label appears only once the first tab's counsellors have loaded.
		idleUntil(() -> texts(directory.getWindow().getDecorView()).contains("在线"));
		String shown = texts(directory.getWindow().getDecorView());
		assertTrue(shown, shown.contains("林静") && shown.contains("二级咨询师"));
		// Switching tabs loads a second list; the offline label shows it arrived.
		directory.findViewById(R.id.rb_headmore_qingxu).performClick();
		idleUntil(() -> texts(directory.getWindow().getDecorView()).contains("离线"));
		assertTrue(texts(directory.getWindow().getDecorView()).contains("周明远"));
		// Starts from pager child 1, then the loop takes whichever pager child lists the second
		// counsellor, since the pager can hold several list pages whose child order need not
		// follow the tab order.
		ListView list = (ListView) ((ViewPager) directory.findViewById(R.id.vp_headmore_doctorlist)).getChildAt(1);
		for (int i = 0; i < ((ViewPager) directory.findViewById(R.id.vp_headmore_doctorlist)).getChildCount(); i++) {
			ListView page = (ListView) ((ViewPager) directory.findViewById(R.id.vp_headmore_doctorlist)).getChildAt(i);
			if (texts(page).contains("周明远")) {
				list = page;
			}
		}
		// The first row of that list is counsellor "2", so the profile intent must carry zxsid
		// "2".
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent doctor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("2", doctor.getStringExtra("zxsid"));
	}

	@Test
	public void directoryTabShowsItsListWhenItArrivesAfterTheSwipe() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.seek_bt_talk).performClick();
		// Builds the directory from the queued intent but runs only create, so the pager exists
		// while start and resume have not run yet.
		org.robolectric.android.controller.ActivityController<HeadMoreActi> opening = Robolectric
				.buildActivity(HeadMoreActi.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
				.create();
		((ViewPager) opening.get().findViewById(R.id.vp_headmore_doctorlist)).setCurrentItem(1);
		// start, resume and visible run only now, so the page change above came before the list
		// arrived; the wait checks the list still shows on page 1.
		HeadMoreActi directory = opening.start().resume().visible().get();
		idleUntil(() -> texts(directory.getWindow().getDecorView()).contains("周明远"));
	}

	@Test
	public void homeKeepsWorkingOnEmptyOrBrokenBannerAndHotAnswers() throws Exception {
		// Copy of the banner rows, used in finally to refill the table whatever happens above.
		List<Map<String, Object>> pictures = new java.util.ArrayList<Map<String, Object>>(backend.table("banner"));
		backend.table("banner").clear();
		// The hot question request answers status 200 with an empty body, which the home screen
		// must survive.
		backend.fail("/XqCounselAPI/hotproblem", 200, "");
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// A counsellor name on screen shows the home screen loaded although both the banner
			// list and the hot answer were unusable.
			idleUntil(() -> texts(main.getWindow().getDecorView()).contains("周明远"));
			Thread.sleep(300);
			idleUntil(() -> true);
			ViewPager banner = (ViewPager) main.findViewById(R.id.banner_gallery);
			// No pictures gives an adapter with no pages.
			assertEquals(0, banner.getAdapter().getCount());

			// one picture: the pages around it lead back to it
			backend.table("banner").add(pictures.get(0));
			backend.heal();
			pull(main.findViewById(R.id.seek_scrollView), true);
			idleUntil(() -> banner.getAdapter().getCount() == 3);
			// Page 2, the last of the three, must still open the article screen of the single
			// picture.
			banner.setCurrentItem(2, false);
			idleUntil(() -> true);
			((ViewGroup) banner).getChildAt(0).performClick();
			assertEquals(ItmeContentActivity.class.getName(), started());

			// an answer without its list leaves the banner as it was
			backend.fail("/XqCounselAPI/rollphoto", 200, "{\"code\":\"0\",\"msg\":\"\"}");
			pull(main.findViewById(R.id.seek_scrollView), true);
			Thread.sleep(300);
			idleUntil(() -> true);
			((ViewGroup) banner).getChildAt(0).performClick();
			assertEquals(ItmeContentActivity.class.getName(), started());
		} finally {
			backend.table("banner").clear();
			backend.table("banner").addAll(pictures);
		}
	}

	/**
	 * Waits for the fee text 150 from the counsellor details, so callers get a profile whose
	 * details have loaded.
	 */
	static DoctorInfo profile(String id) throws InterruptedException {
		DoctorInfo info = openProfile(id);
		idleUntil(() -> texts(info.getWindow().getDecorView()).contains("150"));
		return info;
	}

	static DoctorInfo openProfile(String id) {
		// The id and chat name follow the pattern the home screen head sends, e.g. "2" with
		// "zxs2"; the display name is the same for every id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorInfo.class);
		intent.putExtra("zxsid", id);
		intent.putExtra("husername", "zxs" + id);
		intent.putExtra("zxsPhoto", "/Uploaders/con/" + id + ".png");
		intent.putExtra("zxsName", "林静");
		intent.putExtra("zjtype", "2");
		// Returns without waiting for details, so callers whose details request fails can still
		// use the screen.
		return Robolectric.buildActivity(DoctorInfo.class, intent).setup().get();
	}

	@Test
	public void profileWithoutSkillsShowsAndWithoutDetailsStillBooks() throws Exception {
		loginSeedUser();
		// a counsellor whose details come without the skills field
		backend.fail("/XqCounselAPI/coninfo", 200, "{\"name\":\"林静\",\"conFee\":\"200\",\"memFee\":\"150\","
				+ "\"list\":[{\"name\":\"晴天\",\"rtime\":\"2026-11-02\",\"comment\":\"很耐心\",\"star\":\"5\"}]}");
		// The canned details hold one rated comment and no skills field; the profile must still
		// load and its comment tab must list that one entry.
		DoctorInfo info = profile("1");
		info.findViewById(R.id.rb_doctor_info4).performClick();
		idleUntil(() -> info.findViewById(R.id.fl_doctor_info4) != null);
		assertEquals(1, ((ListView) info.findViewById(R.id.fl_doctor_info4)).getAdapter().getCount());
		// Details now fail with status 500, so the next profile has only its intent extras.
		backend.fail("/XqCounselAPI/coninfo", 500, "");
		DoctorInfo bare = openProfile("1");
		idleUntil(bare.findViewById(R.id.iv_phoneAgree)::hasOnClickListeners);
		bare.findViewById(R.id.iv_phoneAgree).performClick();
		// With no details, the order screen takes the name from the profile's intent extras.
		assertEquals("林静", AccountTest.next(DoctorOrder.class).getIntent().getStringExtra("name"));
	}

	@Test
	public void profileShowsCounsellorReviewsAndTogglesFavourite() throws Exception {
		loginSeedUser();
		DoctorInfo info = profile("1");
		String shown = texts(info.getWindow().getDecorView());
		// The backend's own details for counsellor 1 give the fee text 200/次, the field 婚恋 and two
		// rated comments.
		assertTrue(shown, shown.contains("林静") && shown.contains("200/次") && shown.contains("婚恋"));
		info.findViewById(R.id.rb_doctor_info4).performClick();
		idleUntil(() -> info.findViewById(R.id.fl_doctor_info4) != null);
		ListView reviews = (ListView) info.findViewById(R.id.fl_doctor_info4);
		assertEquals(2, reviews.getAdapter().getCount());

		Button favourite = (Button) info.findViewById(R.id.title_more);
		favourite.performClick();
		// The first click adds one collects row whose collectid is the counsellor id "1", then the
		// background switches to the collected drawable.
		idleUntil(() -> backend.table("collects").size() == 1);
		assertEquals("1", backend.table("collects").get(0).get("collectid"));
		idleUntil(() -> shadowOf(favourite.getBackground()).getCreatedFromResId() == R.drawable.seek_collected_ioc);
		// A second click deletes the row and brings back the uncollected drawable, so the toggle
		// works both ways.
		favourite.performClick();
		idleUntil(() -> backend.table("collects").isEmpty());
		idleUntil(() -> shadowOf(favourite.getBackground()).getCreatedFromResId() == R.drawable.seek_collect_ioc);
	}

	/** From the profile to the pay screen for the given slot the given number of days ahead. */
	static DoctorPay toPay(DoctorInfo info, int days, int slot) throws InterruptedException {
		// Waits until the booking button has a listener so the click below is not lost.
		idleUntil(info.findViewById(R.id.iv_phoneAgree)::hasOnClickListeners);
		info.findViewById(R.id.iv_phoneAgree).performClick();
		DoctorOrder order = AccountTest.next(DoctorOrder.class);
		// The fee 200 shows the order screen has its data; the sleep and idle let remaining
		// answers settle before the calendar opens.
		idleUntil(() -> texts(order.getWindow().getDecorView()).contains("200"));
		Thread.sleep(300);
		idleUntil(() -> true);
		// Target day is today plus days; e.g. on the 30th of a 30-day month, days = 2 gives the
		// 2nd of the next month.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		order.findViewById(R.id.tv_date).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		// Only months are compared and the dialog is moved by one click, so the target must lie at
		// most one month ahead.
		if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
			calendar.findViewById(R.id.iv_fromlf).performClick();
		}
		GridView grid = (GridView) calendar.findViewById(R.id.gv_calendar);
		idleUntil(() -> grid.getChildCount() > 0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView cell = (TextView) grid.getChildAt(i).findViewById(R.id.tv_item_time);
			// In the first seven cells a matching day number counts only when its text color is
			// not 0x55000000; from cell 7 on the first match is taken, and the loop stops there so
			// one date is chosen.
			if (i >= 7 && cell.getText().toString().equals(String.valueOf(day.get(Calendar.DATE)))
					|| i < 7 && cell.getCurrentTextColor() != 0x55000000
							&& cell.getText().toString().equals(String.valueOf(day.get(Calendar.DATE)))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				break;
			}
		}
		ListView slots = (ListView) order.findViewById(R.id.lv_order_itme);
		// Waits until the slot list has more than slot rows, so getChildAt(slot) is not null.
		idleUntil(() -> slots.getAdapter() != null && slots.getChildCount() > slot);
		slots.performItemClick(slots.getChildAt(slot), slot, slot);
		DoctorPay pay = AccountTest.next(DoctorPay.class);
		return pay;
	}

	static Map<String, Object> slotOf(DoctorPay pay) {
		// Returns the live backend slot row named by the pay screen's orderitme extra, so its
		// status can be read after each payment attempt.
		return backend.find("slots", "id", pay.getIntent().getStringExtra("orderitme"));
	}

	@Test
	public void bookAndPayByAlipayOnlyWhenPaid() throws Exception {
		loginSeedUser();
		// Two days ahead, slot 0: the 09:00 slot, at status "2" until a payment goes through.
		DoctorPay pay = toPay(profile("1"), 2, 0);
		Map<String, Object> slot = slotOf(pay);
		assertEquals("09:00", slot.get("stime"));
		pay.findViewById(R.id.rl_zfb2).performClick();
		// The order submit answers code "0", which must end in the payment failure toast.
		backend.fail("/XqApliayAPI/submitOrder", 200, "{\"code\":\"0\",\"msg\":\"下单失败\"}");
		pay.findViewById(R.id.btn_pay).performClick();
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// With the submit healed but PayTask not set to pay, the payment still fails and the slot
		// stays at "2".
		backend.heal();
		ShadowToast.reset();
		pay.findViewById(R.id.btn_pay).performClick();
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", slot.get("status"));

		// PayTask reports success until the finally block switches it back for later tests.
		PayTask.setPaying(true);
		try {
			pay.findViewById(R.id.btn_pay).performClick();
			DoctorOrder back = AccountTest.next(DoctorOrder.class);
			assertTrue(back.getIntent().getStringExtra("payTag").contains("09:00"));
			// the booked notice dims the screen until it closes, also by a tap outside it
			back.onWindowFocusChanged(true);
			assertEquals(0.5f, back.getWindow().getAttributes().alpha, 0);
			CommunityTest.popup().dismiss();
			assertEquals(1.0f, back.getWindow().getAttributes().alpha, 0);
		} finally {
			PayTask.setPaying(false);
		}
		// A paid slot has status "3" and a bookings row for user 1 whose start ends in 09:00.
		assertEquals("3", slot.get("status"));
		assertTrue(backend.table("bookings").stream().anyMatch(b -> "1".equals(b.get("userid"))
				&& b.get("stime").toString().endsWith("09:00")));
	}

	@Test
	public void balanceRefusedWhenShortThenBalanceAndStonesBook() throws Exception {
		loginSeedUser();
		// The live user row: yue set here is the balance the server sees on the next request.
		Map<String, Object> user = backend.find("users", "id", "1");
		user.put("yue", "100");
		DoctorPay pay = toPay(profile("1"), 2, 1);
		idleUntil(() -> texts(pay.getWindow().getDecorView()).contains("100"));
		pay.findViewById(R.id.rl_xqt).performClick();
		// A balance of 100 cannot cover the fee of 200: a toast, no new screen, and the slot still
		// at "2".
		pay.findViewById(R.id.btn_pay).performClick();
		idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("2", slotOf(pay).get("status"));
		// With 500 the payment goes through, leaving 500 - 200 = 300.00.
		user.put("yue", "500");
		pay.findViewById(R.id.btn_pay).performClick();
		AccountTest.next(DoctorOrder.class);
		assertEquals("300.00", user.get("yue"));
		assertEquals("3", slotOf(pay).get("status"));

		// 20000 stones are all spent on slot 2, leaving "0".
		user.put("stone", "20000");
		DoctorPay stones = toPay(profile("1"), 2, 2);
		stones.findViewById(R.id.rl_stb).performClick();
		stones.findViewById(R.id.btn_pay).performClick();
		AccountTest.next(DoctorOrder.class);
		assertEquals("0", user.get("stone"));
		assertEquals("3", slotOf(stones).get("status"));
	}

	@Test
	public void textChatSendsAndShowsReceivedAndMessageMarkOpensConversation() throws Exception {
		loginSeedUser();
		// The home screen is built first so its message mark is live while the chat runs.
		MainActivity main = home();
		DoctorInfo info = profile("1");
		info.findViewById(R.id.iv_seek_words).performClick();
		ChatActivity chat = AccountTest.next(ChatActivity.class);
		AccountTest.type(chat, R.id.et_sendmessage, "老师您好");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("老师您好", EMChatManager.getInstance().getConversation("zxs1").getLastMessage().getText());
		// Fakes an incoming message from zxs1; the chat list must show it.
		EMChatManager.getInstance().deliver("zxs1", "你好，有什么可以帮你？");
		idleUntil(() -> texts(chat.getWindow().getDecorView()).contains("有什么可以帮你"));
		ListView messages = (ListView) chat.findViewById(R.id.list);
		// Position 0 is the sent message and position 1 the received one, whose view type is 1.
		assertEquals(1, messages.getAdapter().getItemViewType(1));
		chat.finish();

		CheckBox mark = (CheckBox) main.findViewById(R.id.seek_bt_mess);
		// The unread message checks the home mark; a click clears it and opens the inbox.
		idleUntil(mark::isChecked);
		mark.performClick();
		assertTrue(!mark.isChecked());
		AccountTest.next(SeekContent.class);
		// A new message while no chat is open checks the mark again.
		EMChatManager.getInstance().deliver("zxs1", "在吗？");
		idleUntil(mark::isChecked);
		mark.performClick();
		SeekContent inbox = AccountTest.next(SeekContent.class);
		String shown = texts(inbox.getWindow().getDecorView());
		assertTrue(shown, shown.contains("林静") && shown.contains("在吗？"));
		ListView list = (ListView) inbox.findViewById(R.id.list);
		// The first inbox row opens the chat with userId zxs1.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("zxs1", AccountTest.next(ChatActivity.class).getIntent().getStringExtra("userId"));
	}

	@Test
	public void callAtBookingTimeAndMembersFreeCall() throws Exception {
		loginSeedUser();
		// a booking made first for three days ahead, then one that starts now, which only the server can make
		PayTask.setPaying(true);
		try {
			DoctorPay pay = toPay(profile("1"), 3, 0);
			pay.findViewById(R.id.rl_zfb2).performClick();
			pay.findViewById(R.id.btn_pay).performClick();
			AccountTest.next(DoctorOrder.class);
		} finally {
			PayTask.setPaying(false);
		}
		Map<String, Object> booking = new java.util.HashMap<String, Object>();
		booking.put("id", "900");
		booking.put("userid", "1");
		booking.put("name", "林静");
		booking.put("husername", "zxs1");
		// Start is the current minute and end one hour (3600000 ms) later, so the booking is
		// running when the service checks.
		booking.put("stime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
		booking.put("etime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(
				System.currentTimeMillis() + 3600000)));
		booking.put("state", "0");
		backend.table("bookings").add(booking);
		Robolectric.buildService(AgreeService.class).create().startCommand(0, 1);
		// the service looks at the bookings at once and then every minute
		idleUntil(() -> AgreeService.prepareFloat != null, 75000);
		// prepareFloat is the static prompt view the service sets; tapping it starts a voice call
		// to zxs1.
		AgreeService.prepareFloat.performClick();
		VoiceCallActivity call = AccountTest.next(VoiceCallActivity.class);
		assertEquals("zxs1", call.getIntent().getStringExtra("username"));
		idleUntil(() -> "通话中".equals(((TextView) call.findViewById(R.id.tv_call_state)).getText().toString()));
		call.findViewById(R.id.btn_hangup_call).performClick();
		assertTrue(call.isFinishing());
		// Removes the running booking so later tests do not see it.
		backend.table("bookings").remove(booking);

		DoctorInfo info = profile("1");
		info.findViewById(R.id.iv_vipseek).performClick();
		assertEquals("这个是会员特权哟！", ShadowToast.getTextOfLatestToast());
		// A far deadline makes user 1 a member until the finally block removes it.
		backend.find("users", "id", "1").put("memdeadline", "2099-12-31");
		try {
			DoctorInfo member = profile("1");
			// The click repeats on every poll until a screen start is queued, so the test does not
			// depend on when the profile has loaded the membership.
			idleUntil(() -> {
				member.findViewById(R.id.iv_vipseek).performClick();
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			});
			VipVoiceCallActivity free = AccountTest.next(VipVoiceCallActivity.class);
			assertEquals("林静", ((TextView) free.findViewById(R.id.tv_nick)).getText().toString());
		} finally {
			backend.find("users", "id", "1").remove("memdeadline");
		}
	}

	@Test
	public void reminderRingsAMinuteAheadWithoutARingtoneAndStopsWithTheService() throws Exception {
		loginSeedUser();
		while (java.time.LocalTime.now().getSecond() > 50) {
			Thread.sleep(500); // the booking must still start in the next minute when the service looks
		}
		Map<String, Object> booking = UserCentreTest.booking("905", 1);
		// Threads alive before the service starts, used to pick out the one it creates.
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		org.robolectric.android.controller.ServiceController<AgreeService> service = Robolectric
				.buildService(AgreeService.class).create().startCommand(0, 1);
		// The poller is the new thread with a stack frame from a class named AgrRunble; get()
		// fails the test if none was started.
		Thread poller = Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t)
				&& java.util.Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().contains("AgrRunble")))
				.findFirst().get();
		idleUntil(() -> AgreeService.prepareFloat != null);
		android.os.Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(android.os.Vibrator.class);
		assertTrue(shadowOf(vibrator).isVibrating());

		// Destroying the service must clear the prompt, stop the vibration and end the poller
		// within 5000 ms.
		service.destroy();
		assertEquals(null, AgreeService.prepareFloat);
		assertTrue(!shadowOf(vibrator).isVibrating());
		poller.join(5000);
		assertTrue(!poller.isAlive());
		backend.table("bookings").remove(booking);
	}
}
