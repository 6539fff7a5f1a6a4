package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import com.dordavik.android.ad.AdWebView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** The help screen shows its text and a dordavik banner, which shows once its page has loaded. */
public class HelpActivityTest extends MiniGameTestBase {

	@Test
	public void helpShowsItsTextAndABanner() throws Exception {
		StandInServer server = StandInServer.start();
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		ArrayList<View> found = new ArrayList<View>();
		help.getWindow().getDecorView().findViewsWithText(found, help.getString(R.string.minigames_help_text),
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());

		LinearLayout adLayout = (LinearLayout) help.findViewById(R.id.layout_ad);
		assertTrue(adLayout.getChildAt(0) instanceof AdWebView);
		AdWebView banner = (AdWebView) adLayout.getChildAt(0);
		assertEquals("BANNER_AD_TAG", banner.getConfig().getValue());
		// the banner page comes from the ad server once the ad master is authorized
		String page = null;
		// Polls up to 100 times, 100 ms apart, idling the main looper each time. The banner URL is
		// loaded only after the ad authorization returns from another thread.
		for (int i = 0; i < 100 && page == null; i++) {
			Thread.sleep(100);
			idle(0);
			page = shadowOf(banner).getLastLoadedUrl();
		}
		assertEquals(server.url() + "/admaster/banner.html?pub=BANNER_AD_TAG", page);
		assertEquals(View.GONE, banner.getVisibility());
		// Robolectric's WebView never finishes a load on its own, so onPageFinished is called by
		// hand to make the banner visible.
		shadowOf(banner).getWebViewClient().onPageFinished(banner, page);
		idle(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}
}
