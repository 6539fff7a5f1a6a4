/*
 * Drives the app's own RecommendActivity with recommend ads switched on. Its banner loads the
 * admaster page with BANNER_AD_TAG, and the wall ball appears among the window views. The ball
 * leaves with its fade countdown on pause, returns on resume, fades once after showing and is gone
 * after destroy. The interstitial loads with INTERSTITIAL_AD_TAG, shows only once its page
 * finishes, and closes from its close button. Real service binding is set in open and cleared
 * after each test.
 */
package com.dordavik.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.R;
import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.RecommendActivity;
import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.ViewActivity;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.AppConfig;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

/** The ads as the app runs them: from the recommend screen. */
@RunWith(RobolectricTestRunner.class)
public class RecommendAdsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// before the app starts, so that nothing of it calls the code's own hosts
		StandInServer.start();
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.bindRealServices");
	}

	/**
	 * Returns the first CountdownView among the window views, or null when no ball is attached.
	 */
	private static View ball(ShadowWindowManagerImpl windows) {
		for (View view : windows.getViews()) {
			if (view instanceof CountdownView) {
				return view;
			}
		}
		return null;
	}

	/** Opens the recommend list as the app's start and the main menu's recommend button do. */
	private static ActivityController<RecommendActivity> open() {
		// Real service binding, a set-up ViewActivity and buildRecommendAds are all in place
		// before RecommendActivity is created, so its creation sees them.
		System.setProperty("robolectric.bindRealServices", "true");
		Robolectric.buildActivity(ViewActivity.class).setup();
		AppConfig.buildRecommendAds = true;
		return Robolectric.buildActivity(RecommendActivity.class).setup();
	}

	@Test
	public void recommendScreenShowsTheBannerAndTheWallBall() throws Exception {
		String server = StandInServer.start().url();
		ActivityController<RecommendActivity> controller = open();
		RecommendActivity recommend = controller.get();
		// The banner is taken as the first child of the layout_ad container.
		final AdWebView banner = (AdWebView) ((LinearLayout) recommend.findViewById(R.id.layout_ad)).getChildAt(0);
		final ShadowWindowManagerImpl windows = Shadow.extract(recommend.getSystemService(Context.WINDOW_SERVICE));
		Await.until(() -> shadowOf(banner).getLastLoadedUrl() != null && ball(windows) != null);
		assertEquals(server + "/admaster/banner.html?pub=BANNER_AD_TAG", shadowOf(banner).getLastLoadedUrl());

		// the wall's ball goes while the screen is paused, its fade countdown with it, and comes back on resume
		CountdownView first = (CountdownView) ball(windows);
		// A message with what 0 on the ball's handler is its pending fade; pause has to remove
		// that message along with the view.
		assertTrue(first.handler.hasMessages(0));
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ball(windows));
		assertFalse(first.handler.hasMessages(0));
		controller.resume();
		Await.until(() -> ball(windows) != null);

		// 5 s after the ball shows it fades once, and the looper idles again
		CountdownView ball = (CountdownView) ball(windows);
		// Runs queued tasks one at a time, at most 100, until the what-0 message is gone. This way
		// a fade that re-posted itself would fail the next assertion instead of looping forever.
		for (int i = 0; i < 100 && ball.handler.hasMessages(0); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertFalse(ball.handler.hasMessages(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Only the full pause, stop and destroy sequence is checked to leave no ball behind.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ball(windows));
	}

	@Test
	public void recommendScreenShowsTheInterstitialOnceLoadedUntilClosed() throws Exception {
		String server = StandInServer.start().url();
		RecommendActivity recommend = open().get();
		// interstitialAd is not accessible from this package, so it is read by reflection.
		Field field = RecommendActivity.class.getDeclaredField("interstitialAd");
		field.setAccessible(true);
		final AdFloatView view = ((AdDialog) field.get(recommend)).adView;
		Await.until(() -> shadowOf(view).getLastLoadedUrl() != null);
		assertEquals(server + "/admaster/banner.html?pub=INTERSTITIAL_AD_TAG", shadowOf(view).getLastLoadedUrl());
		// No dialog exists before the page finishes, because RecommendAdCallback shows the
		// interstitial only from onAdLoaded.
		assertNull(ShadowDialog.getLatestDialog());

		// Finishing the page makes the SDK report loaded; after the idle, the callback has shown
		// the dialog.
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, view.getVisibility());
		((ViewGroup) view.getParent().getParent()).getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
	}
}
