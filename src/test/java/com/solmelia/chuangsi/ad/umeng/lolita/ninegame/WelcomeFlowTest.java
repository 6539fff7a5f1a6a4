/*
 * Follows the app's start screen by screen, using the main looper's clock. The welcome screen must
 * start ViewActivity and finish itself. ViewActivity must register its surface as the app's shared
 * video view and start MainActivity. MainActivity must then set its opening clip on that shared
 * view.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The app's start: the welcome logo, then the shared video view, then the main menu. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeFlowTest {

	@Test
	public void welcomeLeadsThroughTheVideoViewToTheMainMenu() throws Exception {
		StandInServer.start();
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// At 1.9 s nothing has started yet, just before the 2 s at which the logo shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(welcome).getNextStartedActivity());

		// the logo shows after 2 s and its animation leads on
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(ViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		ViewActivity bottom = Robolectric.buildActivity(ViewActivity.class, next).setup().get();
		MyApp app = (MyApp) bottom.getApplication();
		// assertSame checks that it is the very same view object, not merely an equal one.
		assertSame(bottom.findViewById(R.id.videoSurfaceView), app.getVideoView());
		next = shadowOf(bottom).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		Robolectric.buildActivity(MainActivity.class, next).setup();
		// The main menu plays its opening clip on the shared view kept by the app.
		assertEquals("shouye-kaichang.mp4", app.getVideoView().videoName);
	}
}
