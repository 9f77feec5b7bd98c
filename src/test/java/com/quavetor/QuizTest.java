/*
 * Robolectric tests that drive the explorer's quiz flows end to end against the test backend: the
 * fun test, the free tests, the health check and the paid special report. Each test reaches the
 * quiz list through tests(), answers through answer(), which waits for each question's text before
 * clicking an option, and then checks the result screen's intent extras, its text and the rows
 * written to backend tables. Some tests change shared backend rows or the static PayTask paying
 * flag and put them back in finally blocks, so later tests see the seed data again.
 */
package com.quavetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quavetor.explorer.intetest.InteTestContent;
import com.quavetor.explorer.intetest.InteTestResult;
import com.quavetor.explorer.intetest.IntetestActivity;
import com.quavetor.explorer.spectest.FreeTestActivity;
import com.quavetor.explorer.spectest.Physical;
import com.quavetor.explorer.spectest.PhysicalContent;
import com.quavetor.explorer.spectest.PhysicalResult;
import com.quavetor.explorer.spectest.SpReportContent;
import com.quavetor.explorer.spectest.SpReportSelect;
import com.quavetor.explorer.spectest.SpReportTestResult;
import com.quavetor.explorer.spectest.SptFreeTestContent;
import com.quavetor.explorer.spectest.SptFreeTestResult;
import com.quavetor.main.MainActivity;
import com.quavetor.seek.DoctorInfo;
import com.quavetor.user.vip.VipActivity;

import cn.brimeno.quavetor.R;

public class QuizTest extends AppTestBase {

	/**
	 * Opens the home screen through ExplorerTest.explorer, turns the explorer pager to its second
	 * page and returns only once the explorer_ll_intetest view exists, so callers can click the
	 * test entries without getting a null view.
	 */
	static MainActivity tests() throws InterruptedException {
		MainActivity main = ExplorerTest.explorer();
		((ViewPager) main.findViewById(R.id.vp_expl)).setCurrentItem(1);
		idleUntil(() -> main.findViewById(R.id.explorer_ll_intetest) != null);
		return main;
	}

	/**
	 * The view must exist in the activity and be a TextView, otherwise this throws
	 * NullPointerException or ClassCastException.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks an answer (0 for A .. 3 for D) once the question shows. */
	static void answer(Activity quiz, String question, int option) throws InterruptedException {
		// Waiting for the question text anywhere in the window keeps the click from landing on the
		// previous question while the next one is still loading.
		idleUntil(() -> texts(quiz.getWindow().getDecorView()).contains(question));
		// The option indexes the four radio button ids, so any value outside 0..3 throws
		// ArrayIndexOutOfBoundsException.
		quiz.findViewById(new int[] { R.id.rb_a, R.id.rb_b, R.id.rb_c, R.id.rb_d }[option]).performClick();
	}

	@Test
	public void funTestScoresEachQuestionsOwnPoints() throws Exception {
		// This quiz runs with the seed user logged in; the free test below runs without logging
		// in.
		loginSeedUser();
		tests().findViewById(R.id.explorer_ll_intetest).performClick();
		IntetestActivity types = AccountTest.next(IntetestActivity.class);
		// Waits for the first type's title to load from the backend before tapping its row.
		idleUntil(() -> text(types, R.id.tv_inteTestItme0).equals("性格色彩"));
		types.findViewById(R.id.rl_cs0).performClick();
		InteTestContent quiz = AccountTest.next(InteTestContent.class);
		answer(quiz, "周末你更喜欢", 2);
		answer(quiz, "遇到烦心事你会", 1);
		InteTestResult result = AccountTest.next(InteTestResult.class);
		// Answers C then B total 13, which reaches the result screen as a string extra rather than
		// an int.
		assertEquals("13", result.getIntent().getStringExtra("score"));
		idleUntil(() -> text(result, R.id.tv_title).equals("温暖的行动派"));
	}

	@Test
	public void freeTestSendsItsTypeAndShowsResult() throws Exception {
		tests().findViewById(R.id.explorer_ll_fragmeng2_4).performClick();
		FreeTestActivity types = AccountTest.next(FreeTestActivity.class);
		GridView grid = (GridView) types.findViewById(R.id.free_test_gv);
		// The grid fills asynchronously, so the click waits until all four type cells exist.
		idleUntil(() -> grid.getChildCount() == 4);
		// The second cell (position 1) is the type whose id is checked as 2 on the result screen.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		SptFreeTestContent quiz = AccountTest.next(SptFreeTestContent.class);
		answer(quiz, "气质类型：第一题", 3);
		// Once the second question shows, option A already carries that question's own text.
		assertTrue(text(quiz, R.id.rb_a).contains("总是"));
		answer(quiz, "气质类型：第二题", 0);
		SptFreeTestResult result = AccountTest.next(SptFreeTestResult.class);
		assertEquals("2", result.getIntent().getStringExtra("qwquiztypeid"));
		// Answers D then A total 9 for this type.
		assertEquals("9", result.getIntent().getStringExtra("score"));
		idleUntil(() -> text(result, R.id.tv_title).equals("状态很好"));

		// a question without option D is followed by one that has it
		Map<String, Object> first = backend.table("freequiz").stream().filter(q -> "203".equals(q.get("quizid")))
				.findFirst().get();
		// The row is shared with every other test, so the finally block puts its original option D
		// text back even if an assertion fails.
		first.put("D", "");
		try {
			grid.performItemClick(grid.getChildAt(2), 2, 2);
			SptFreeTestContent three = AccountTest.next(SptFreeTestContent.class);
			answer(three, "人格测评：第一题", 0);
			// Option D must show on this question even though the previous question had no D.
			assertEquals(android.view.View.VISIBLE, three.findViewById(R.id.rb_d).getVisibility());
			answer(three, "人格测评：第二题", 3);
			// Answers A then D total 6 for this type.
			assertEquals("6", AccountTest.next(SptFreeTestResult.class).getIntent().getStringExtra("score"));
		} finally {
			first.put("D", "完全不符合");
		}
	}

	@Test
	public void healthCheckGradesSectionsStoresResultAndAddsStones() throws Exception {
		loginSeedUser();
		// Reads the starting stone count; after the quiz the same map is reread and must hold
		// exactly 5 more.
		Map<String, Object> user = backend.find("users", "id", "1");
		int stones = Integer.parseInt((String) user.get("stone"));
		tests().findViewById(R.id.explorer_ll_fragmeng2_1).performClick();
		AccountTest.next(Physical.class).findViewById(R.id.btn_start).performClick();
		PhysicalContent quiz = AccountTest.next(PhysicalContent.class);
		answer(quiz, "睡眠质量如何", 0);
		answer(quiz, "紧张焦虑吗", 3);
		answer(quiz, "生活满意吗", 1);
		PhysicalResult result = AccountTest.next(PhysicalResult.class);
		// Completing the health check adds 5 stones, so a start of 20 must become 25.
		idleUntil(() -> (stones + 5) == Integer.parseInt((String) user.get("stone")));
		// The newest stored result is the last row of tjresults.
		Map<String, Object> stored = backend.table("tjresults").get(backend.table("tjresults").size() - 1);
		// Answers A, D and B give section states 3, 1 and 3, stored as strings under user 1.
		assertEquals("3", stored.get("state1"));
		assertEquals("1", stored.get("state2"));
		assertEquals("3", stored.get("state3"));
		assertEquals("1", stored.get("userid"));
		String shown = texts(result.getWindow().getDecorView());
		// Passing shown as the message prints the whole screen text when either advice phrase is
		// missing.
		assertTrue(shown, shown.contains("需要多加注意") && shown.contains("建议预约咨询师"));
	}

	@Test
	public void reportRefusesNoAreaAndOpensAfterOneYuanOrForMembers() throws Exception {
		loginSeedUser();
		MainActivity main = tests();
		main.findViewById(R.id.explorer_ll_spectest).performClick();
		SpReportSelect select = AccountTest.next(SpReportSelect.class);
		// The test waits until the confirm button has a listener, since a click before that would
		// do nothing.
		idleUntil(() -> select.findViewById(R.id.bt_sp_report_content).hasOnClickListeners());
		select.findViewById(R.id.bt_sp_report_content).performClick();
		// With no area picked, the button only shows a toast and opens nothing.
		assertEquals("请选择一个测试项目", ShadowToast.getTextOfLatestToast());
		select.findViewById(R.id.tv_wx1).performClick();
		select.findViewById(R.id.tv_wx2).performClick();
		select.findViewById(R.id.bt_sp_report_content).performClick();
		// Chooses the one-time payment in the dialog that the button opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_onepay).performClick();
		// While PayTask is not in paying mode, the payment fails and only a toast appears.
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// The paying flag is static, so the finally block turns it off again even when an
		// assertion fails.
		PayTask.setPaying(true);
		try {
			// The same dialog is still the latest one, so tapping one-time payment again now
			// succeeds and opens the quiz.
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_onepay).performClick();
			SpReportContent quiz = AccountTest.next(SpReportContent.class);
			answer(quiz, "情绪状态：你最近的状态", 3);
			answer(quiz, "人际关系：你最近的状态", 0);
			SpReportTestResult report = AccountTest.next(SpReportTestResult.class);
			idleUntil(() -> text(report, R.id.tv_name).equals("周明远"));
			// Answer D on the first area gives it the poorer grade in the result list.
			assertTrue(texts(report.findViewById(R.id.lv_result)).contains("情绪状态：较差"));
			report.findViewById(R.id.btn_info).performClick();
			// The counsellor button opens DoctorInfo with counsellor id 2.
			assertEquals("2", AccountTest.next(DoctorInfo.class).getIntent().getStringExtra("zxsid"));
		} finally {
			PayTask.setPaying(false);
		}
		// Paying marks the user as paid and stores exactly one report.
		assertEquals("1", backend.find("users", "id", "1").get("reportpaid"));
		assertEquals(1, backend.table("reports").size());

		// Having paid once does not skip the dialog next time; its membership option leads to
		// VipActivity.
		select.findViewById(R.id.bt_sp_report_content).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_vip).performClick();
		AccountTest.next(VipActivity.class);

		// A far-future deadline makes the user a member, so the button below goes straight to the
		// quiz without a payment dialog.
		backend.find("users", "id", "1").put("memdeadline", "2099-12-31");
		try {
			main.findViewById(R.id.explorer_ll_spectest).performClick();
			SpReportSelect member = AccountTest.next(SpReportSelect.class);
			idleUntil(() -> member.findViewById(R.id.bt_sp_report_content).hasOnClickListeners());
			member.findViewById(R.id.tv_wx3).performClick();
			member.findViewById(R.id.tv_wx5).performClick();
			// the first question has two options, the second four
			backend.find("reportquiz", "area", "7").put("C", "");
			// Blanking C and D leaves the area-7 question with two options; the finally block
			// restores both and removes the deadline.
			backend.find("reportquiz", "area", "7").put("D", "");
			member.findViewById(R.id.bt_sp_report_content).performClick();
			SpReportContent quiz = AccountTest.next(SpReportContent.class);
			answer(quiz, "职业压力：你最近的状态", 1);
			// Option D comes back for the four-option question that follows the two-option one.
			assertEquals(android.view.View.VISIBLE, quiz.findViewById(R.id.rb_d).getVisibility());
			answer(quiz, "恋爱婚姻：你最近的状态", 3);
			AccountTest.next(SpReportTestResult.class);
			// back from the report, another tap changes nothing
			quiz.findViewById(R.id.rb_a).performClick();
			// No activity is started by the late tap, so the finished quiz ignores further
			// answers.
			assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			backend.find("users", "id", "1").remove("memdeadline");
			backend.find("reportquiz", "area", "7").put("C", "较差");
			backend.find("reportquiz", "area", "7").put("D", "很差");
		}
	}
}
