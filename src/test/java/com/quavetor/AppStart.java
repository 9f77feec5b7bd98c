/*
 * Runs the guide, then the screen it starts, and captures each main tab. The second Guide run is
 * the one whose started activity is followed. That activity is built with the started intent and
 * waited on until a given text shows. Each tab click is followed by about a second of looper
 * pumping, after which show lays the window out at 720×1280 px, saves it as a PNG and prints its
 * visible texts.
 */
package com.quavetor;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;

import com.quavetor.main.Guide;
import com.quavetor.main.MainActivity;

import cn.brimeno.quavetor.R;

/**
 * The start, not a test (surefire leaves it out unless asked for by name): starts the app as Android does, with
 * the backend stand-in, saves a PNG of each screen it reaches under target/screens and prints the texts shown.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity guide = Robolectric.buildActivity(Guide.class).setup().get();
		show("1-guide", guide);
		guide.finish();
		guide = Robolectric.buildActivity(Guide.class).setup().get();
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idleUntil(() -> texts(main.getWindow().getDecorView()).contains("热门问题"));
		// The looper is not pumped during this pause; work posted meanwhile runs in the tab loop.
		Thread.sleep(1500);
		int[] tabs = { R.id.main_rb_seek, R.id.main_rb_chat, R.id.main_rb_explorer, R.id.main_rb_user };
		String[] names = { "2-home", "3-chat", "4-explorer", "5-user" };
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) main.findViewById(tabs[i])).performClick();
			// 40 rounds of idle plus a 25 ms sleep, about 1 s in all, let worker threads post
			// their results and the looper run them before the capture.
			for (int k = 0; k < 40; k++) {
				shadowOf(android.os.Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			show(names[i], main);
		}
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// 360×640 dp at xhdpi (2 px per dp) is 720×1280 px, matching the @Config qualifiers.
		root.measure(View.MeasureSpec.makeMeasureSpec(360 * 2, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640 * 2, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// An existing PNG of the same name is overwritten.
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("=== " + name + " (target/screens/" + name + ".png)\n" + onScreen(root));
	}

	/** The texts of the views that show on the screen. */
	private static String onScreen(View view) {
		// A hidden view, or one with no part on screen, adds nothing, and neither does its
		// subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Unlike AppTestBase.texts, this leaves out empty texts and off-screen views.
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
			sb.append(((android.widget.TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				sb.append(onScreen(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
