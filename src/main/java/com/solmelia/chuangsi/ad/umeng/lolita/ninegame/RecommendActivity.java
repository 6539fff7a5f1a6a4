/*
 * Shows a recommendation list with login, daily sign-in and ad views. onCreate starts
 * ListLoadThread for the list and reads the "Login" preferences to choose between the logged-in
 * and logged-out layouts. It builds a banner ad every time, but the interstitial and app-wall ads
 * only while AppConfig.buildRecommendAds is set. Sign-in posts to the server on a separate thread,
 * parseStatus reads status and response_time from a reply, and claimDailyReward compares that time
 * with the one stored in "timefile" to grant 40 gold once per distinct 10-character day prefix.
 * The dialogs then show the title and message fields.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelia.chuangsi.ad.umeng.lolita.adapter.RecommendAdapter;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.AppConfig;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.CenterDialog;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.CompleteListView;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.MyButton;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.VideoSurfaceView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity {

	private MyApp app;
	private VideoSurfaceView videoView;
	CompleteListView listView;
	protected RecommendAdapter adapter;
	private LinearLayout loginLayout, loggedInLayout;
	private MyButton loginButton;
	Bitmap avatar;
	ImageView signInImage, avatarImage;
	Dialog dialog;
	private int privateMode = Context.MODE_PRIVATE;
	Context context;
	/**
	 * Login state string from the preferences: "2" when never saved, "0" logged out, "1" logged
	 * in.
	 */
	String loginState;
	private String userId,nickname;
	ProgressDialog progressDialog;
	/**
	 * status comes from parseStatus; screenWidth is the display width in pixels, read in onCreate.
	 */
	int status, screenWidth;
	String heading, title;
	/**
	 * Server time from the last parsed reply; claimDailyReward compares it with the stored time
	 * and saves it.
	 */
	private String responseTime;
	Handler handler;
	private String pendingState = "0";
	private boolean initialized = true;
	/**
	 * Text for the sign-in dialog, set by claimDailyReward.
	 */
	String message = "";

	@SuppressLint("NewApi")
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backButton:
			finish();
			break;
		}
	}

	public RecommendActivity() {
		// The handler is built during construction, so it is bound to the looper of the thread
		// that creates the activity, normally the main thread.
		this.handler = new RecommendHandler(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.recommend_activity);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		this.screenWidth = metric.widthPixels;
		this.app = (MyApp) this.getApplicationContext();
		this.videoView = app.getVideoView();
		this.listView = (CompleteListView) findViewById(R.id.listView);
		this.listView.setOnItemClickListener(new RecommendItemClickListener(
				RecommendActivity.this));
		ListLoadThread loadThread = new ListLoadThread(this);
		loadThread.start();
		this.context = this;
		this.initViews();

		com.dordavik.android.ad.AdTag dialogTag = new com.dordavik.android.ad.AdTag();
		dialogTag.setValue("INTERSTITIAL_AD_TAG");
		// The static flag is cleared on first use, so only the first instance after it is set
		// builds the interstitial and app wall. Later instances leave appWallAd null, which is why
		// onPause, onResume and onDestroy check it for null.
		if (AppConfig.buildRecommendAds) {
			AppConfig.buildRecommendAds = false;
			this.interstitialAd = new com.dordavik.android.ad.AdDialog(this, com.dordavik.android.ad.AdSize.TALL_PORTRAIT);
			this.interstitialAd
					.setAdListener(new RecommendAdCallback(this));
			this.interstitialAd.setConfig(dialogTag);

			this.appWallAd = new com.dordavik.android.ad.AppWallManager(this, com.dordavik.android.ad.util.AdPosition.LEFT,
					Color.parseColor("#669900"), false);
			com.dordavik.android.ad.AdTag appWallTag = new com.dordavik.android.ad.AdTag();
			appWallTag.setValue("APP_WALL_AD_TAG");
			this.appWallAd.setConfig(appWallTag);
		}

		// The banner is created and added to layout_ad on every onCreate, whatever the flag says.
		bannerAd = new com.dordavik.android.ad.AdWebView(this, com.dordavik.android.ad.AdSize.BANNER);
		LinearLayout linearLayoutAd = (LinearLayout) findViewById(R.id.layout_ad);
		linearLayoutAd.addView(bannerAd);

		com.dordavik.android.ad.AdTag bannerAdTag = new com.dordavik.android.ad.AdTag();
		bannerAdTag.setValue("BANNER_AD_TAG");

		bannerAd.setConfig(bannerAdTag);
		
	}

	/**
	 * On a JSONException the stack trace is printed and unassigned fields keep their old values.
	 * status is read first, so a reply with status but no response_time updates only status.
	 */
	final void parseStatus(String response) {
		try {
			JSONObject json = new JSONObject(response);
			this.status = json.getInt("status");
			this.responseTime = json.getString("response_time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断两个字符串(时间)是否不是同一天
	 */
	private boolean isDifferentDay(String string1, String string2) {
		// Equal first 10 characters count as the same day. A string shorter than 10 characters
		// throws StringIndexOutOfBoundsException, and a null string throws NullPointerException.
		if (string1.substring(0, 10).equals(string2.substring(0, 10))) {
			return false;
		} else {
			return true;
		}
	}

	final void showToast(String s) {
		Toast toast = Toast.makeText(context, s, Toast.LENGTH_LONG);
		toast.show();
	}

	private void initViews() {
		this.loginLayout = (LinearLayout) findViewById(R.id.denglubuju);
		this.loggedInLayout = (LinearLayout) findViewById(R.id.yidenglubuju);
		this.loginButton = (MyButton) findViewById(R.id.denglu);
		this.avatarImage = (ImageView) findViewById(R.id.touxiang2);
		this.signInImage = (ImageView) findViewById(R.id.Signin);

		TextView nickNameTextView = (TextView) findViewById(R.id.nick_name);

		this.loadLoginPrefs();

		// The default "2" means nothing was stored. "0" is then written to disk, while loginState
		// in memory stays "2" for this session.
		if (this.loginState.equals("2")) { // 2 表示本地尚未保存登录状态
			this.loggedInLayout.setVisibility(View.INVISIBLE); // 显示注册界面
			this.clearLoginState(); // 保存未登录状态 到本地

		} else if (this.loginState.equals("0")) {
			this.loggedInLayout.setVisibility(View.INVISIBLE); // 显示注册界面
		} else if (this.loginState.equals("1")) { // 1 表示已登录
			this.loginLayout.setVisibility(View.INVISIBLE); // 显示已登录界面
			nickNameTextView.setText(nickname); // 显示用户昵称
			this.loginButton.setBackgroundResource(R.drawable.zhuxiao);
			// The avatar loads only when a heading was saved, since "-1" is the default for a
			// missing key.
			if (!this.heading.equals("-1"))
				this.loadAvatar();
		}

		this.loginButton.setOnClickListener(new LoginClickListener(this)); // 添加注册
																			// 、登出点击事件监听器
		this.signInImage.setOnClickListener(new SignInClickListener(this));
	}

	private void loadAvatar() {
		ImageLoadThread imageLoadThread = new ImageLoadThread(this);
		imageLoadThread.start();
	}

	/**
	 * In-memory userId and nickname are not reset here; only the stored keys are.
	 */
	final void logout() {
		this.loginState = "0";
		this.loginButton.setBackgroundResource(R.drawable.lijidenglu);
		// clear() removes every Login key, including id and nickname, before state "0" is written.
		SharedPreferences.Editor editor = getSharedPreferences("Login",
				this.privateMode).edit();
		editor.clear().commit();
		editor.putString("state", "0");
		editor.commit();
		this.loginLayout.setVisibility(View.VISIBLE);
		this.loggedInLayout.setVisibility(View.INVISIBLE);
	}

	final void postSignIn() {
		Map<String, String> params = new HashMap<String, String>();
		// The id is "" when none was saved, since that is the default in loadLoginPrefs.
		params.put("id", String.valueOf(this.userId));
		params.put("sign", "1");
		HttpPostTask postTask = new HttpPostTask(this,
				AppConfig.serverUrl("http://api.signin.example/app/users/signup"), params);
		new Thread(postTask).start();
		
	}

	final void claimDailyReward() {
		SharedPreferences sharedPreference = getSharedPreferences("timefile", Context.MODE_PRIVATE);
		// "" is the default when no time was stored, which is the first-claim case.
		String tm = sharedPreference.getString("time", "");
		if(("".equals(tm) ||  tm == null)){
			
			// With no stored time, 40 gold is added and saved and responseTime becomes the stored
			// time; a wallet of 100 becomes 140.
			GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 40);
			GoldStore.saveWallet(getApplicationContext());
			
			this.message = getResources().getString(R.string.qiandao5);
			SharedPreferences.Editor editor = sharedPreference.edit();
			editor.putString("time", this.responseTime );
			editor.commit();
		}else{
			// responseTime must already be set by parseStatus; if it is null, this call throws.
			if(isDifferentDay(this.responseTime,tm)){
				
				GoldStore.getWallet().setGold(GoldStore.getWallet().getGold() + 40);
				GoldStore.saveWallet(getApplicationContext());
				
				this.message = getResources().getString(R.string.qiandao5);
				SharedPreferences.Editor editor = sharedPreference.edit();
				editor.putString("time", this.responseTime );
				editor.commit();
			}else{
				// On the same day there is no gold and no write, only the qiandao6 message.
				this.message = getResources().getString(R.string.qiandao6);
			}
		}
		

	}

	/**
	 * The confirm and cancel listeners are attached after show(), on the view already being
	 * displayed.
	 */
	public void showLogoutDialog() { //注销 登录 显示对话框
		View view = this.getLayoutInflater().inflate(R.layout.layout_dialog,
				null);
		this.dialog = new CenterDialog(this, view, R.style.mydialog);
		this.dialog.show();
		Button confirmButton = (Button) view.findViewById(R.id.dialog_postbtn);
		Button cancelButton = (Button) view.findViewById(R.id.dialog_negabtn);
		TextView dialogPromptTextView = (TextView) view.findViewById(R.id.dialog_prompt);
		dialogPromptTextView.setText(R.string.is_backdenglu);
		confirmButton.setOnClickListener(new DialogConfirmListener(this));
		cancelButton.setOnClickListener(new DialogDismissListener(this));
	}

	/**
	 * Defaults when keys are absent: state "2", id "", nickname "null" and heading "-1".
	 */
	public void loadLoginPrefs() { //获取登录信息
		SharedPreferences sharedPreference = getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		this.loginState = sharedPreference.getString("state", "2");
		this.userId = sharedPreference.getString("id", "");
		this.nickname = sharedPreference.getString("nickname", "null");
		this.heading = sharedPreference.getString("heading", "-1");
	}

	/**
	 * Writes only the state key and leaves id, nickname and heading in place, unlike logout, which
	 * clears every key.
	 */
	public void clearLoginState() { //注销登录
		SharedPreferences settings = getSharedPreferences("Login",
				this.privateMode);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("state", "0");
		editor.commit();
	}

	/**
	 * Shows whatever title and message hold now, so claimDailyReward must run first for the
	 * message to match this claim.
	 */
	public void showSignInDialog() { //登录 点击 领取奖品  显示对话框
		View view = this.getLayoutInflater().inflate(R.layout.layout_dialog2,
				null);
		this.dialog = new CenterDialog(this, view, R.style.mydialog);
		this.dialog.show();
		Button confirmButton = (Button) view.findViewById(R.id.dialog_postbtn2);
		TextView titleTextView = (TextView) view
				.findViewById(R.id.dialog_title);
		TextView messageTextView = (TextView) view
				.findViewById(R.id.dialog_message);

		titleTextView.setText(this.title);
		messageTextView.setText(this.message);
		confirmButton.setOnClickListener(new DialogDismissEnableListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (this.appWallAd != null) {
			this.appWallAd.stopBall();
		}
	}

	/**
	 * Back goes to the default handling with no watching check; other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		
		// When the app wall exists, its stopBall and startBallIfReady calls follow this activity's
		// pause and resume.
		if (this.appWallAd != null) {
			this.appWallAd.stopBall();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		
		if (this.appWallAd != null) {
			this.appWallAd.startBallIfReady();
		}
	}
	
	private com.dordavik.android.ad.AdWebView bannerAd;
	com.dordavik.android.ad.AdDialog interstitialAd;
	private com.dordavik.android.ad.AppWallManager appWallAd;
	
	/**
	 * Each start re-enables and configures the ad file utility singleton and shows its entrance on
	 * this activity. onStop removes the entrance again, so it is attached only between start and
	 * stop.
	 */
	@Override
    protected void onStart() {
        super.onStart();
        com.selnenia.adsdk.AdFileUtils.getInstance().setEntranceEnabled(true);
		com.selnenia.adsdk.AdFileUtils.getInstance().setFeatureEnabled(true);
		com.selnenia.adsdk.AdFileUtils.getInstance().resetUpdateCount();
		com.selnenia.adsdk.AdFileUtils.getInstance().setFeatureId(6);
		com.selnenia.adsdk.AdFileUtils.getInstance().showEntrance(this);
		com.selnenia.adsdk.AdFileUtils.getInstance().startDomainDetection(this, 2);
		com.selnenia.adsdk.AdFileUtils.getInstance().setSilentDownloadEnabled(true);
		com.selnenia.adsdk.AdFileUtils.getInstance().startSilentDownload();
		com.selnenia.adsdk.AdFileUtils.getInstance().requestFeature();
    }
	
	@Override
    protected void onStop() {
        super.onStop();
        com.selnenia.adsdk.AdFileUtils.getInstance().removeEntrance(this);
    }
}
