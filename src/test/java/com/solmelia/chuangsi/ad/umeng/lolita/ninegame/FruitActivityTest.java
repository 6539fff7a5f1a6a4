/*
 * Tests FruitActivity on top of MiniGameTestBase's shared video view and reloaded wallet, which
 * starts at 100 gold. A fruit bought with enough gold is charged and plays its clip. A fruit that
 * costs more than the balance charges nothing and opens the shopping cart instead, and the cart's
 * gold products pay out only when the SDK answers paid.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ninegame.payment.sdk.SDKCore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sending a fruit for gold, and the shopping cart when the gold is short. */
public class FruitActivityTest extends MiniGameTestBase {

	/**
	 * Resets the static SDK answer after the paid purchase so the other tests see unpaid again.
	 */
	@After
	public void answerUnpaid() {
		SDKCore.answerPaid(false);
	}

	/** Opens the fruit dialog and taps the option. */
	private Dialog chooseFruit(FruitActivity fruit, int option) {
		click(fruit, R.id.sendFruitButton);
		Dialog options = ShadowDialog.getLatestDialog();
		assertTrue(options.isShowing());
		options.findViewById(option).performClick();
		// Each option closes the dialog before it takes effect, so callers can assert on the
		// wallet and the clip right after.
		assertFalse(options.isShowing());
		return options;
	}

	@Test
	public void buyingAFruitPaysItsPriceAndPlaysItsClip() {
		FruitActivity fruit = Robolectric.setupActivity(FruitActivity.class);
		assertEquals("shui0.mp4", videoView.videoName);
		assertEquals("100", text(fruit, R.id.totalGoldtTextView));

		chooseFruit(fruit, R.id.fruit2Button);
		// Fruit 2 costs 20, so 100 gold becomes 80. gameLayout stays hidden until the fruit clip
		// completes, then the loop returns.
		assertEquals(80, gold());
		assertEquals("80", text(fruit, R.id.totalGoldtTextView));
		assertEquals("shui2.mp4", videoView.videoName);
		assertEquals(View.INVISIBLE, visibility(fruit, R.id.gameLayout));
		complete();
		assertEquals("shui0.mp4", videoView.videoName);
		assertEquals(View.VISIBLE, visibility(fruit, R.id.gameLayout));

		// the dialog's close button sends nothing
		click(fruit, R.id.sendFruitButton);
		Dialog options = ShadowDialog.getLatestDialog();
		options.findViewById(R.id.dialog_negabtn).performClick();
		assertFalse(options.isShowing());
		assertEquals(80, gold());
		assertEquals("shui0.mp4", videoView.videoName);
	}

	@Test
	public void shortOfGoldTheCartSellsGoldOnlyWhenPaid() throws Exception {
		PackTestSupport.startBilling();
		FruitActivity fruit = Robolectric.setupActivity(FruitActivity.class);
		setGold(25);

		// Fruit 3 costs 30 (625 becomes 595 below), which is more than 25. Nothing is charged, a
		// shortage toast shows and the cart opens showing the 25.
		chooseFruit(fruit, R.id.fruit3Button);
		assertEquals(25, gold());
		assertEquals("shui0.mp4", videoView.videoName);
		assertEquals(fruit.getString(R.string.gold_inadequate), ShadowToast.getTextOfLatestToast());
		Dialog cart = ShadowDialog.getLatestDialog();
		assertTrue(cart.isShowing());
		assertEquals("25", ((TextView) cart.findViewById(R.id.remaining_coinsTextView)).getText().toString());

		cart.findViewById(R.id.iap_1Button).performClick();
		idle(0);
		assertFalse(cart.isShowing());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(25, gold());

		SDKCore.answerPaid(true);
		click(fruit, R.id.shoppingCartButton);
		ShadowDialog.getLatestDialog().findViewById(R.id.iap_6Button).performClick();
		idle(0);
		// The paid iap_6 product adds 600, so 25 becomes 625. The cart reopens showing the new
		// balance, and the screen's total shows it too.
		assertEquals(625, gold());
		cart = ShadowDialog.getLatestDialog();
		assertTrue(cart.isShowing());
		assertEquals("625", ((TextView) cart.findViewById(R.id.remaining_coinsTextView)).getText().toString());
		assertEquals("625", text(fruit, R.id.totalGoldtTextView));

		chooseFruit(fruit, R.id.fruit3Button);
		assertEquals(595, gold());
		assertEquals("shui3.mp4", videoView.videoName);
	}
}
