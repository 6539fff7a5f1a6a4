package com.dordavik.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.R;
import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.RecommendActivity;
import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.ViewActivity;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.AppConfig;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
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

	private static View ball(ShadowWindowManagerImpl windows) {
		for (View view : windows.getViews()) {
			if (view instanceof CountdownView) {
				return view;
			}
		}
		return null;
	}

	@Test
	public void recommendScreenShowsTheBannerAndTheWallBall() throws Exception {
		String server = StandInServer.start().url();
		System.setProperty("robolectric.bindRealServices", "true");
		// as the app's start and the main menu's recommend button do
		Robolectric.buildActivity(ViewActivity.class).setup();
		AppConfig.debugEnabled = true;
		ActivityController<RecommendActivity> controller = Robolectric.buildActivity(RecommendActivity.class).setup();
		RecommendActivity recommend = controller.get();
		final AdWebView banner = (AdWebView) ((LinearLayout) recommend.findViewById(R.id.layout_ad)).getChildAt(0);
		final ShadowWindowManagerImpl windows = Shadow.extract(recommend.getSystemService(Context.WINDOW_SERVICE));
		Await.until(() -> shadowOf(banner).getLastLoadedUrl() != null && ball(windows) != null);
		assertEquals(server + "/admaster/banner.html?pub=BANNER_AD_TAG", shadowOf(banner).getLastLoadedUrl());

		// the wall's ball goes while the screen is paused and comes back on resume
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ball(windows));
		controller.resume();
		Await.until(() -> ball(windows) != null);
	}
}
