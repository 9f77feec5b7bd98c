/*
 * Checks the first-run flow: the first Guide launch shows a three-page guide, a second launch
 * starts MainActivity and finishes itself, and the home screen then fills with server content
 * while guideStatus stays stored as 1.
 */
package com.quavetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.quavetor.main.Guide;
import com.quavetor.main.MainActivity;

import cn.brimeno.quavetor.R;

public class StartTest extends AppTestBase {

	@Test
	public void firstRunShowsGuideThenLaterRunOpensHomeWithServerData() throws Exception {
		Guide first = Robolectric.buildActivity(Guide.class).setup().get();
		ViewPager guide = (ViewPager) first.findViewById(R.id.guide);
		assertEquals(3, guide.getAdapter().getCount());
		first.finish();

		// This second launch shows no guide pages; it only starts MainActivity.
		Guide second = Robolectric.buildActivity(Guide.class).setup().get();
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		idleUntil(second::isFinishing);

		// Robolectric records started activities without launching them, so MainActivity is built
		// from the captured intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idleUntil(() -> texts(main.getWindow().getDecorView()).contains("如何面对分手"));
		String shown = texts(main.getWindow().getDecorView());
		assertTrue(shown, shown.contains("林静") && shown.contains("周明远") && shown.contains("总是失眠怎么办"));
		ViewPager banner = (ViewPager) main.findViewById(R.id.banner_gallery);
		assertNotNull(banner.getAdapter());
		assertTrue(banner.getAdapter().getCount() >= 3);
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("guidesp", Context.MODE_PRIVATE)
				.getString("guideStatus", ""));
	}
}
