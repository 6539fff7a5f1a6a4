/*
 * Runs the candy-guessing game. The player picks the left or right hand, and guess draws the
 * hidden hand at random, settles the stake against the shared GoldStore wallet and saves it. It
 * then plays a video chosen from the hand and the outcome. When the balance changed,
 * GuessCandyCoinsUpdater is posted three seconds later. The double button switches the stake text
 * between 25 and 50, and clicks and the back key are ignored while the shared video view is
 * watching.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.MyButton;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.VideoSurfaceView;

import java.util.Random;

/**
 * 猜糖果：糖果藏在左手(1)或右手(2)，猜中赢金币，猜错输掉押注
 */
public class GuessCandyActivity extends BaseActivity {

	VideoSurfaceView videoView;
	MyButton doubleButton;
	private MyButton backButton;
	private LinearLayout gameLayout;
	private LinearLayout buttonLayout;
	TextView totalGoldTextView;
	TextView winnersLosersTextView;
	ImageView imageView;
	/**
	 * Set by guess only when the balance changes; after a loss the wallet could not cover, it
	 * keeps the previous value.
	 */
	int resultImageRes;
	private MyApp app;
	private PlaybackCallback videoListener = new GuessCandyVideoListener(this);

	final void setButtonsVisibility(int visibility) {
		gameLayout.setVisibility(visibility);
		buttonLayout.setVisibility(visibility);
		backButton.setVisibility(visibility);
	}

	/**
	 * 猜一次，hand 为玩家猜的手：1 左手，2 右手。押注取自 winnersLosersTextView（"25" 或 "50"）
	 */
	private void guess(int hand) {
		String stake = winnersLosersTextView.getText().toString();
		int gold = Integer.parseInt(stake);
		setButtonsVisibility(View.INVISIBLE);
		// 藏糖果的手，1..2
		int candyHand = new Random().nextInt(2) + 1;
		boolean guessed = hand == candyHand;
		// 视频名：zuo 左手，you 右手；2 猜中，1 猜错
		String videoName = (hand == 1 ? "cai-zuo" : "cai-you") + (guessed ? "2" : "1") + ".mp4";

		// 猜中加押注，猜错时只有金币够押注才扣除；changed 表示金币有变化
		boolean changed = false;
		if (guessed) {
			changed = true;
			if ("50".equals(stake)) {
				resultImageRes = R.drawable.plus_ten;
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 50);
			} else {
				resultImageRes = R.drawable.plus_five;
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 25);
			}
		} else if (gold <= GoldStore.getWallet().getGold()) {
			changed = true;
			if ("50".equals(stake)) {
				resultImageRes = R.drawable.minus_ten;
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() - 50);
			} else {
				resultImageRes = R.drawable.minus_five;
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() - 25);
			}
		}
		if (changed) {
			GoldStore.saveWallet(this);
			// The delayed update is posted on a new Handler each time, not on one kept by the
			// activity.
			new Handler().postDelayed(new GuessCandyCoinsUpdater(this), 3000);
		}
		// The video starts after the wallet is settled, so the balance is already final while it
		// plays.
		videoView.playFile(false, videoName, true);
	}

	@SuppressLint("NewApi")
	public void onClick(View view) {
		// 视频切换中不响应点击
		if (videoView.watching) {
			return;
		}
		switch (view.getId()) {
		case R.id.doubleButton:
			// guess reads this text back as the stake, and its branches add or deduct 50 only for
			// "50" and 25 for any other text.
			if (winnersLosersTextView.getText().toString().equals("50")) {
				winnersLosersTextView.setText("25");
				doubleButton.setBackgroundResource(R.drawable.shuangbei);
			} else {
				winnersLosersTextView.setText("50");
				doubleButton.setBackgroundResource(R.drawable.shuangbei_high);
			}
			break;
		case R.id.leftButton:
			guess(1);
			break;
		case R.id.rightButton:
			guess(2);
			break;
		// 开场视频播放时点击画面直接进入等待视频
		case R.id.menu_layout:
			// Only while the intro is current does a tap on the layout skip to cai0.mp4; at other
			// times the tap is ignored.
			if (videoView.isCurrent("cai-kaichang.mp4")) {
				videoView.playFile(true, "cai0.mp4", true);
			}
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
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guess_candy_activity);
		app = (MyApp) getApplicationContext();
		videoView = app.getVideoView();
		videoView.playFile(false, "cai-kaichang.mp4", true);
		videoView.setCallback(videoListener);
		doubleButton = (MyButton) findViewById(R.id.doubleButton);
		totalGoldTextView = (TextView) findViewById(R.id.totalGoldtTextView);
		winnersLosersTextView = (TextView) findViewById(R.id.winnersLosersTextView);
		gameLayout = (LinearLayout) findViewById(R.id.gameLayout);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		backButton = (MyButton) findViewById(R.id.backButton);
		imageView = (ImageView) findViewById(R.id.imageView);
		totalGoldTextView.setText(String.valueOf(GoldStore.getWallet().getGold()));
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
