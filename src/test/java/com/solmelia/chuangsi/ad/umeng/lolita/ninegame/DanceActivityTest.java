/*
 * Tests buying dance 1 in DanceActivity with gold. The cases are a purchase with the pack
 * downloaded and then replayed without a second charge, a back press that cancels the download,
 * and a shortfall that opens the cart where gold is bought first. setUp starts the game through
 * PackTestSupport, sets the wallet to 600 gold and 0 diamonds, and builds the activity.
 * answerUnpaid resets answerPaid after each test so a paid answer does not carry into later tests.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.ninegame.payment.sdk.SDKCore;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoodsLoader;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DanceActivityTest {

	private MyApp app;
	private DanceActivity activity;

	@After
	public void answerUnpaid() {
		SDKCore.answerPaid(false);
	}

	@Before
	public void setUp() throws Exception {
		app = PackTestSupport.startGame();
		GoldStore.getWallet().setGold(600);
		GoldStore.getWallet().setDiamond(0);
		activity = Robolectric.buildActivity(DanceActivity.class).setup().get();
	}

	private File danceDir() {
		// The directory the first dance's pack is unpacked into.
		return new File(NineGameUtil.getFileDir() + "/" + DanceActivity.PACK_DIR + "/1");
	}

	private Dialog clickDance() {
		activity.findViewById(R.id.dance1Button).performClick();
		// The latest dialog is whichever one the tap opened, or the one already open if the tap
		// opened none.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void buysADanceAndPlaysItAgainWithoutPaying() throws Exception {
		assertEquals("re-kaichang.mp4", activity.videoView.videoName);
		// Ending the opening clip switches to the idle clip.
		shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
		assertEquals("re0.mp4", activity.videoView.videoName);

		clickDance().findViewById(R.id.buy_goldButton).performClick();
		PackTestSupport.awaitDownload(activity.downloads);

		// The dance costs 600: 600 goes to 0 here, and 700 goes to 100 in the cart test.
		assertEquals(0, GoldStore.getWallet().getGold());
		// The clip now playing is one of the files in the downloaded pack.
		assertTrue(Arrays.asList(danceDir().list()).contains(activity.videoView.videoName));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.controlsLayout).getVisibility());
		shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
		assertEquals("re0.mp4", activity.videoView.videoName);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.controlsLayout).getVisibility());

		Dialog buyDialog = ShadowDialog.getLatestDialog();
		// A second tap opens no new dialog and plays a dance clip at once, with the wallet
		// unchanged.
		assertEquals(buyDialog, clickDance());
		assertNotEquals("re0.mp4", activity.videoView.videoName);
		assertEquals(0, GoldStore.getWallet().getGold());
	}

	@Test
	public void backCancelsTheDownload() throws Exception {
		app.deleteFile("gameData.dat");
		app.setGoodsState("1");
		clickDance().findViewById(R.id.buy_goldButton).performClick();
		assertTrue(activity.progressDialog.isShowing());

		// A back key sent to the progress dialog closes it, and the assertions after the download
		// show that nothing was charged or saved.
		activity.progressDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.progressDialog.isShowing());
		new GoodsLoader(app).run();
		PackTestSupport.awaitDownload(activity.downloads);

		assertEquals(600, GoldStore.getWallet().getGold());
		assertFalse(danceDir().exists());
		assertEquals("re-kaichang.mp4", activity.videoView.videoName);
	}

	@Test
	public void shortOfGoldTheCartOpensAndGoldBoughtThereBuysTheDance() throws Exception {
		PackTestSupport.startBilling();
		// The activity from setUp is replaced by one built after startBilling.
		activity = Robolectric.setupActivity(DanceActivity.class);
		// 100 gold is below the dance's 600, so the purchase must fail and open the cart.
		GoldStore.getWallet().setGold(100);

		clickDance().findViewById(R.id.buy_goldButton).performClick();
		PackTestSupport.awaitDownload(activity.downloads);
		assertEquals(app.getString(R.string.gold_inadequate2), ShadowToast.getTextOfLatestToast());
		assertEquals(100, GoldStore.getWallet().getGold());
		Dialog cart = ShadowDialog.getLatestDialog();
		assertTrue(cart.isShowing());

		SDKCore.answerPaid(true);
		cart.findViewById(R.id.iap_6Button).performClick();
		// Runs the posted payment result; the bought 600 gold brings the wallet from 100 to 700,
		// and the cart stays open.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(700, GoldStore.getWallet().getGold());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("700", activity.remainingCoinsText.getText().toString());

		clickDance().findViewById(R.id.buy_goldButton).performClick();
		PackTestSupport.awaitDownload(activity.downloads);
		// The retried purchase takes 600 of the 700 and downloads the pack.
		assertEquals(100, GoldStore.getWallet().getGold());
		assertTrue(danceDir().exists());
	}
}
