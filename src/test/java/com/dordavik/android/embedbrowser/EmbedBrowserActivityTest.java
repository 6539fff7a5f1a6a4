/*
 * Tests EmbedBrowserActivity. It loads its intent's data URL, follows links in place, shows its
 * loading layout while a page loads and enables back once there is history. Its buttons go back,
 * forward, reload, open the page in another app and finish. Downloads go to DownloadManager under
 * the name from the content disposition. A link that no activity can take is still consumed
 * without finishing, and below API 17 pages get no SDKJSInterface bridge.
 */
package com.dordavik.android.embedbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmbedBrowserActivityTest {

	@Test
	public void browserLoadsItsIntentUrlAndItsButtonsWork() throws Exception {
		String server = StandInServer.start().url();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(server + "/appwall/applist_sdk.html"));
		intent.setClass(RuntimeEnvironment.getApplication(), EmbedBrowserActivity.class);
		EmbedBrowserActivity activity = Robolectric.buildActivity(EmbedBrowserActivity.class, intent).setup().get();
		WebView web = activity.getWebView();
		ShadowWebView shadow = shadowOf(web);
		assertEquals(server + "/appwall/applist_sdk.html", shadow.getLastLoadedUrl());
		// With no history yet, back starts disabled.
		assertFalse(activity.getBackButton().isEnabled());

		// a followed link is loaded in place; when its page is there (the engine's history and
		// callbacks, played here), the loading bar goes and back comes alive
		shadow.pushEntryToHistory(server + "/appwall/applist_sdk.html");
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, server + "/page2");
		assertEquals(server + "/page2", shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(server + "/page2");
		shadow.getWebViewClient().onPageStarted(web, server + "/page2", null);
		assertEquals(View.VISIBLE, activity.getLoadingLayout().getVisibility());
		shadow.getWebViewClient().onPageFinished(web, server + "/page2");
		assertEquals(View.GONE, activity.getLoadingLayout().getVisibility());
		assertTrue(activity.getBackButton().isEnabled());
		// The buttons have fixed ids, and id 3 goes back. Going back leaves page2 ahead, so
		// forward becomes possible.
		activity.findViewById(3).performClick();
		assertEquals(server + "/appwall/applist_sdk.html", web.getUrl());
		assertTrue(web.canGoForward());
		// Id 4 goes forward, back to page2.
		activity.findViewById(4).performClick();
		assertEquals(server + "/page2", web.getUrl());

		// Id 5 reloads, so the last loaded URL stays page2.
		activity.findViewById(5).performClick();
		assertEquals(server + "/page2", shadow.getLastLoadedUrl());
		// Id 6 sends the current page out as a plain ACTION_VIEW intent.
		activity.findViewById(6).performClick();
		Intent outside = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(server + "/page2", outside.getDataString());

		// a download goes to the download manager, under the name it is given
		shadow.getDownloadListener().onDownloadStart(server + "/files/wall.apk", "agent",
				"attachment; filename=wall.apk", "application/vnd.android.package-archive", 10);
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(downloads)
				.getRequest(((DownloadCompleteReceiver) EmbedBrowserActivity.downloadReceiver).downloadId);
		assertEquals(Uri.parse(server + "/files/wall.apk"), shadowOf(request).getUri());
		assertTrue(shadowOf(request).getDestination().toString().endsWith("/wall.apk"));

		// Id 7 finishes the browser.
		activity.findViewById(7).performClick();
		assertTrue(activity.isFinishing());
	}

	private static EmbedBrowserActivity open(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setClass(RuntimeEnvironment.getApplication(), EmbedBrowserActivity.class);
		return Robolectric.buildActivity(EmbedBrowserActivity.class, intent).setup().get();
	}

	@Test
	public void linkThatNoAppTakesLeavesTheBrowserOnItsPage() throws Exception {
		EmbedBrowserActivity activity = open(StandInServer.start().url() + "/page2");
		// checkActivities(true) makes starting an unresolvable intent throw. The test shows that
		// the browser absorbs this: the link still counts as handled, and the activity does not
		// finish.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WebView web = activity.getWebView();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nosuchapp://open"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pagesGetNoJavaBridgeBelowApi17() throws Exception {
		// below 17 a page reaches every public method of a bridge through reflection
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
		EmbedBrowserActivity activity = open(StandInServer.start().url() + "/page2");
		assertNull(shadowOf(activity.getWebView()).getJavascriptInterface("SDKJSInterface"));
	}
}
