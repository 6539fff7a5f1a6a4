/*
 * Tests MainActivity as ViewActivity starts it. Setup builds ViewActivity first and launches
 * MainActivity from the intent it started, so both share the application's video view. The tests
 * cover the opening clip and loop, the game and gift sub-menus, the screen each button opens and
 * the exit prompt. They also cover the shopping cart, whose prices appear only after the product
 * list loads and whose products add gold only when the SDK answers paid. AppConfig.billingState is
 * static, so it is set back to "no" before each start to keep a listed state from carrying over.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ninegame.payment.sdk.SDKCore;
import com.ninegame.payment.sdk.SDKError;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.AppConfig;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.VideoSurfaceView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.StandInServer;

/** The main menu from its own start: clips, sub-menus, exit, shopping cart and payments. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ViewActivity bottom;
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private VideoSurfaceView videoView;

	@Before
	public void startMainMenu() throws Exception {
		StandInServer.start();
		// a new process has not yet listed the products
		AppConfig.billingState = "no";
		bottom = Robolectric.setupActivity(ViewActivity.class);
		// MainActivity is built from the intent ViewActivity started, so it gets whatever extras
		// ViewActivity sets.
		controller = Robolectric.buildActivity(MainActivity.class, shadowOf(bottom).getNextStartedActivity()).setup();
		main = controller.get();
		videoView = ((MyApp) main.getApplication()).getVideoView();
	}

	@After
	public void answerUnpaid() {
		SDKCore.answerPaid(false);
	}

	private void complete() {
		shadowOf(videoView).getOnCompletionListener().onCompletion(null);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	private int visibility(int id) {
		return main.findViewById(id).getVisibility();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Sends a key down and a key up, as a real press does, since the activity may react to either.
	 */
	private void pressBack() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started activity off Robolectric's queue and returns its class name, or null
	 * when nothing was started. Each call consumes one intent.
	 */
	private String started() {
		Intent intent = shadowOf(main).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void openingClipThenTheLoop() {
		assertEquals("shouye-kaichang.mp4", videoView.videoName);
		assertTrue(videoView.isPlaying());
		complete();
		assertEquals("shouye-kong.mp4", videoView.videoName);
		assertTrue(videoView.isPlaying());
		complete();
		assertEquals("shouye-kong.mp4", videoView.videoName);

		// a tap on the menu skips the opening clip
		videoView.playFile(false, "shouye-kaichang.mp4", true);
		click(R.id.menu_layout);
		assertEquals("shouye-kong.mp4", videoView.videoName);
	}

	@Test
	public void subMenusOpenAndClose() {
		assertEquals(View.GONE, visibility(R.id.gameLayout));
		assertEquals(View.GONE, visibility(R.id.giftLayout));
		click(R.id.gameButton);
		assertEquals(View.VISIBLE, visibility(R.id.gameLayout));
		click(R.id.giftButton);
		assertEquals(View.GONE, visibility(R.id.gameLayout));
		assertEquals(View.VISIBLE, visibility(R.id.giftLayout));
		click(R.id.giftButton);
		assertEquals(View.GONE, visibility(R.id.giftLayout));
		click(R.id.gameButton);
		// A tap on the menu background closes an open sub-menu.
		click(R.id.menu_layout);
		assertEquals(View.GONE, visibility(R.id.gameLayout));

		// back closes an open sub-menu and asks nothing
		click(R.id.giftButton);
		pressBack();
		assertEquals(View.GONE, visibility(R.id.giftLayout));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void eachButtonOpensItsScreen() {
		int[] ids = {R.id.moraButton, R.id.guessCandyButton, R.id.diceButton, R.id.waterGunButton,
				R.id.sendFruitButton, R.id.clothingButton, R.id.danceButton, R.id.helpButton,
				R.id.recommendButton, R.id.pinchFeetButton};
		Class<?>[] screens = {MoraActivity.class, GuessCandyActivity.class, DiceActivity.class,
				WaterGunActivity.class, FruitActivity.class, DressUpActivity.class, DanceActivity.class,
				HelpActivity.class, RecommendActivity.class, PinchFeetActivity.class};
		for (int i = 0; i < ids.length; i++) {
			// The first four buttons live in the game sub-menu and the rest in the gift sub-menu,
			// so that menu is opened before each tap. Every button closes both menus.
			click(i < 4 ? R.id.gameButton : R.id.giftButton);
			click(ids[i]);
			assertEquals(View.GONE, visibility(R.id.gameLayout));
			assertEquals(View.GONE, visibility(R.id.giftLayout));
			// Indices 7 to 9 are help, recommend and pinch feet; every other button starts its
			// screen on the first tap.
			if (i >= 7) {
				// with a sub-menu open the first tap only closes it
				assertNull(started());
				click(ids[i]);
			}
			assertEquals(screens[i].getName(), started());
		}
	}

	@Test
	public void tapsAreIgnoredWhileTheClipIsWatched() {
		// While watching is set, taps on the menus, a game and the cart all do nothing, not even a
		// toast.
		videoView.watching = true;
		click(R.id.gameButton);
		click(R.id.moraButton);
		click(R.id.shoppingCartButton);
		assertEquals(View.GONE, visibility(R.id.gameLayout));
		assertNull(started());
		assertNull(ShadowToast.getLatestToast());
		videoView.watching = false;
		click(R.id.gameButton);
		assertEquals(View.VISIBLE, visibility(R.id.gameLayout));
	}

	@Test
	public void backAsksBeforeExit() {
		pressBack();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.is_exit), text(dialog, R.id.dialog_prompt));
		dialog.findViewById(R.id.dialog_negabtn).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		pressBack();
		// Confirming finishes the menu. Destroying it then kills the process and finishes the
		// bottom ViewActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_postbtn).performClick();
		assertTrue(main.isFinishing());
		// the shadow of Process.killProcess records the kill instead of ending the JVM
		controller.pause().stop().destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(bottom.isFinishing());
	}

	@Test
	public void shoppingCartShowsGoldAndPricesOnceTheProductsAreListed() {
		click(R.id.shoppingCartButton);
		// Before the product list arrives the cart only shows the loading toast. Idling 3 seconds
		// of main-looper time lets the listing arrive, after which the cart shows 100 gold and
		// three prices.
		assertEquals("loading...", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		idle(3000);
		click(R.id.shoppingCartButton);
		Dialog cart = ShadowDialog.getLatestDialog();
		assertTrue(cart.isShowing());
		assertEquals("100", text(cart, R.id.remaining_coinsTextView));
		assertEquals("USD 0.99", text(cart, R.id.tv_country_1btn));
		assertEquals("USD 4.99", text(cart, R.id.tv_country_6btn));
		assertEquals("USD 9.99", text(cart, R.id.tv_country_12btn));
		cart.findViewById(R.id.closeButton).performClick();
		assertFalse(cart.isShowing());
	}

	@Test
	public void initErrorShowsItsMessage() {
		// An SDK error shows its message in an alert. An empty message falls back to "SDK occur
		// error!".
		main.onErrorResponse(new SDKError("network down"));
		idle(0);
		AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tips.isShowing());
		assertEquals("network down", shadowOf(tips).getMessage().toString());

		main.onErrorResponse(new SDKError(""));
		idle(0);
		assertEquals("SDK occur error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void unpaidPurchaseLeavesTheWallet() {
		idle(3000);
		click(R.id.shoppingCartButton);
		Dialog cart = ShadowDialog.getLatestDialog();
		// An unpaid answer closes the cart and leaves the 100 gold.
		cart.findViewById(R.id.iap_12Button).performClick();
		idle(0);
		assertFalse(cart.isShowing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(100, GoldStore.getWallet().getGold());
	}

	@Test
	public void paidPurchaseAddsItsGoldAndSavesIt() {
		idle(3000);
		SDKCore.answerPaid(true);
		int[] ids = {R.id.iap_1Button, R.id.iap_6Button, R.id.iap_12Button};
		// The three products add 100, 600 and 1200 gold, so 100 becomes 200, then 800, then 2000.
		// After each purchase the cart reopens with the new total, and reloading the wallet at the
		// end proves the total was saved.
		int[] totals = {200, 800, 2000};
		for (int i = 0; i < ids.length; i++) {
			click(R.id.shoppingCartButton);
			Dialog cart = ShadowDialog.getLatestDialog();
			cart.findViewById(ids[i]).performClick();
			idle(0);
			assertFalse(cart.isShowing());
			cart = ShadowDialog.getLatestDialog();
			assertTrue(cart.isShowing());
			assertEquals(String.valueOf(totals[i]), text(cart, R.id.remaining_coinsTextView));
			cart.findViewById(R.id.closeButton).performClick();
		}
		GoldStore.loadWallet(main);
		assertEquals(2000, GoldStore.getWallet().getGold());
	}

	/** The analytics jar's page tracker (6.1.4: the agent's field d, its map a of pages on screen). */
	@SuppressWarnings("unchecked")
	private boolean reportedOnScreen() throws Exception {
		// Reads the analytics agent's private field d and its map a by reflection. MainActivity's
		// name being in the map means a resume was reported and not yet matched by a pause. If the
		// jar's internals differ, getDeclaredField throws NoSuchFieldException.
		Field tracker = MobclickAgent.getAgent().getClass().getDeclaredField("d");
		tracker.setAccessible(true);
		Object pages = tracker.get(MobclickAgent.getAgent());
		Field map = pages.getClass().getDeclaredField("a");
		map.setAccessible(true);
		return ((Map<String, Long>) map.get(pages)).containsKey(MainActivity.class.getName());
	}

	@Test
	public void pauseAndResumeReachTheVideoViewAndTheAnalytics() throws Exception {
		controller.pause();
		assertFalse(reportedOnScreen());
		// Pausing hides R.id.layout and resuming shows it again.
		assertEquals(View.GONE, visibility(R.id.layout));
		controller.resume();
		assertTrue(reportedOnScreen());
		assertEquals(View.VISIBLE, visibility(R.id.layout));

		// a clip that is not playing is paused with the menu and started again on its return
		videoView.stopPlayback();
		// A clip stopped while the menu is showing is paused by onPause and playing again after
		// onResume.
		controller.pause();
		assertEquals(ShadowVideoView.PAUSE, shadowOf(videoView).getCurrentVideoState());
		controller.resume();
		assertTrue(videoView.isPlaying());

		// back from a screen that played its own clip, the loop plays again
		controller.pause();
		// If another screen's clip is playing when the menu resumes, the menu replaces it with its
		// own loop.
		videoView.playFile(true, "jian-kaichang.mp4", true);
		controller.resume();
		assertEquals("shouye-kong.mp4", videoView.videoName);
	}
}
