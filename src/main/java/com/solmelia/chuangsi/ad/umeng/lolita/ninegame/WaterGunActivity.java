/*
 * Betting screen played over a VideoSurfaceView taken from MyApp. A side button hides the
 * controls, picks a random outcome, chooses the matching clip, adjusts the stored gold by the
 * stake shown in winnersLosersTextView and plays the clip. WaterGunPlayCallback and
 * WaterGunTextUpdater receive this activity and can reach its package-visible fields such as
 * videoView, winCount, totalGoldTextView, imageView and resultImageRes. While videoView.watching
 * is true, clicks and Back are ignored.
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

public class WaterGunActivity extends BaseActivity {

	VideoSurfaceView videoView;
	MyButton doubleButton;
	private MyButton backButton;
	int winCount;
	private LinearLayout gameLayout;
	private LinearLayout buttonLayout;
	TextView totalGoldTextView;
	TextView winnersLosersTextView;
	ImageView imageView;
	int resultImageRes;
	private MyApp app;
	private PlaybackCallback videoListener = new WaterGunPlayCallback(this);

	/**
	 * Hides or shows the game layout, button layout and back button together; playBet hides them
	 * before a clip plays.
	 */
	final void setControlsVisibility(int visible) {
		gameLayout.setVisibility(visible);
		buttonLayout.setVisibility(visible);
		backButton.setVisibility(visible);
	}

	/**
	 * betType 1 and 2 select the left or right clip set; the stake is the number shown in
	 * winnersLosersTextView, which the double button toggles between 25 and 50.
	 */
	private void playBet(int betType) {
		String total = winnersLosersTextView.getText().toString();
		int score = Integer.parseInt(total);
		setControlsVisibility(View.INVISIBLE);
		// 1 means the player wins, 2 means the player loses
		int winType = new Random().nextInt(2) % 2 + 1;
		String videoName = null;
		boolean goldChanged = false;
		// A win on either side also increments winCount.
		if (betType == 1 && winType == 1) {
			videoName = "qiang-zuo2.mp4";
			winCount++;
		} else if (betType == 2 && winType == 1) {
			videoName = "qiang-you2.mp4";
			winCount++;
		} else if (betType == 1 && winType == 2) {
			videoName = "qiang-zuo1.mp4";
		} else if (betType == 2 && winType == 2) {
			videoName = "qiang-you1.mp4";
		}
		// A win always pays, whatever the balance: stake text "50" adds 50, any other stake adds
		// 25, and resultImageRes records the matching image.
		if (winType == 1) {
			goldChanged = true;
			if ("50".equals(total)) {
				resultImageRes = R.drawable.plus_ten;
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 50);
			} else {
				resultImageRes = R.drawable.plus_five;
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 25);
			}
		} else if (winType == 2 && score <= GoldStore.getWallet().getGold()) {
			goldChanged = true;
			if ("50".equals(total)) {
				resultImageRes = R.drawable.minus_ten;
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() - 50);
			} else {
				resultImageRes = R.drawable.minus_five;
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() - 25);

			}
		}
		// Saving and the delayed WaterGunTextUpdater, run 3000 ms later on this thread's Looper,
		// happen only when gold changed.
		if (goldChanged) {
			GoldStore.saveWallet(this);
			new Handler().postDelayed(new WaterGunTextUpdater(this), 3000);
		}
		// The clip starts whatever the outcome; its completion reaches the WaterGunPlayCallback
		// installed in onCreate.
		videoView.playFile(false, videoName, true);
	}

	@SuppressLint("NewApi")
	public void onClick(View view) {
		// Clicks are ignored while a clip is being watched, so no second bet or stake change can
		// start mid-clip.
		if (videoView.watching) {
			return;
		}
		switch (view.getId()) {
		case R.id.shouyeButton:
			finish();
			break;
		case R.id.doubleButton:
			// Toggles the stake between "25" and "50" and swaps the button background to match.
			if (winnersLosersTextView.getText().toString().equals("50")) {
				winnersLosersTextView.setText("25");
				doubleButton.setBackgroundResource(R.drawable.shuangbei);
			} else {
				winnersLosersTextView.setText("50");
				doubleButton.setBackgroundResource(R.drawable.shuangbei_high);
			}
			break;
		case R.id.rightButton:
			playBet(2);
			break;
		case R.id.greenButton:
			playBet(3);
			break;
		case R.id.leftButton:
			playBet(1);
			break;
		case R.id.backButton:
			finish();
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
		setContentView(R.layout.water_gun_activity);
		// The video view comes from MyApp rather than this layout, and the activity installs its
		// own callback on it after starting qiang0.mp4.
		app = (MyApp) getApplicationContext();
		videoView = app.getVideoView();
		videoView.playFile(true, "qiang0.mp4", true);
		videoView.setCallback(videoListener);
		doubleButton = (MyButton) findViewById(R.id.doubleButton);
		totalGoldTextView = (TextView) findViewById(R.id.totalGoldtTextView);
		winnersLosersTextView = (TextView) findViewById(R.id.winnersLosersTextView);
		gameLayout = (LinearLayout) findViewById(R.id.gameLayout);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		backButton = (MyButton) findViewById(R.id.backButton);
		imageView = (ImageView) findViewById(R.id.imageView);
		// Shows the wallet's gold as it stands at creation.
		totalGoldTextView.setText(String.valueOf(GoldStore
				.getWallet().getGold()));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed while a clip is being watched; other keys return false without
		// reaching the superclass.
		boolean keyUsed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (videoView.watching) {
				return true;
			}
			keyUsed = super.onKeyDown(keyCode, event);
		}
		return keyUsed;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses and resumes the shared video with the activity lifecycle, alongside Umeng session
		// tracking.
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
