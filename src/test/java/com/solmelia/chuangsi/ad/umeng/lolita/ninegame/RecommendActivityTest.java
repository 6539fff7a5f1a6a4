package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavik.android.embedbrowser.EmbedBrowserActivity;
import com.solmelia.chuangsi.ad.umeng.lolita.adapter.RecommendAdapter;
import com.solmelia.chuangsi.ad.umeng.lolita.data.model.AppEntry;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.AppConfig;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.start();
	}

	@After
	public void tearDown() {
		Screens.stop();
	}

	private static RecommendActivity open() {
		return Robolectric.buildActivity(RecommendActivity.class).setup().get();
	}

	@Test
	public void listShowsTheServersEntriesWithIconsAndOpensOneInTheBrowser() {
		// opened from the main menu, as its recommend button does: with the interstitial and app wall
		AppConfig.buildRecommendAds = true;
		RecommendActivity recommend = open();
		assertFalse(AppConfig.buildRecommendAds);
		// The adapter field stays null until the server's list has arrived.
		Screens.waitUntil(() -> recommend.adapter != null);
		RecommendAdapter adapter = recommend.adapter;
		assertTrue(adapter.getCount() > 0);
		for (int i = 0; i < adapter.getCount(); i++) {
			// No entry keyed lolita may reach the list.
			assertNotEquals("lolita", ((AppEntry) adapter.getItem(i)).getKey());
		}
		ListView list = recommend.listView;
		// Icons are scaled to 9% of the screen width; for a width of 320 px that is (int) 28.8 =
		// 28 px. Waiting until every row's bitmap has this width shows that all icons have loaded
		// and been scaled.
		int iconSize = (int) (recommend.screenWidth * 0.09f);
		Screens.waitUntil(() -> {
			// The rows are checked only once the list has one child per entry.
			if (list.getChildCount() != adapter.getCount()) {
				return false;
			}
			for (int i = 0; i < list.getChildCount(); i++) {
				ImageView logo = (ImageView) list.getChildAt(i).findViewById(R.id.logoImageView);
				if (((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() != iconSize) {
					return false;
				}
			}
			return true;
		});
		AppEntry first = (AppEntry) adapter.getItem(0);
		assertEquals(first.getName(),
				((TextView) list.getChildAt(0).findViewById(R.id.nameTextView)).getText().toString());

		// The row click must start EmbedBrowserActivity with the entry's URL as its data. Building
		// that activity from the captured intent checks that its web view loads the same URL.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(recommend).getNextStartedActivity();
		assertEquals(EmbedBrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(first.getUrl(), intent.getDataString());
		EmbedBrowserActivity browser = Robolectric.buildActivity(EmbedBrowserActivity.class, intent).setup().get();
		assertEquals(first.getUrl(), shadowOf(browser.getWebView()).getLastLoadedUrl());
	}

	private static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Compares the latest dialog's title and message views with the given string resources.
	 */
	private static void assertSignInDialog(int title, int message) {
		assertEquals(Screens.string(title), dialogText(R.id.dialog_title));
		assertEquals(Screens.string(message), dialogText(R.id.dialog_message));
	}

	@Test
	public void notLoggedInTheLoginButtonOpensLoginAndSignInAsksToLogIn() {
		RecommendActivity recommend = open();
		// With no stored login, the logged-in layout stays hidden.
		assertEquals(View.INVISIBLE, recommend.findViewById(R.id.yidenglubuju).getVisibility());
		recommend.signInImage.performClick();
		assertSignInDialog(R.string.qiandao3, R.string.qiandao4);
		// dialog_postbtn2 is the dialog's OK button, and clicking it dismisses the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_postbtn2).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		recommend.findViewById(R.id.denglu).performClick();
		// The login button both starts LoginMainActivity and finishes this screen.
		assertTrue(recommend.isFinishing());
		assertEquals(LoginMainActivity.class.getName(),
				shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the sign-in image and waits for the server's answer to show. */
	private static void signIn(RecommendActivity recommend) {
		recommend.signInImage.performClick();
		// The image is disabled as soon as it is tapped. The progress dialog closing marks the
		// arrival of the server's answer.
		assertFalse(recommend.signInImage.isEnabled());
		Screens.waitUntil(() -> !recommend.progressDialog.isShowing());
	}

	@Test
	public void dailySignInRewardsTheFirstOfADayOnce() {
		RecommendActivity recommend = Screens.registerAndLogin(Screens.newName());
		int gold = GoldStore.getWallet().getGold();
		signIn(recommend);
		assertSignInDialog(R.string.qiandao7, R.string.qiandao5);
		// The first sign-in of the day adds 40 gold. Reloading the wallet from storage shows that
		// the reward was saved as well as held in memory.
		assertEquals(gold + 40, GoldStore.getWallet().getGold());
		GoldStore.loadWallet(recommend);
		assertEquals(gold + 40, GoldStore.getWallet().getGold());

		// OK lets the user ask again: signed in, but no second reward the same day
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_postbtn2).performClick();
		assertTrue(recommend.signInImage.isEnabled());
		// A second sign-in on the same day shows another message and leaves the gold unchanged.
		signIn(recommend);
		assertSignInDialog(R.string.qiandao7, R.string.qiandao6);
		assertEquals(gold + 40, GoldStore.getWallet().getGold());
	}

	private static void storeLogin(String id) {
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
		// commit writes at once, so the screen opened next reads this login. State "1" with an id
		// the server does not know makes the sign-in ask the user to log in.
		editor.putString("state", "1").putString("id", id).putString("nickname", "nobody").commit();
	}

	@Test
	public void signInOfAnUnknownUserAsksToLogInAndAFailedRequestLetsTryAgain() throws Exception {
		storeLogin("no-such-id");
		RecommendActivity recommend = open();
		signIn(recommend);
		assertSignInDialog(R.string.qiandao3, R.string.qiandao4);

		String server = System.getProperty("lolita.server");
		// Binding port 0 picks a free port, and closing the socket leaves it unused, so requests
		// to it are refused and the sign-in fails with an I/O error.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("lolita.server", "http://127.0.0.1:" + socket.getLocalPort());
		try {
			RecommendActivity failing = open();
			Screens.expectToast(R.string.io_exception, () -> signIn(failing));
			// After the failure the image is enabled again, so the user can tap it once more.
			assertTrue(failing.signInImage.isEnabled());
		} finally {
			System.setProperty("lolita.server", server);
		}
	}

	@Test
	public void logoutThroughTheConfirmDialogClearsTheLogin() {
		RecommendActivity recommend = Screens.registerAndLogin(Screens.newName());
		recommend.findViewById(R.id.denglu).performClick();
		// While logged in, the login button asks to confirm the logout, and dialog_postbtn
		// confirms it.
		assertEquals(Screens.string(R.string.is_backdenglu), dialogText(R.id.dialog_prompt));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_postbtn).performClick();

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		SharedPreferences prefs = recommend.getSharedPreferences("Login", Context.MODE_PRIVATE);
		// Logout stores state "0" and removes id and nickname instead of blanking them. The login
		// layout then shows again, and the button leads to LoginMainActivity.
		assertEquals("0", prefs.getString("state", null));
		assertFalse(prefs.contains("id"));
		assertFalse(prefs.contains("nickname"));
		assertEquals(View.VISIBLE, recommend.findViewById(R.id.denglubuju).getVisibility());
		assertEquals(View.INVISIBLE, recommend.findViewById(R.id.yidenglubuju).getVisibility());
		recommend.findViewById(R.id.denglu).performClick();
		assertEquals(LoginMainActivity.class.getName(),
				shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
	}
}
