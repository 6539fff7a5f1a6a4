/*
 * Exercises DressUpActivity under Robolectric: buying outfit packs with gold or diamonds, the
 * clips each pack plays from its own folder, and what happens when the balance is short, the
 * server does not list the outfit, the download fails or is cancelled, or a file in the pack is
 * damaged. setUp starts the game through PackTestSupport, then sets the shared wallet to 600 gold
 * and 60 diamonds before building the activity. With those balances each test can afford exactly
 * one outfit in either currency. The buy helper clicks, answers the dialog and waits for the
 * download, in that order. The After hook sets the payment SDK back to answering unpaid, so a paid
 * answer never carries into the next test.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ninegame.payment.sdk.SDKCore;
import com.solmelia.chuangsi.ad.umeng.lolita.data.model.GameInfo;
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
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DressUpActivityTest {

	private MyApp app;
	private DressUpActivity activity;

	/**
	 * Runs after every test because theShopSellsGoldOnlyWhenPaid switches the SDK to answer paid,
	 * and that switch is static.
	 */
	@After
	public void answerUnpaid() {
		SDKCore.answerPaid(false);
	}

	@Before
	public void setUp() throws Exception {
		app = PackTestSupport.startGame();
		// These are the balances the tests treat as exactly one outfit's price: a gold purchase
		// leaves 0, and 599 gold or 59 diamonds is refused.
		GoldStore.getWallet().setGold(600);
		GoldStore.getWallet().setDiamond(60);
		activity = Robolectric.buildActivity(DressUpActivity.class).setup().get();
	}

	/**
	 * Folder where bought outfit n is unpacked; n = 1 gives the file dir plus PACK_DIR plus "/1".
	 * Tests check whether it exists to tell whether the pack was kept.
	 */
	private File outfitDir(int n) {
		return new File(NineGameUtil.getFileDir() + "/" + DressUpActivity.PACK_DIR + "/" + n);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** Picks outfit n and answers its buy dialog with the gold or the diamond button. */
	private void buy(int outfitButton, int payButton) throws Exception {
		click(outfitButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(payButton).performClick();
		// Either pay button must close the dialog before the wait. awaitDownload blocks on the
		// activity's downloads, so the assertions after buy see the settled wallet and folder.
		assertFalse(dialog.isShowing());
		PackTestSupport.awaitDownload(activity.downloads);
	}

	/**
	 * Robolectric plays no media, so the video view's completion listener is fired by hand. Each
	 * call moves the activity on to its next clip.
	 */
	private void completeClip() {
		shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
	}

	/**
	 * Sends only a down and an up at y = 100, with no moves between. A fromX larger than toX is a
	 * leftward swipe: 400 to 100 goes on to the next outfit.
	 */
	private void swipe(float fromX, float toX) {
		View layout = activity.findViewById(R.id.dressLayout);
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void buysAnOutfitWithGoldAndPlaysItFromItsFolder() throws Exception {
		// Before any purchase the opening clip plays, and its completion switches to the base
		// loop.
		assertEquals("fu-kaichang.mp4", activity.videoView.videoName);
		completeClip();
		assertEquals("fu0.mp4", activity.videoView.videoName);

		buy(R.id.outfit1Button, R.id.buy_goldButton);

		assertEquals(0, GoldStore.getWallet().getGold());
		assertEquals(60, GoldStore.getWallet().getDiamond());
		assertEquals("0", activity.goldText.getText().toString());
		// After a gold purchase, outfit 1's change clip plays from the outfit's folder. The
		// controls stay hidden until that clip ends.
		assertEquals("fu1+huanzhuang,446591", activity.videoView.videoName);
		assertEquals(outfitDir(1).getPath(), activity.outfitDir);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.controlsLayout).getVisibility());
		completeClip();
		assertEquals("fu1-wuliaozhuang,563089", activity.videoView.videoName);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.controlsLayout).getVisibility());
		// the wallet was saved charged
		GoldStore.loadWallet(app);
		assertEquals(0, GoldStore.getWallet().getGold());
	}

	@Test
	public void buysAnOutfitWithDiamondsAndShowsItOff() throws Exception {
		buy(R.id.outfit2Button, R.id.buy_diamondButton);
		assertEquals(600, GoldStore.getWallet().getGold());
		assertEquals(0, GoldStore.getWallet().getDiamond());
		assertEquals("fu2+huanzhuang,475383", activity.videoView.videoName);
		completeClip();

		// The show-off button waits for the current clip: the name is unchanged until
		// completeClip, and only then does the pack's show clip play with xiuLayout shown.
		click(R.id.xiuButton);
		assertEquals("fu2+huanzhuang,475383", activity.videoView.videoName);
		completeClip();
		assertEquals("fu2+xiu0,247267", activity.videoView.videoName);
		assertEquals(View.VISIBLE, activity.xiuLayout.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.controlsLayout).getVisibility());

		click(R.id.xiuEndButton);
		completeClip();
		assertEquals("fu2-wuliaozhuang,707806", activity.videoView.videoName);
		assertEquals(View.GONE, activity.xiuLayout.getVisibility());
	}

	@Test
	public void refusesWhenShortAndChargesNothing() throws Exception {
		// One short of the price. Both refusals must leave the balances, the shown diamond count
		// and the folder untouched, and keep the opening clip playing.
		GoldStore.getWallet().setGold(599);
		buy(R.id.outfit1Button, R.id.buy_goldButton);
		assertEquals(app.getString(R.string.gold_inadequate2), toast());

		GoldStore.getWallet().setDiamond(59);
		buy(R.id.outfit1Button, R.id.buy_diamondButton);
		assertEquals(app.getString(R.string.diamond_inadequate2), toast());

		assertEquals(599, GoldStore.getWallet().getGold());
		assertEquals(59, GoldStore.getWallet().getDiamond());
		assertEquals("59", ((TextView) activity.findViewById(R.id.diamondText)).getText().toString());
		assertFalse(outfitDir(1).exists());
		assertEquals("fu-kaichang.mp4", activity.videoView.videoName);
	}

	@Test
	public void anOutfitTheServerDoesNotListIsNotAcquired() throws Exception {
		// the goods list as the server would give it without outfit 4
		List<GameInfo> goods = NineGameUtil.loadGameData(app);
		// The removed entry must be id 4, so the stored goods list has outfit 4 fourth. Saving the
		// shortened list stands for a server reply that omits it.
		assertEquals(4, goods.remove(3).getId());
		NineGameUtil.saveGameData(goods, app);

		buy(R.id.outfit4Button, R.id.buy_goldButton);
		assertEquals(app.getString(R.string.not_acquired_game), toast());
		assertEquals(600, GoldStore.getWallet().getGold());
		assertFalse(outfitDir(4).exists());
	}

	@Test
	public void aFailedDownloadChargesNothing() throws Exception {
		// Points the server property at a loopback port that was just closed, so the download's
		// connection is refused. The old value is restored in finally so later tests reach the
		// usual server.
		String server = System.getProperty("lolita.server");
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("lolita.server", "http://127.0.0.1:" + closed.getLocalPort());
		try {
			buy(R.id.outfit1Button, R.id.buy_goldButton);
		} finally {
			System.setProperty("lolita.server", server);
		}
		assertEquals(app.getString(R.string.download_abnormalities), toast());
		assertEquals(600, GoldStore.getWallet().getGold());
		assertFalse(outfitDir(1).exists());
	}

	@Test
	public void backCancelsTheDownload() throws Exception {
		// the goods list is still loading when the outfit is bought
		app.deleteFile("gameData.dat");
		// With the cached goods list deleted and the goods state set to "1", the purchase waits
		// behind the progress dialog. Back cancels it, and running the GoodsLoader afterwards
		// shows the cancelled purchase does not resume once the list arrives.
		app.setGoodsState("1");
		click(R.id.outfit1Button);
		ShadowDialog.getLatestDialog().findViewById(R.id.buy_goldButton).performClick();
		assertTrue(activity.progressDialog.isShowing());

		activity.progressDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.progressDialog.isShowing());
		new GoodsLoader(app).run();
		PackTestSupport.awaitDownload(activity.downloads);

		assertEquals(600, GoldStore.getWallet().getGold());
		assertFalse(outfitDir(1).exists());
		assertEquals("fu-kaichang.mp4", activity.videoView.videoName);
	}

	@Test
	public void anOutfitOnTheDevicePlaysWithoutPayingAgain() throws Exception {
		buy(R.id.outfit1Button, R.id.buy_goldButton);
		// A new activity over the same files checks that a pack already on the device plays at
		// once, with no second charge.
		activity.finish();
		activity = Robolectric.buildActivity(DressUpActivity.class).setup().get();

		click(R.id.outfit1Button);
		assertEquals("fu1+huanzhuang,446591", activity.videoView.videoName);
		assertEquals(0, GoldStore.getWallet().getGold());
		completeClip();

		// a swipe to the left goes on to outfit 2, which is not on the device yet
		swipe(400, 100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.buy_cancelButton).performClick();
		assertFalse(dialog.isShowing());

		// without the pack's credential the outfit is offered again
		new File(outfitDir(1), "competence.dat").delete();
		swipe(100, 400);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("fu1-wuliaozhuang,563089", activity.videoView.videoName);
	}

	@Test
	public void aFileFailingItsSizeCheckRemovesTheFolder() throws Exception {
		buy(R.id.outfit1Button, R.id.buy_goldButton);
		// Truncates outfit 1's idle clip to zero bytes. When the change clip ends, the activity's
		// size check deletes the whole folder, shows the video error and finishes the screen.
		new FileOutputStream(new File(outfitDir(1), "fu1-wuliaozhuang,563089")).close();
		completeClip();

		assertFalse(outfitDir(1).exists());
		assertEquals(app.getString(R.string.video_abnormal), toast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theShopSellsGoldOnlyWhenPaid() throws Exception {
		// Billing is started before a fresh activity is built so the shop has its product list.
		// The first tap is answered unpaid and leaves the gold as it was; the paid iap_6 product
		// then adds 600.
		PackTestSupport.startBilling();
		activity = Robolectric.setupActivity(DressUpActivity.class);

		click(R.id.shoppingCartButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.iap_6Button).performClick();
		// Idles the main looper so the SDK's payment answer, delivered there, is handled before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("\u652f\u4ed8\u5931\u8d25", toast());
		int gold = GoldStore.getWallet().getGold();

		SDKCore.answerPaid(true);
		click(R.id.shoppingCartButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.iap_6Button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(gold + 600, GoldStore.getWallet().getGold());
		assertEquals(String.valueOf(gold + 600), activity.goldText.getText().toString());
	}
}
