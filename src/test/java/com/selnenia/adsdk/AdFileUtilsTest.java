/*
 * Robolectric tests for the ad SDK singleton. They check that the singleton holds the application
 * as its context, that the recommend screen's entrance badge shows the update count from the
 * feature request and that a tap clears it, and that switched-off parts do nothing. setUp starts
 * StandInServer and clears the count before each test. settle drives the main looper while
 * background requests finish, so their results reach the singleton and the views.
 */
package com.selnenia.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.selnenia.adsdk.entrance.EntranceView;
import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.R;
import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.RecommendActivity;
import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.ViewActivity;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdFileUtilsTest {

	private Application app;
	private AdFileUtils sdk;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		sdk = AdFileUtils.getInstance();
		// getInstance hands every test the same object, so a count left by an earlier test would
		// break the exact counts asserted here.
		sdk.resetUpdateCount();
	}

	/** Waits, bounded, for the requests' workers and runs what they post to the main thread. */
	static void settle(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// After the 10-second limit it returns without failing, so the caller's own assertions
		// report what never arrived.
		long end = System.currentTimeMillis() + 10000;
		do {
			// idle runs whatever the workers have posted to the main thread so far, and done is
			// checked only after that, so a result and its view updates are seen together;
			// otherwise it polls every 20 ms.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	private EntranceView entranceOf(Activity activity) {
		View chest = activity.findViewById(app.getResources().getIdentifier(
				"com_selnenia_adsdk_app_entrance_chest_view", "id", app.getPackageName()));
		// The chest view sits two levels below the EntranceView, so its grandparent is the
		// entrance; with no entrance on screen the lookup finds nothing and this returns null.
		return chest == null ? null : (EntranceView) chest.getParent().getParent();
	}

	private TextView badgeOf(EntranceView entrance) {
		return (TextView) entrance.findViewById(app.getResources().getIdentifier(
				"com_selnenia_adsdk_update_total_value", "id", app.getPackageName()));
	}

	@Test
	public void sdkStartsWithTheApp() {
		assertSame(app, AdFileUtils.context);
	}

	@Test
	public void recommendScreenShowsTheEntranceWithTheFeatureCountATapClearsIt() throws Exception {
		// set by other tests, it would add the app wall, whose service this test does not bind
		AppConfig.buildRecommendAds = false;
		Robolectric.buildActivity(ViewActivity.class).setup();
		ActivityController<RecommendActivity> controller = Robolectric.buildActivity(RecommendActivity.class).setup();
		RecommendActivity activity = controller.get();
		final EntranceView entrance = entranceOf(activity);
		// Waits until the feature request's result has raised the count above zero.
		settle(() -> sdk.updateCount > 0);
		// features.txt: feature 6 shows group 2 with its two apps; group 1 is not visible.
		assertEquals(2, sdk.updateCount);
		assertEquals(View.VISIBLE, badgeOf(entrance).getVisibility());
		assertEquals("2", badgeOf(entrance).getText().toString());
		// in the top right corner, clear of the screen's back button on the left
		Rect back = new Rect(), at = new Rect();
		activity.findViewById(R.id.backButton).getGlobalVisibleRect(back);
		entrance.getGlobalVisibleRect(at);
		assertFalse(at + " covers the back button " + back, Rect.intersects(back, at));

		// performClick runs the listener at once on this thread, so the count and badge can be
		// read straight after.
		entrance.performClick();
		assertEquals(0, sdk.updateCount);
		assertEquals(View.GONE, badgeOf(entrance).getVisibility());

		// Stopping the screen takes the entrance out of its views, so the chest lookup then comes
		// back empty.
		controller.stop();
		assertNull(entranceOf(activity));
	}

	@Test
	public void switchedOffPartsDoNotRun() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk.setEntranceEnabled(false);
		sdk.setFeatureEnabled(false);
		try {
			sdk.showEntrance(activity);
			assertNull(entranceOf(activity));
			sdk.setFeatureId(6);
			sdk.requestFeature();
			// There is no condition to wait for here, so a fixed 300 ms gives any worker that
			// wrongly started time to post, and idle then runs what it posted; a count still at 0
			// shows nothing ran.
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, sdk.updateCount);
		} finally {
			sdk.setEntranceEnabled(true);
			sdk.setFeatureEnabled(true);
		}
	}
}
