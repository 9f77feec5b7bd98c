/*
 * Drives the account screens through Robolectric-built activities against the backend: SMS
 * registration, password login and exit, QQ and Sina login, sign-out on conflict, and password
 * reset. next follows the activity that a click started and builds it with that intent, so each
 * step runs on the screen the app actually opened. The state checked across steps is
 * XQApplication.userid, the "userlogin" preferences and the chat login, which
 * AppTestBase.freshProcess resets before each test.
 */
package com.quavetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.quavetor.globle.XQApplication;
import com.quavetor.login.Login;
import com.quavetor.login.RegisSet;
import com.quavetor.login.ResPassWord2;
import com.quavetor.main.MainActivity;

import cn.brimeno.quavetor.R;

public class AccountTest extends AppTestBase {
	static final String PHONE = "13812345678";

	/** The activity that the app starts next, built and set up as Android would. */
	static <T extends Activity> T next(Class<T> type) throws InterruptedException {
		// Pumps the main looper until a start is recorded. peek leaves that start queued, and the
		// get below consumes it, so the following call waits for the next start.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A different screen fails the test here rather than at a later step.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building with the started intent passes on its extras; setup runs create, start and
		// resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		EditText edit = (EditText) activity.findViewById(id);
		edit.setText(text);
		// Puts the cursor at the end, so later appends and deletes act after the typed text.
		edit.setSelection(text.length());
	}

	/**
	 * Fills in and submits a new Login screen. It returns at once, so callers must wait for the
	 * toast or the finish.
	 */
	static Login login(String phone, String pwd) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_pwd, pwd);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	static Map<String, Object> register(String phone, String pwd) throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		Activity regis = next(com.quavetor.login.Regis.class);
		type(regis, R.id.et_phone, phone);
		regis.findViewById(R.id.btn_get_auth_code).performClick();
		RegisSet set = next(RegisSet.class);
		// The code that the backend recorded for this phone.
		type(set, R.id.et_auth_code, backend.smsCode(phone));
		type(set, R.id.et_pwd, pwd);
		set.findViewById(R.id.btn_register).performClick();
		next(Login.class);
		// The new users row, or null if registration failed.
		return backend.find("users", "mobile", phone);
	}

	@Test
	public void registerThenLogInShowsUserAndLogOutClearsIt() throws Exception {
		Map<String, Object> user = register(PHONE, "abc123456");
		assertNotNull(user);

		Login wrong = login(PHONE, "wrong123");
		// A wrong password leaves no user id and keeps the login screen open.
		idleUntil(() -> "密码或账户错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(XQApplication.userid.isEmpty());
		assertTrue(!wrong.isFinishing());

		Login login = login(PHONE, "abc123456");
		idleUntil(login::isFinishing);
		// The logged-in id is the registered row's id, and the chat login happens in the same
		// step.
		assertEquals(user.get("id"), XQApplication.userid);
		assertTrue(EMChat.getInstance().isLoggedIn());
		MainActivity main = next(MainActivity.class);
		idleUntil(() -> ((TextView) main.findViewById(R.id.tv_name)).getText().toString().equals(user.get("name")));

		// back twice leaves the app: chat logged out, every screen closed
		Login open = Robolectric.buildActivity(Login.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only warns. The second closes main and the extra Login screen built
		// above, and logs the chat out.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		idleUntil(() -> main.isFinishing() && open.isFinishing());
		assertTrue(!EMChat.getInstance().isLoggedIn());

		// the remembered phone and password fill the fields on the next visit; the exit dialog logs out
		MainActivity.mainActivity = null;
		// With the main-screen pointer cleared, as freshProcess does, a new Login screen refills
		// the remembered phone and password.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(PHONE, ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
		assertEquals("abc123456", ((EditText) again.findViewById(R.id.et_pwd)).getText().toString());
		// Back on the login screen asks for confirmation; the positive button clears both the
		// stored and the in-memory user id.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(again::isFinishing);
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("userlogin", Context.MODE_PRIVATE)
				.getString("userid", ""));
		assertEquals("", XQApplication.userid);
	}

	@Test
	public void registerRefusesKnownPhoneAndWrongCode() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		Activity regis = next(com.quavetor.login.Regis.class);
		// This is seed user 1's phone, which is already registered.
		type(regis, R.id.et_phone, "13900000001");
		regis.findViewById(R.id.btn_get_auth_code).performClick();
		idleUntil(() -> "已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// No code is sent for a registered phone. The wait below also covers Regis's inner
		// classes, since startsWith matches names such as Regis$1.
		assertNull(backend.smsCode("13900000001"));
		// the request's worker thread ends once the answer is shown
		idleUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(com.quavetor.login.Regis.class.getName()))));

		type(regis, R.id.et_phone, "13700000000");
		regis.findViewById(R.id.btn_get_auth_code).performClick();
		RegisSet set = next(RegisSet.class);
		// Types a code certain to differ from the one sent: 111111 if the sent code was 000000,
		// otherwise 000000.
		type(set, R.id.et_auth_code, "000000".equals(backend.smsCode("13700000000")) ? "111111" : "000000");
		type(set, R.id.et_pwd, "abc123456");
		set.findViewById(R.id.btn_register).performClick();
		idleUntil(() -> "验证码错误或密码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code creates no user.
		assertNull(backend.find("users", "mobile", "13700000000"));
	}

	/** The user id that the login stored. */
	static String storedUserid() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userlogin", Context.MODE_PRIVATE)
				.getString("userid", "");
	}

	@Test
	public void qqAndSinaLoginEachFindOrCreateTheirOwnUser() throws Exception {
		// The row count before any login, so that each new user shows as +1.
		int before = backend.table("users").size();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.ll_qqlog).performClick();
		idleUntil(login::isFinishing);
		String qq = storedUserid();
		assertEquals(before + 1, backend.table("users").size());
		// QQ tokens carry the 2:qq- prefix; Sina tokens, checked below, carry 1:sina-.
		assertTrue(String.valueOf(backend.find("users", "id", qq).get("token")).startsWith("2:qq-"));
		// userstatus "1" is stored after a third-party login.
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("userlogin", Context.MODE_PRIVATE)
				.getString("userstatus", ""));

		// On the same screen, though it is finishing, Sina creates a second user and replaces the
		// stored id.
		login.findViewById(R.id.ll_sinalog).performClick();
		idleUntil(() -> !qq.equals(storedUserid()));
		assertEquals(before + 2, backend.table("users").size());
		assertTrue(String.valueOf(backend.find("users", "id", storedUserid()).get("token")).startsWith("1:sina-"));

		// A repeat QQ login finds the existing user: the stored id returns to it and no row is
		// added.
		Login second = Robolectric.buildActivity(Login.class).setup().get();
		second.findViewById(R.id.ll_qqlog).performClick();
		idleUntil(() -> qq.equals(storedUserid()));
		assertEquals(before + 2, backend.table("users").size());

		// the server fails: the wait ends and says so
		backend.fail("/XqUserAPI/doThirdPartyAdd", 500, "");
		// The third-party add endpoint answers 500 with an empty body for this login.
		Login failing = Robolectric.buildActivity(Login.class).setup().get();
		failing.findViewById(R.id.ll_qqlog).performClick();
		idleUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		// After the error toast the wait dialog is closed and the screen stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(failing.isFinishing());
	}

	@Test
	public void signInOnAnotherDeviceLogsOutHere() throws Exception {
		loginSeedUser();
		org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric
				.buildActivity(MainActivity.class).setup();
		// A new intent carrying conflict=true, delivered to the running main screen, shows the
		// conflict dialog.
		main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("conflict", true));
		AlertDialog conflict = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(conflict.isShowing());
		// Confirming opens Login, clears the stored id and finishes main.
		conflict.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(Login.class);
		assertEquals("", storedUserid());
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void resetPasswordReplacesTheOldOne() throws Exception {
		register("13655556666", "old123456");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.ll_forget_pwd).performClick();
		Activity res1 = next(com.quavetor.login.ResPassWord1.class);
		// An unregistered phone is refused with a toast.
		type(res1, R.id.et_phone, "13000000009");
		res1.findViewById(R.id.bt_res_ps2).performClick();
		idleUntil(() -> "账号错误".equals(ShadowToast.getTextOfLatestToast()));

		type(res1, R.id.et_phone, "13655556666");
		res1.findViewById(R.id.bt_res_ps2).performClick();
		ResPassWord2 res2 = next(ResPassWord2.class);
		// The reset code is read from the backend's record for this phone; the new password is
		// typed twice.
		type(res2, R.id.dx_code, backend.smsCode("13655556666"));
		type(res2, R.id.et_pwd, "new123456");
		type(res2, R.id.et_res_pwd, "new123456");
		res2.findViewById(R.id.bt_pw_sub).performClick();
		next(Login.class);

		// The old password is refused, and the new one logs in as the same users row.
		Login old = login("13655556666", "old123456");
		idleUntil(() -> "密码或账户错误".equals(ShadowToast.getTextOfLatestToast()));
		Login fresh = login("13655556666", "new123456");
		idleUntil(fresh::isFinishing);
		assertEquals(backend.find("users", "mobile", "13655556666").get("id"), XQApplication.userid);
	}
}
