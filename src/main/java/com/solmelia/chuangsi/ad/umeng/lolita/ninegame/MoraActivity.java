/*
 * Plays rock-paper-scissors against a random computer choice. Each game button in onClick passes
 * the player's pick to playRound, which scores the round, adjusts and saves the gold wallet held
 * by GoldStore, hides the controls and plays the matching result clip. The video surface is not
 * owned here: it is the one ViewActivity registered in MyApp, fetched in onCreate. onCreate must
 * run before any click, because every view field is assigned there. The stake text in
 * winnersLosersTextView is the state shared between the stake toggle and the scoring, and clicks
 * and the back key are ignored while the video view reports watching.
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

public class MoraActivity extends BaseActivity{
	
	/**
	 * Created in the constructor with a reference to this activity, and attached to the shared
	 * video view in onCreate.
	 */
	private PlaybackCallback videoListener;
	private MyApp app;
	VideoSurfaceView videoView;
	private LinearLayout gameLayout,buttonLayout;
	private MyButton backButton; 
	/**
	 * Set only when a round changes the wallet, to one of four gain or loss images; it stays 0
	 * until then.
	 */
	int goldImageResId;
	MyButton doubleButton;
	TextView winnersLosersTextView,totalGoldTextView;
	ImageView imageView;
	
	public MoraActivity() {
		videoListener = new MoraPlayCallback(this);
	}
	
	/**
	 * Not private, so other classes in the package can reach it to show the controls again after a
	 * round has hidden them.
	 */
	final void setLayoutsVisibility(int visibility) {
		this.gameLayout.setVisibility(visibility);
		this.buttonLayout.setVisibility(visibility);
		this.backButton.setVisibility(visibility);
	}
	
	/**
	 * i is the player's pick, using the same codes as onClick: 1 cloth, 2 scissors, 3 stone. The
	 * stake text must be an integer string, since parseInt throws NumberFormatException otherwise.
	 */
	private void playRound(int i) {
		String s = this.winnersLosersTextView.getText().toString();
		int gold = Integer.parseInt(s);
		byte outcome = 1;
		// The game controls and back button are hidden while the result
		// clip plays.
		this.setLayoutsVisibility(View.INVISIBLE);
		// nextInt(3) gives 0 to 2, so the % 3 leaves it unchanged and the +1 maps it to 1..3.
		int computerChoice = (new Random()).nextInt(3) % 3 + 1;

		String result = null;
		// All nine pairs of 1..3 are matched here, giving 0 for a tie, 1 for a player win and 2
		// for a loss; for example scissors (2) against cloth (1) gives 1.
		if (i == computerChoice) {
			outcome = 0;
		} else if (i == 1 && computerChoice == 2) {
			outcome = 2;
		} else if (i == 1 && computerChoice == 3) {
			outcome = 1;
		} else if (i == 2 && computerChoice == 1) {
			outcome = 1;
		} else if (i == 2 && computerChoice == 3) {
			outcome = 2;
		} else if (i == 3 && computerChoice == 1) {
			outcome = 2;
		} else if (i == 3 && computerChoice == 2) {
			outcome = 1;
		} else {
			outcome = 0;
		}
		
		// The clip depends on the outcome and the computer's pick. These branches cover the same
		// nine pairs, so result is set for every pick that onClick passes in.
		if (outcome == 0 && computerChoice == 1)
			result ="jian-bu3.mp4";//平分 对方出布  
		else if (outcome == 0 && computerChoice == 2)
			result ="jian-jian3.mp4";//平分 对方出剪刀  
		else if (outcome == 0 && computerChoice == 3)
			result ="jian-shi3.mp4";//平分 对方出石头  
		else if (outcome == 1 && i == 1 && computerChoice == 3) 
			result= "jian-shi2.mp4"; //你赢  布 胜 石头  
		else if (outcome == 1 && i == 2 && computerChoice == 1)
			result = "jian-bu2.mp4";//你赢  剪刀 胜 布
		else if (outcome == 1 && i == 3 && computerChoice == 2) 
			result= "jian-jian2.mp4"; // 你赢  石头 胜 剪刀
		else if (outcome == 2 && i == 1 && computerChoice == 2) 
			result = "jian-jian1.mp4";//你输  布 输 剪刀
		else if (outcome == 2 && i == 2 && computerChoice == 3) 
			result = "jian-shi1.mp4";//你输   剪刀 输 石头
		else if (outcome == 2 && i == 3 && computerChoice == 1) 
			result = "jian-bu1.mp4";//你输   石头 输 布
		
		
		// A win adds 50 gold if the stake text is "50", otherwise 25. A loss takes off the same
		// amount only if the wallet holds at least the stake. With 30 gold and a stake of 50, a
		// loss leaves 30.
		boolean goldChanged = false;
		if (outcome == 1) {
			if ("50".equals(s)) {
				this.goldImageResId = R.drawable.plus_ten; //+10金币图片
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 50);
			} else {
				this.goldImageResId = R.drawable.plus_five;//+5金币图片
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 25);
			}
			goldChanged = true;
		} else if (outcome == 2 && gold <= GoldStore.getWallet().getGold()) {
			if ("50".equals(s)){
				this.goldImageResId = R.drawable.minus_ten;
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() - 50);
			} else {
				this.goldImageResId = R.drawable.minus_five;
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() - 25);
			}
			goldChanged = true;
		}
		// Only a changed balance is saved, so ties and unaffordable losses write nothing and post
		// no update.
		if(goldChanged){
			GoldStore.saveWallet(this);
			
			// The updater is posted on a Handler for the calling thread's looper and runs 3000 ms
			// later, after this method has returned.
			new Handler().postDelayed(new GoldTextUpdater(this), 3000L);
		}
		videoView.playFile(false, result, true);
	}

	@SuppressLint("NewApi")
	public void onClick(View view) {
		// While the video view reports watching, every click, including back and home, is dropped.
		if (!videoView.watching) {
			switch (view.getId()) {
			case R.id.backButton:
				finish();
				break;
			case R.id.doubleButton:
				// Toggles the stake text between "50" and "25"; any other text, such as the
				// layout's initial value, becomes "50".
				if (winnersLosersTextView.getText().toString().equals("50")) {
					winnersLosersTextView.setText("25");
					doubleButton.setBackgroundResource(R.drawable.shuangbei);
				} else {
					winnersLosersTextView.setText("50");
					doubleButton.setBackgroundResource(R.drawable.shuangbei_high);
				}
				break;

			case R.id.scissorsButton://剪刀
				this.playRound(2);
				break;
			case R.id.clothButton://布
				this.playRound(1);
				break;

			case R.id.stoneButton://石头
				this.playRound(3);
				break;
				
			// A menu tap does something only while the opening clip is current; it then switches
			// to jian0.mp4 with the first flag set to true.
			case R.id.menu_layout:
				if(videoView.isCurrent("jian-kaichang.mp4")){
					videoView.playFile(true, "jian0.mp4", true);
				}
				break;
			case R.id.shouyeButton:
				finish();
				break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android throws if it is
		// called afterwards.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mora_activity);
		// The cast assumes the manifest's application class is MyApp.
		this.app = (MyApp) getApplicationContext();
		this.videoView = this.app.getVideoView();
		this.videoView.playFile(false, "jian-kaichang.mp4",true); 
		this.videoView.setCallback(this.videoListener);
		this.doubleButton = (MyButton) findViewById(R.id.doubleButton);
		this.totalGoldTextView = (TextView) findViewById(R.id.totalGoldtTextView);
		this.winnersLosersTextView = (TextView) findViewById(R.id.winnersLosersTextView);
		this.gameLayout = (LinearLayout) findViewById(R.id.gameLayout);
		this.buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		this.backButton = (MyButton) findViewById(R.id.backButton);
		this.imageView = (ImageView) findViewById(R.id.imageView);
		// The gold label starts from the stored wallet balance.
		this.totalGoldTextView.setText(String.valueOf(GoldStore.getWallet().getGold()));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (!videoView.watching) {
					result = super.onKeyDown(keyCode, event);
				} else {
					result = true;
				}
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume go to the shared video view and to Umeng analytics, whose onPause and
		// onResume calls are paired per activity.
		this.videoView.pauseIfNotPlaying();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.videoView.resumeIfPaused();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
}
