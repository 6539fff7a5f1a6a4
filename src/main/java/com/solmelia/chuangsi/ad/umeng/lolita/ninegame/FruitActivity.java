/*
 * Runs the fruit-gift screen. The send button opens a dialog of three fruits, and purchaseFruit
 * charges the chosen fruit's price from the shared GoldStore wallet, saves it, hides the controls
 * and plays that fruit's video for FruitVideoListener. When gold runs short, it shows a toast and
 * opens the shared GoldShop cart, whose pay results go to FruitOrderHandler. Clicks and the back
 * key are ignored while the shared video view is watching.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.CenterDialog;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.MyButton;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.VideoSurfaceView;

/**
 * 送水果：用金币买水果送出并播放对应视频；金币不够时打开购物车
 */
public class FruitActivity extends BaseActivity {

	/** 水果的金币价格，下标即水果序号 */
	static final int[] FRUIT_PRICES = { 10, 20, 30 };
	/** 水果的视频，下标即水果序号 */
	static final String[] FRUIT_VIDEOS = { "shui1.mp4", "shui2.mp4", "shui3.mp4" };
	/** 水果选项按钮 */
	private static final int[] FRUIT_BUTTONS = { R.id.fruit1Button, R.id.fruit2Button, R.id.fruit3Button };

	VideoSurfaceView videoView;
	TextView coinsTextView;
	/** 待到账的金币数 */
	int pendingCoins;
	private MyButton backButton;
	private LinearLayout gameLayout;
	private LinearLayout buttonLayout;
	private MyApp app;
	private PlaybackCallback videoListener = new FruitVideoListener(this);
	private final GoldShop shop = new GoldShop(this, new FruitOrderHandler(this));
	private Handler payResultHandler = new FruitPayResultHandler(this);

	final void setLayoutsVisibility(int visibility) {
		gameLayout.setVisibility(visibility);
		buttonLayout.setVisibility(visibility);
		backButton.setVisibility(visibility);
	}

	/**
	 * 购买第 index 个水果：金币够则扣除并播放水果视频，否则提示并打开购物车
	 */
	void purchaseFruit(int index) {
		// FRUIT_PRICES, FRUIT_VIDEOS and FRUIT_BUTTONS share the index 0 to 2, so a further fruit
		// needs an entry in all three.
		int price = FRUIT_PRICES[index];
		// Equal gold is enough. With 25 gold, fruit 1 (price 20) leaves 5 and plays shui2.mp4,
		// while fruit 2 (price 30) shows the toast and the cart without charging.
		if (GoldStore.getWallet().getGold() < price) {
			NineGameUtil.showToast(getApplicationContext(), getResources().getString(R.string.gold_inadequate)).show();
			showShoppingCart();
			return;
		}
		GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() - price);
		// The wallet is saved and the label refreshed before playback begins.
		GoldStore.saveWallet(this);
		coinsTextView.setText(String.valueOf(GoldStore.getWallet().getGold()));
		setLayoutsVisibility(View.INVISIBLE);
		videoView.playFile(false, FRUIT_VIDEOS[index], true);
	}

	/** 弹出水果选项对话框 */
	private void showFruitDialog() {
		View view = getLayoutInflater().inflate(R.layout.fruit_dialog, null);
		CenterDialog dialog = new CenterDialog(this, view, R.style.mydialog);
		for (int i = 0; i < FRUIT_BUTTONS.length; i++) {
			// Each listener receives its own button's index i together with the dialog.
			view.findViewById(FRUIT_BUTTONS[i]).setOnClickListener(new FruitOptionClickListener(this, i, dialog));
		}
		view.findViewById(R.id.dialog_negabtn).setOnClickListener(new FruitDialogDismissListener(this, dialog));
		dialog.show();
	}

	// 刷新界面上的金币数并弹出购物车对话框
	public void showShoppingCart() {
		// The label is refreshed first so it matches the balance the cart shows.
		coinsTextView.setText(String.valueOf(GoldStore.getWallet().getGold()));
		shop.show();
	}

	@SuppressLint("NewApi")
	public void onClick(View view) {
		// 视频切换中不响应点击
		if (videoView.watching) {
			return;
		}
		// 购物车的按钮
		if (shop.onClick(view)) {
			return;
		}
		switch (view.getId()) {
		case R.id.sendFruitButton:
			showFruitDialog();
			break;
		case R.id.shoppingCartButton:
			showShoppingCart();
			break;
		case R.id.backButton:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fruit_activity);
		app = (MyApp) getApplicationContext();
		videoView = app.getVideoView();
		// The screen opens straight on shui0.mp4, with no intro video.
		videoView.playFile(true, "shui0.mp4", true);
		videoView.setCallback(videoListener);
		coinsTextView = (TextView) findViewById(R.id.totalGoldtTextView);
		gameLayout = (LinearLayout) findViewById(R.id.gameLayout);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		backButton = (MyButton) findViewById(R.id.backButton);
		coinsTextView.setText(String.valueOf(GoldStore.getWallet().getGold()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 视频切换中不响应返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && videoView.watching) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pauseIfNotPlaying();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.resumeIfPaused();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
