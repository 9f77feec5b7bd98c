package com.quavetor;

import static org.robolectric.Shadows.shadowOf;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import backend.Backend;

/** Starts the backend stand-in on the port that quavetor.server names, and waits on the app's main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		// The port comes from the quavetor.server URI. One backend serves all the tests of a
		// class.
		backend = Backend.start(URI.create(System.getProperty("quavetor.server")).getPort());
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** A new process: no one logged in, no main screen alive. */
	@Before
	public void freshProcess() {
		com.quavetor.globle.XQApplication.userid = "";
		com.quavetor.main.MainActivity.mainActivity = null;
		com.quavetor.service.AgreeService.yystart = 0;
		com.quavetor.service.AgreeService.floatView = null;
		com.quavetor.service.AgreeService.prepareFloat = null;
		com.easemob.chat.EMChatManager.getInstance().logout();
		backend.heal();
	}

	/** Logs in through the login screen as the seed user 1 and waits until the login is done. */
	protected static void loginSeedUser() throws InterruptedException {
		com.quavetor.login.Login login = AccountTest.login("13900000001", "abc12345");
		idleUntil(login::isFinishing);
		// Removes every queued start, so the test's own next() calls only see later screens.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the main screen that the login opens
		}
	}

	/** Runs the main looper until the condition holds, for at most twenty seconds. */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		idleUntil(condition, 20000);
	}

	/** Runs the main looper until the condition holds, for at most the given time. */
	protected static void idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in time");
	}

	/** A finger pulls a pull-to-refresh view down from its top (or up from its bottom) and lets go. */
	protected static void pull(View view, boolean down) {
		View content = ((PullToRefreshBase<?>) view).getRefreshableView();
		if (content instanceof ListView) {
			// Scrolls the list to its end first, 50 × 200 = 10000 px, so the gesture counts as a
			// pull rather than a scroll.
			for (int i = 0; i < 50; i++) {
				((ListView) content).scrollListBy(down ? -200 : 200);
			}
		} else {
			content.scrollTo(0, down ? 0 : content.getHeight());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, from = down ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			// There are ten steps of at least 40 px. A 900 px view moves 60 px per step, 600 px in
			// total.
			float y = from + (down ? 1 : -1) * i * Math.max(40, view.getHeight() / 15f);
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, from, 0));
	}

	/** All the texts shown under a view. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		// Only views that are shown count. An empty text still adds a blank line.
		if (view instanceof TextView && view.isShown()) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
