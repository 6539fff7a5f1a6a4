/*
 * Robolectric tests of AdWebView and AdDialog against the test server. A banner loads the admaster
 * page with its tag as pub, shows itself once that page finishes, and sends followed links to
 * EmbedBrowserActivity. It keeps a key file that lets later banners load at once, until the file
 * is set back two days. An empty tag is reported as load failure 1, and no SDKJSInterface bridge
 * is added below API 17. An interstitial reports play, loaded and clicked, then closed when its
 * close button dismisses the dialog. setUp starts the server before building the activity, and
 * waits for SDK threads go through Await.until.
 */
package com.dordavik.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.dordavik.android.ad.base.AdBase;
import com.dordavik.android.embedbrowser.EmbedBrowserActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdWebViewTest {

	/** Writes down the AdBase callbacks the SDK reaches. */
	static class Recorder extends AdBase {
		/**
		 * Each callback appends one string in arrival order, so a test compares the whole list at
		 * once. Clicks carry message.what and failures carry their error code.
		 */
		final List<String> calls = new ArrayList<String>();

		@Override
		protected void onAdClicked(Message message) {
			calls.add("clicked " + message.what);
		}

		@Override
		protected void onAdFailedToLoad(int errorCode) {
			calls.add("failed " + errorCode);
		}

		@Override
		protected void onAdPlay(Message message) {
			calls.add("play");
		}

		@Override
		protected void onAdLoaded() {
			calls.add("loaded");
		}

		@Override
		protected void onAdClosed() {
			calls.add("closed");
		}
	}

	/**
	 * Base URL of the test server; the expected ad page URLs are built from it.
	 */
	private String server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start().url();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Builds an AdTag whose value the SDK sends as the pub query parameter of the page it loads.
	 */
	private static AdTag tag(String pub) {
		AdTag tag = new AdTag();
		tag.setValue(pub);
		return tag;
	}

	@Test
	public void bannerLoadsTheAdMasterPageAfterAuthorization() throws Exception {
		final AdWebView banner = new AdWebView(activity, AdSize.BANNER);
		banner.setConfig(tag("BANNER_AD_TAG"));
		// The URL is set from an SDK thread, so the test pumps the main looper until one appears
		// rather than checking right after setConfig.
		Await.until(() -> shadowOf(banner).getLastLoadedUrl() != null);
		String page = server + "/admaster/banner.html?pub=BANNER_AD_TAG";
		assertEquals(page, shadowOf(banner).getLastLoadedUrl());

		// without a listener the banner shows itself once its page has loaded
		assertEquals(View.GONE, banner.getVisibility());
		// The engine's page-finished callback is played by hand because the shadow WebView fetches
		// nothing. The idle that follows runs whatever that callback posted, which is what makes
		// the banner visible.
		shadowOf(banner).getWebViewClient().onPageFinished(banner, page);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());

		// a followed link opens in the in-app browser
		shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, server + "/ad");
		// getNextStartedActivity takes the intent the WebViewClient started on the application;
		// its data is the followed link itself.
		Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(EmbedBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(server + "/ad", browser.getDataString());
	}

	@Test
	public void keptKeyLoadsAtOnceUntilItExpires() throws Exception {
		AdWebView first = new AdWebView(activity, AdSize.BANNER);
		first.setConfig(tag("BANNER_AD_TAG"));
		// Waits for both the key file and the first load, so the next banner finds the key on
		// disk.
		Await.until(() -> first.adMaster.getKeyFile().exists() && shadowOf(first).getLastLoadedUrl() != null);

		AdWebView fresh = new AdWebView(activity, AdSize.BANNER);
		fresh.setConfig(tag("BANNER_AD_TAG"));
		// With a kept key, setConfig loads the page before it returns: the fresh banner has the
		// same URL with no Await in between.
		assertEquals(shadowOf(first).getLastLoadedUrl(), shadowOf(fresh).getLastLoadedUrl());

		// 2 * 86400000 ms is 48 hours. Backdating the key by that much makes it count as expired,
		// so the next banner has no URL right after setConfig, loads only after the wait, and
		// leaves the key unexpired again.
		assertTrue(first.adMaster.getKeyFile().setLastModified(System.currentTimeMillis() - 2 * 86400000L));
		final AdWebView expired = new AdWebView(activity, AdSize.BANNER);
		expired.setConfig(tag("BANNER_AD_TAG"));
		assertNull(shadowOf(expired).getLastLoadedUrl());
		Await.until(() -> shadowOf(expired).getLastLoadedUrl() != null);
		assertFalse(expired.adMaster.isKeyExpired());
	}

	@Test
	public void bannerWithoutPubReportsLoadFailure() throws Exception {
		AdWebView banner = new AdWebView(activity, AdSize.BANNER);
		Recorder listener = new Recorder();
		banner.setAdListener(listener);
		// An empty tag never loads a page. The failure reaches the listener through the main
		// looper, hence the idle, and arrives with error code 1.
		banner.setConfig(tag(""));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(List.of("failed 1"), listener.calls);
		assertNull(shadowOf(banner).getLastLoadedUrl());
	}

	@Test
	public void adPagesGetNoJavaBridgeBelowApi17() throws Exception {
		// below 17 a page reaches every public method of a bridge through reflection
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
		AdWebView banner = new AdWebView(activity, AdSize.BANNER);
		banner.setConfig(tag("pub-1"));
		// The bridge is looked up by the name the SDK would register; null means the page gets no
		// Java object at all.
		assertNull(shadowOf(banner).getJavascriptInterface("SDKJSInterface"));
	}

	@Test
	public void interstitialReportsItsPageAndItsClosing() throws Exception {
		// TALL_PORTRAIT gives the dialog an AdFullScreenView. The interstitial loads the same
		// banner.html page, with its own tag as pub.
		AdDialog interstitial = new AdDialog(activity, AdSize.TALL_PORTRAIT);
		final AdFloatView view = interstitial.adView;
		assertTrue(view instanceof AdFullScreenView);
		Recorder listener = new Recorder();
		interstitial.setAdListener(listener);
		interstitial.setConfig(tag("INTERSTITIAL_AD_TAG"));
		Await.until(() -> shadowOf(view).getLastLoadedUrl() != null);
		assertEquals(server + "/admaster/banner.html?pub=INTERSTITIAL_AD_TAG", shadowOf(view).getLastLoadedUrl());

		ShadowWebView web = shadowOf(view);
		// Progress 100 yields play, page finished yields loaded, and the followed link yields a
		// click with what 24. They arrive in that order once the idle delivers them.
		web.getWebChromeClient().onProgressChanged(view, 100);
		web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
		web.getWebViewClient().shouldOverrideUrlLoading(view, server + "/ad");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(List.of("play", "loaded", "clicked 24"), listener.calls);

		// its listener shows it; its close button dismisses it
		interstitial.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, view.getVisibility());
		// The close button is the second child of the ad view's grandparent. Clicking it dismisses
		// the dialog and adds closed as the fourth recorded call, after the three above.
		ViewGroup root = (ViewGroup) view.getParent().getParent();
		root.getChildAt(1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("closed", listener.calls.get(3));
	}
}
