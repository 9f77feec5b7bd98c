/*
 * Robolectric tests for the user centre screens: favourites, wallet, feedback, about pages and
 * membership purchase. Each test drives the screens by clicks and typed text, waits on toasts or
 * loaded text, and checks the effect in the backend's users, collects and feedback tables. user()
 * returns the seed user's row, which tests both read and write directly to set balance or
 * membership. Most tests reset those fields at the end so the next test starts from the seed
 * values.
 */
package com.quavetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quavetor.explorer.common.ItmeContentActivity;
import com.quavetor.main.MainActivity;
import com.quavetor.seek.DoctorInfo;
import com.quavetor.user.abuout.AbuoutActivity;
import com.quavetor.user.abuout.SoftwareInfo;
import com.quavetor.user.abuout.WebInfo;
import com.quavetor.user.collect.CollectActivity;
import com.quavetor.user.sugg.SuggActivity;
import com.quavetor.user.vip.VipActivity;
import com.quavetor.user.vip.VipAutoRenewal;
import com.quavetor.user.vip.VipBuy;
import com.quavetor.user.vip.VipBuyPay;
import com.quavetor.user.vip.VipInfo;
import com.quavetor.user.wallet.ConsumerRecord;
import com.quavetor.user.wallet.Recharge;
import com.quavetor.user.wallet.Take;
import com.quavetor.user.wallet.TakeSuc;
import com.quavetor.user.wallet.WalletActivity;

import backend.Explore;
import backend.Pay;
import cn.brimeno.quavetor.R;

public class UserCentre2Test extends AppTestBase {

	/**
	 * Looks the row up again on every call, so each check sees what the backend holds at that
	 * moment.
	 */
	static Map<String, Object> user() {
		return backend.find("users", "id", "1");
	}

	@Test
	public void favouritesListCounsellorsAndArticlesFromElsewhereAndForgetRemovedOnes() throws Exception {
		loginSeedUser();
		DoctorInfo info = CounsellorTest.profile("1");
		// The title's more button collects the counsellor, and the wait holds until the backend
		// reports that collect.
		info.findViewById(R.id.title_more).performClick();
		idleUntil(() -> Explore.collected(backend, "1", "0", "1"));
		// Opens the article with the same id and tepy extras that the favourites list must later
		// pass back.
		Intent open = new Intent(info, ItmeContentActivity.class).putExtra("id", "3").putExtra("tepy", "职场减压");
		ItmeContentActivity article = Robolectric.buildActivity(ItmeContentActivity.class, open).setup().get();
		idleUntil(() -> QuizTest.text(article, R.id.tv_title).equals("如何应对职场压力"));
		article.findViewById(R.id.collect_ico).performClick();
		// Tapping the collect icon adds the article as a second favourite.
		idleUntil(() -> Explore.collected(backend, "1", "1", "3"));

		MainActivity main = UserCentreTest.userTab();
		main.findViewById(R.id.user_ll_collect).performClick();
		CollectActivity favourites = AccountTest.next(CollectActivity.class);
		ListView counsellors = (ListView) favourites.findViewById(R.id.aatext1);
		idleUntil(() -> texts(counsellors).contains("林静"));
		// The counsellor row shows the gender from the profile data.
		assertEquals("女", ((TextView) counsellors.getChildAt(0).findViewById(R.id.tv_gender)).getText().toString());
		counsellors.performItemClick(counsellors.getChildAt(0), 0, 0);
		assertEquals("1", AccountTest.next(DoctorInfo.class).getIntent().getStringExtra("zxsid"));
		((TabHost) favourites.findViewById(R.id.tabhost)).setCurrentTab(1);
		ListView articles = (ListView) favourites.findViewById(R.id.aatext2);
		idleUntil(() -> texts(articles).contains("如何应对职场压力"));
		articles.performItemClick(articles.getChildAt(0), 0, 0);
		Intent opened = AccountTest.next(ItmeContentActivity.class).getIntent();
		assertEquals("3", opened.getStringExtra("id"));
		assertEquals("职场减压", opened.getStringExtra("tepy"));

		// Tapping the same icon again removes the article from favourites.
		article.findViewById(R.id.collect_ico).performClick();
		idleUntil(() -> !Explore.collected(backend, "1", "1", "3"));
		// A fresh CollectActivity reloads both lists, so the removed article must not come back.
		CollectActivity again = Robolectric.buildActivity(CollectActivity.class).setup().get();
		ListView names = (ListView) again.findViewById(R.id.aatext1);
		idleUntil(() -> texts(names).contains("林静"));
		((TabHost) again.findViewById(R.id.tabhost)).setCurrentTab(1);
		// Absence cannot be waited for, so the test sleeps and lets pending work run before
		// asserting.
		Thread.sleep(300);
		idleUntil(() -> true);
		assertFalse(texts(again.findViewById(R.id.aatext2)).contains("如何应对职场压力"));
		// Clears collects so other tests do not see these favourites.
		backend.table("collects").clear();
	}

	@Test
	public void walletTopUpWhenPaidWithdrawWithinBalanceAndRecords() throws Exception {
		loginSeedUser();
		// Starts from a zero balance so the amounts below are exact.
		user().put("yue", "0");
		MainActivity main = UserCentreTest.userTab();
		main.findViewById(R.id.user_ll_wallet).performClick();
		WalletActivity wallet = AccountTest.next(WalletActivity.class);
		wallet.findViewById(R.id.bt_recharge).performClick();
		Recharge recharge = AccountTest.next(Recharge.class);
		// A lone dot is refused with the minimum-amount toast before any order is placed.
		AccountTest.type(recharge, R.id.et_cz, ".");
		recharge.findViewById(R.id.bt_cz_next).performClick();
		assertEquals("金额不得小于0.01元", ShadowToast.getTextOfLatestToast());
		AccountTest.type(recharge, R.id.et_cz, "50");
		// The order endpoint answers with code 0, which the screen reports as a network failure;
		// heal restores normal answers.
		backend.fail("/XqApliayAPI/submitOrder", 200, "{\"code\":\"0\",\"msg\":\"下单失败\"}");
		recharge.findViewById(R.id.bt_cz_next).performClick();
		idleUntil(() -> "提交失败，网络异常,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		backend.heal();
		recharge.findViewById(R.id.bt_cz_next).performClick();
		// The order goes through but PayTask is not paying, so payment fails and the balance stays
		// 0.
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", user().get("yue"));
		PayTask.setPaying(true);
		try {
			recharge.findViewById(R.id.bt_cz_next).performClick();
			// A successful payment opens WalletActivity again showing the new balance.
			WalletActivity topped = AccountTest.next(WalletActivity.class);
			idleUntil(() -> QuizTest.text(topped, R.id.tv_wallet_ye).contains("50"));
		} finally {
			PayTask.setPaying(false);
		}
		// The balance is stored with two decimals, so 50 becomes 50.00.
		assertEquals("50.00", user().get("yue"));

		wallet.findViewById(R.id.bt_take).performClick();
		Take take = AccountTest.next(Take.class);
		take.findViewById(R.id.bt_take_suc).performClick();
		// Empty account and amount fields are refused with a toast.
		assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
		AccountTest.type(take, R.id.et_account, "me@example.com");
		AccountTest.type(take, R.id.et_money, "80");
		take.findViewById(R.id.bt_take_suc).performClick();
		// Withdrawing 80 from 50.00 fails and leaves the balance unchanged.
		idleUntil(() -> "提现失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("50.00", user().get("yue"));
		AccountTest.type(take, R.id.et_money, "20");
		take.findViewById(R.id.bt_take_suc).performClick();
		TakeSuc done = AccountTest.next(TakeSuc.class);
		assertEquals("20", QuizTest.text(done, R.id.tv_my));
		// Withdrawing 20 leaves 50.00 - 20 = 30.00, while TakeSuc shows the amount as typed.
		assertEquals("30.00", user().get("yue"));

		wallet.findViewById(R.id.ll_consumer_record).performClick();
		ConsumerRecord records = AccountTest.next(ConsumerRecord.class);
		// The record list holds both the withdrawal and the Alipay top-up.
		idleUntil(() -> texts(records.findViewById(R.id.lv_record)).contains("提现到me@example.com"));
		assertTrue(texts(records.findViewById(R.id.lv_record)).contains("支付宝支付"));
		// Resets the balance for other tests.
		user().put("yue", "0");
	}

	@Test
	public void feedbackNeedsContentAndElevenDigitPhone() throws Exception {
		loginSeedUser();
		MainActivity main = UserCentreTest.userTab();
		main.findViewById(R.id.user_ll_sugg).performClick();
		SuggActivity sugg = AccountTest.next(SuggActivity.class);
		AccountTest.type(sugg, R.id.et_content, "希望增加夜间模式");
		// A seven-digit phone is refused even with content filled in.
		AccountTest.type(sugg, R.id.et_photo, "1380013");
		sugg.findViewById(R.id.button).performClick();
		assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
		// Empty content is refused next, this time with a valid eleven-digit phone.
		AccountTest.type(sugg, R.id.et_content, "");
		AccountTest.type(sugg, R.id.et_photo, "13800138000");
		sugg.findViewById(R.id.button).performClick();
		assertEquals("亲，请先赐教您的宝贵意见再提交哟！", ShadowToast.getTextOfLatestToast());
		AccountTest.type(sugg, R.id.et_content, "希望增加夜间模式");
		sugg.findViewById(R.id.button).performClick();
		idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reads row 0, so this relies on the feedback table starting empty.
		Map<String, Object> row = backend.table("feedback").get(0);
		assertEquals("希望增加夜间模式", row.get("content"));
		assertEquals("13800138000", row.get("phone"));
	}

	@Test
	public void aboutShowsSoftwareInfoHelpPagesAndFindsNoUpdate() throws Exception {
		// The about pages are reached without logging in.
		MainActivity main = CounsellorTest.home();
		main.findViewById(R.id.main_rb_user).performClick();
		main.findViewById(R.id.user_bt_about).performClick();
		AbuoutActivity about = AccountTest.next(AbuoutActivity.class);
		about.findViewById(R.id.ll_softwareinfo).performClick();
		SoftwareInfo software = AccountTest.next(SoftwareInfo.class);
		idleUntil(() -> QuizTest.text(software, R.id.tv_xq_name).equals("心晴"));
		assertEquals("心晴心理咨询中心", QuizTest.text(software, R.id.tv_xq_hz));
		// The help row gets its listener later, so the test waits before clicking it.
		idleUntil(() -> about.findViewById(R.id.ll_help).hasOnClickListeners());
		about.findViewById(R.id.ll_help).performClick();
		WebInfo help = AccountTest.next(WebInfo.class);
		// Help is a bundled asset loaded into the WebView, and the asset itself must mention
		// booking a counsellor.
		assertEquals("file:///android_asset/help.htm", shadowOf((WebView) help.findViewById(R.id.wv_info)).getLastLoadedUrl());
		assertTrue(new String(help.getAssets().open("help.htm").readAllBytes(), "UTF-8").contains("预约咨询师"));
		about.findViewById(R.id.rl_check_update).performClick();
		// The update check ends with the already-latest toast.
		idleUntil(() -> "当前版本为最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void membershipBoughtByAlipayOrBalanceShowsInStatus() throws Exception {
		loginSeedUser();
		// Starts as a non-member with a balance of 10.
		user().remove("memdeadline");
		user().put("yue", "10");
		MainActivity main = UserCentreTest.userTab();
		main.findViewById(R.id.user_ll_vip).performClick();
		VipActivity centre = AccountTest.next(VipActivity.class);
		idleUntil(() -> texts(centre.findViewById(R.id.listView)).contains("免费通话"));
		centre.findViewById(R.id.iv_vip1).performClick();
		VipInfo status = AccountTest.next(VipInfo.class);
		idleUntil(() -> QuizTest.text(status, R.id.tv_vipst).equals("非会员"));
		status.findViewById(R.id.ll_auto).performClick();
		VipAutoRenewal renewal = AccountTest.next(VipAutoRenewal.class);
		renewal.findViewById(R.id.bt_close).performClick();
		// Confirming the close-auto-renew dialog dismisses it.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		status.findViewById(R.id.bt_vipRenew).performClick();
		VipBuy prices = AccountTest.next(VipBuy.class);
		ListView list = (ListView) prices.findViewById(R.id.lv_pri);
		// The price list loads asynchronously and must show three plans.
		idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
		list.performItemClick(list.getChildAt(0), 0, 0);
		VipBuyPay pay = AccountTest.next(VipBuyPay.class);
		pay.findViewById(R.id.rl_xqt).performClick();
		// Paying the first plan from a balance of 10 fails for lack of funds, and the user stays a
		// non-member.
		idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Pay.member(user()));
		pay.findViewById(R.id.rl_zfb2).performClick();
		// Alipay fails while PayTask is not paying.
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Pay.member(user()));
		PayTask.setPaying(true);
		try {
			pay.findViewById(R.id.rl_zfb2).performClick();
			VipInfo member = AccountTest.next(VipInfo.class);
			idleUntil(() -> QuizTest.text(member, R.id.tv_vipst).equals("会员"));
			// The status screen shows the stored deadline unchanged.
			assertEquals(user().get("memdeadline"), QuizTest.text(member, R.id.tv_viptime));
		} finally {
			PayTask.setPaying(false);
		}
		// Keeps the one-plan deadline to compare against after buying more.
		String oneMonth = (String) user().get("memdeadline");
		user().put("yue", "100");
		// Opens the pay screen directly for price 80 and period 3, after raising the balance to
		// 100.
		VipBuyPay more = Robolectric.buildActivity(VipBuyPay.class, new Intent().putExtra("price", "80").putExtra("period", "3")).setup().get();
		more.findViewById(R.id.rl_xqt).performClick();
		AccountTest.next(VipInfo.class);
		// The deadlines compare as strings, which orders them only when both use one fixed-width
		// date layout; buying more must push the deadline later.
		assertTrue(((String) user().get("memdeadline")).compareTo(oneMonth) > 0);
		// Paying 80 from 100 leaves 20.00.
		assertEquals("20.00", user().get("yue"));
		// Resets the deadline, balance and huiyuan that this test changed.
		user().remove("memdeadline");
		user().put("yue", "0");
		user().put("huiyuan", "0");
	}
}
