/*
 * Runs the dice betting screen. The player picks small or big, and roll draws a point from 1 to 6,
 * settles the stake against the shared GoldStore wallet and saves it. It then posts a
 * DiceRefreshRunnable one second later on the activity's own handler. The video view shared
 * through MyApp plays the intro and point videos and reports to DiceVideoListener. While its
 * watching flag is set, clicks and the back key are ignored, and onPause clears pending posts only
 * when the activity is finishing.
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
 * 掷骰子：押小(1..3)或押大(4..6)，摇骰后播放点数视频 shai1..shai6
 */
public class DiceActivity extends BaseActivity {

	VideoSurfaceView videoView;
	MyButton doubleButton;
	private MyButton backButton;
	private LinearLayout gameLayout;
	private LinearLayout buttonLayout;
	/** 骰盅，摇骰时显示，开盅播放点数视频时隐藏 */
	LinearLayout diceLayout;
	TextView totalGoldText;
	TextView winnersLosersText;
	ImageView resultImage;
	/**
	 * Set by roll only when goldChanged is true; otherwise it keeps the previous round's icon.
	 */
	int resultIcon;
	/** 本次点数的视频 */
	String currentVideo;
	/** 金币有变化（猜中，或猜错且金币够押注） */
	boolean goldChanged;
	private MyApp app;
	private PlaybackCallback videoListener = new DiceVideoListener(this);
	/** 开盅的延时任务，离开界面时取消 */
	private Handler handler = new Handler();

	final void setControlsVisible(int visibility) {
		gameLayout.setVisibility(visibility);
		buttonLayout.setVisibility(visibility);
		backButton.setVisibility(visibility);
	}

	/**
	 * 掷一次，bet 为 1 押小、2 押大。押注取自 winnersLosersText（"25" 或 "50"），骰盅摇 1 秒后开盅
	 */
	private void roll(int bet) {
		String stake = winnersLosersText.getText().toString();
		int gold = Integer.parseInt(stake);
		setControlsVisible(View.INVISIBLE);
		int point = new Random().nextInt(6) + 1;
		currentVideo = "shai" + point + ".mp4";
		// Big (2) wins on 4 to 6 and small (1) on 1 to 3. Bet 1 with point 2 gives false == false,
		// a win; bet 2 with point 3 gives true == false, a loss.
		boolean guessed = (bet == 2) == (point >= 4);

		goldChanged = false;
		if (guessed) {
			goldChanged = true;
			if ("50".equals(stake)) {
				resultIcon = R.drawable.plus_ten;
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 50);
			} else {
				resultIcon = R.drawable.plus_five;
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 25);
			}
		} else if (gold <= GoldStore.getWallet().getGold()) {
			goldChanged = true;
			if ("50".equals(stake)) {
				resultIcon = R.drawable.minus_ten;
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() - 50);
			} else {
				resultIcon = R.drawable.minus_five;
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() - 25);
			}
		}
		if (goldChanged) {
			GoldStore.saveWallet(this);
		}
		// Posted on the member handler rather than a fresh one so onPause can remove it when the
		// screen finishes.
		handler.postDelayed(new DiceRefreshRunnable(this), 1000);
	}

	@SuppressLint("NewApi")
	public void onClick(View view) {
		// 视频切换中不响应点击
		if (videoView.watching) {
			return;
		}
		switch (view.getId()) {
		// Toggles the stake text between 25 and 50, with the highlighted background marking 50;
		// roll reads the stake back from this text.
		case R.id.doubleButton:
			if (winnersLosersText.getText().toString().equals("50")) {
				winnersLosersText.setText("25");
				doubleButton.setBackgroundResource(R.drawable.shuangbei);
			} else {
				winnersLosersText.setText("50");
				doubleButton.setBackgroundResource(R.drawable.shuangbei_high);
			}
			break;
		case R.id.smallButton:
			roll(1);
			break;
		case R.id.bigButton:
			roll(2);
			break;
		// 开场视频播放时点击画面直接进入等待视频
		case R.id.menu_layout:
			// Only while the intro is current does a tap on the layout switch to shai0.mp4; at
			// other times the tap is ignored.
			if (videoView.isCurrent("shai-kaichang.mp4")) {
				videoView.playFile(true, "shai0.mp4", true);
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
		setContentView(R.layout.dice_activity);
		app = (MyApp) getApplicationContext();
		videoView = app.getVideoView();
		videoView.playFile(false, "shai-kaichang.mp4", true);
		// The video view is shared through MyApp, so the callback is set here to route its
		// playback events to this screen's listener.
		videoView.setCallback(videoListener);
		doubleButton = (MyButton) findViewById(R.id.doubleButton);
		totalGoldText = (TextView) findViewById(R.id.totalGoldtTextView);
		winnersLosersText = (TextView) findViewById(R.id.winnersLosersTextView);
		gameLayout = (LinearLayout) findViewById(R.id.gameLayout);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		diceLayout = (LinearLayout) findViewById(R.id.diceLayout);
		backButton = (MyButton) findViewById(R.id.backButton);
		resultImage = (ImageView) findViewById(R.id.imageView);
		totalGoldText.setText(String.valueOf(GoldStore.getWallet().getGold()));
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
		// A pause that is not a finish keeps the pending post, so the delayed refresh still runs.
		if (isFinishing()) {
			handler.removeCallbacksAndMessages(null);
		}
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
