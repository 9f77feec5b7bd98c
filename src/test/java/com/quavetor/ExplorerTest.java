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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.quavetor.explorer.event.EventActivity;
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
		idleUntil(() -> texts(main.findViewById(R.id.vp_expl)).contains("周末正念减压工作坊"));
		return main;
	}

	static void addPerson(EventSignUp signUp, String name, String phone) {
		signUp.findViewById(R.id.rl_addperson).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dt_sign_name)).setText(name);
		((EditText) dialog.findViewById(R.id.dt_sign_num)).setText(phone);
		dialog.findViewById(R.id.tv_black_confirm).performClick();
	}

	static EventPay signUp(MainActivity main) throws InterruptedException {
		ListView events = (ListView) main.findViewById(R.id.lv_event);
		events.performItemClick(CommunityTest.row(events, "周末正念减压工作坊"), 0, 0);
		EventContent content = AccountTest.next(EventContent.class);
		idleUntil(() -> texts(content.getWindow().getDecorView()).contains("在专业老师带领下练习正念"));
		content.findViewById(R.id.tv_event_bm).performClick();
		EventSignUp signUp = AccountTest.next(EventSignUp.class);
		idleUntil(() -> "13900000001".equals(((EditText) signUp.findViewById(R.id.tv_eventer_dh)).getText().toString()));
		assertEquals("晴天", ((EditText) signUp.findViewById(R.id.tv_eventer_name)).getText().toString());
		addPerson(signUp, "", "13700000001");
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		addPerson(signUp, "小明", "12345");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		addPerson(signUp, "小明", "13700000001");
		assertEquals(1, ((ListView) signUp.findViewById(R.id.lv_signup)).getAdapter().getCount());
		signUp.findViewById(R.id.bt_vipBuy).performClick();
		return AccountTest.next(EventPay.class);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void signUpWithPeoplePayByAlipayThenRefundFromMyEvents() throws Exception {
		loginSeedUser();
		MainActivity main = explorer();
		int enrolled = Integer.parseInt((String) backend.find("events", "id", "1").get("enrollnum"));
		EventPay pay = signUp(main);
		Map<String, Object> reg = backend.table("registrations").get(backend.table("registrations").size() - 1);
		assertEquals(List.of("小明", "晴天"), reg.get("names"));
		assertEquals(String.valueOf(enrolled + 2), backend.find("events", "id", "1").get("enrollnum"));
		assertEquals("198.0", pay.getIntent().getStringExtra("fee"));
		pay.findViewById(R.id.rl_zfb2).performClick();
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", reg.get("paid"));
		PayTask.setPaying(true);
		try {
			pay.findViewById(R.id.rl_zfb2).performClick();
			EventContent again = AccountTest.next(EventContent.class);
			assertEquals("1", again.getIntent().getStringExtra("eventId"));
		} finally {
			PayTask.setPaying(false);
		}
		assertEquals("1", reg.get("paid"));

		main.findViewById(R.id.main_rb_user).performClick();
		main.findViewById(R.id.user_ll_event).performClick();
		EventActivity mine = AccountTest.next(EventActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_event);
		idleUntil(() -> texts(list).contains("周末正念减压工作坊"));
		View row = CommunityTest.row(list, "周末正念减压工作坊");
		list.performItemClick(row, list.getPositionForView(row), 0);
		MyEvent detail = AccountTest.next(MyEvent.class);
		idleUntil(() -> texts(detail.findViewById(R.id.lv_lxr)).contains("小明"));
		assertEquals(0, ((ListView) detail.findViewById(R.id.lv_lxr)).getAdapter().getCount() % 2);

		row.findViewById(R.id.tv_event_refund).performClick();
		RefundActivity refund = AccountTest.next(RefundActivity.class);
		refund.findViewById(R.id.tv_refund_commit).performClick();
		idleUntil(refund::isFinishing);
		assertTrue(backend.table("registrations").stream().anyMatch(r -> "1".equals(r.get("state"))));
		shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivityForResult().intent, 56, null);
		idleUntil(() -> texts(list).contains("申请退款中"));
	}

	@Test
	public void balancePaymentRefusedWhenShort() throws Exception {
		loginSeedUser();
		Map<String, Object> user = backend.find("users", "id", "1");
		user.put("yue", "50");
		EventPay pay = signUp(explorer());
		Map<String, Object> reg = backend.table("registrations").get(backend.table("registrations").size() - 1);
		pay.findViewById(R.id.rl_xqt).performClick();
		idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals("0", reg.get("paid"));
		user.put("yue", "300");
		pay.findViewById(R.id.rl_xqt).performClick();
		EventContent again = AccountTest.next(EventContent.class);
		assertEquals("1", again.getIntent().getStringExtra("eventId"));
		assertEquals("1", reg.get("paid"));
		assertEquals("102.00", user.get("yue"));
		user.put("yue", "0");
	}
}
