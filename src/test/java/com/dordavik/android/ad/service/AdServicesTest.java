/*
 * Robolectric tests of the ad services. MysteriousAdService, on create, adds an overlay window
 * holding a GiftBoxView and a CloseButton, downloads giftbox.png and shows it. Closing the overlay
 * or tapping the box removes it, and the tap also opens applist_sdk.html with an empty pub in
 * EmbedBrowserActivity. ResourcePreloadService saves each URL of its "urls" extra under the URL's
 * last path segment, as data-URI text. InterstitialAdService and AppwallService hand themselves to
 * clients through their binders.
 */
package com.dordavik.android.ad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dordavik.android.ad.AdFloatView;
import com.dordavik.android.ad.Await;
import com.dordavik.android.ad.util.widget.CloseButton;
import com.dordavik.android.ad.util.widget.GiftBoxView;
import com.dordavik.android.embedbrowser.EmbedBrowserActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdServicesTest {

	private String server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start().url();
	}

	@Test
	public void giftBoxOverlayShowsItsImageUntilClosed() throws Exception {
		MysteriousAdService service = Robolectric.buildService(MysteriousAdService.class).create().get();
		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		List<?> views = windows.getViews();
		// The test takes the last window view as the overlay the service added on create.
		RelativeLayout overlay = (RelativeLayout) views.get(views.size() - 1);
		final GiftBoxView giftBox = (GiftBoxView) overlay.getChildAt(0);
		final File image = new File(service.getFilesDir(), "giftbox.png");
		// The image is downloaded off the main thread, so the wait covers both the saved file and
		// the drawable set from it.
		Await.until(() -> image.exists() && giftBox.getDrawable() != null);

		CloseButton close = (CloseButton) overlay.getChildAt(1);
		close.performClick();
		assertFalse(windows.getViews().contains(overlay));
	}

	@Test
	public void tappingTheGiftBoxOpensTheAppList() throws Exception {
		MysteriousAdService service = Robolectric.buildService(MysteriousAdService.class).create().get();
		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		RelativeLayout overlay = (RelativeLayout) windows.getViews().get(windows.getViews().size() - 1);
		// The tap alone closes the overlay; no close click is needed.
		overlay.getChildAt(0).performClick();
		assertFalse(windows.getViews().contains(overlay));
		Intent intent = shadowOf(service.getApplication()).getNextStartedActivity();
		assertEquals(EmbedBrowserActivity.class.getName(), intent.getComponent().getClassName());
		// No tag was configured, so the pub parameter is empty.
		assertTrue(intent.getDataString().endsWith("/applist_sdk.html?pub="));
	}

	@Test
	public void preloadSavesEachUrlOfItsIntentInTheFilesFolder() throws Exception {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(server + "/s/uae/g/09/ad/1001.png");
		Intent intent = new Intent().putStringArrayListExtra("urls", urls);
		// startCommand delivers the intent, with flags 0 and start id 1, which is when the service
		// reads its urls extra.
		ResourcePreloadService service = Robolectric.buildService(ResourcePreloadService.class, intent)
				.create().startCommand(0, 1).get();
		// The saved name is the URL's last path segment, 1001.png, and the folder path is dropped.
		final File saved = new File(service.getFilesDir(), "1001.png");
		Await.until(() -> saved.length() > 0);
		// The file holds text rather than raw image bytes, so it is read as ASCII and checked as a
		// PNG data URI.
		String data = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII);
		assertTrue(data, data.startsWith("data:image/png;base64,iVBORw0KGgo"));
	}

	@Test
	public void boundServicesHandTheirClientsTheService() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InterstitialAdService interstitial = Robolectric.buildService(InterstitialAdService.class).create().get();
		InterstitialBinder binder = (InterstitialBinder) interstitial.onBind(new Intent());
		// The activity and the ad content are set on the service through the binder. After 100 ms
		// of looper time, the service has built a dialog that holds the ad in its content view and
		// shows it.
		binder.service.activity = activity;
		AdFloatView ad = new AdFloatView(activity);
		binder.service.adContent = ad;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// the dialog the service builds holds the client's ad and shows
		assertEquals(android.R.id.content, ((ViewGroup) ad.getParent()).getId());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		AppwallService appwall = Robolectric.buildService(AppwallService.class).create().get();
		// The binder's service field is the very instance that created it.
		assertSame(appwall, ((AppwallBinder) appwall.onBind(new Intent())).service);
	}
}
