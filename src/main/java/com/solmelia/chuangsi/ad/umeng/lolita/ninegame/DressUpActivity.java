/*
 * Runs the dress-up screen, where a swipe or an outfit button picks outfit 1 to 4. chooseOutfit
 * plays the outfit at once if isAcquired finds this device's token in the pack directory, and
 * otherwise shows a gold or diamond purchase dialog. startGameDownload runs a GameDataLoadThread
 * on a single-thread executor while a 0-1000 progress dialog is shown. GameDownloadedRunnable then
 * calls onGameDownloaded, which refreshes balances and has wearOutfit play the outfit video from
 * its directory. The busy flag and the video's watching flag block clicks during playback, and
 * onDestroy clears ready and cancels the pending download.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmelia.chuangsi.ad.umeng.lolita.storage.model.CacheEntry;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.StatusListener;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.CenterDialog;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.VideoSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 换装：开场 fu-kaichang.mp4 后循环 fu0.mp4。四套服装（category 1-4）的视频包用 600 金币或 60 钻石购买，
 * 从服务器下载解压到 NineGameUtil.getFileDir()/PACK_DIR/category 后从该目录播放
 */
public class DressUpActivity extends Activity {

	/** 服装包的商品编号，下标为 category - 1 */
	static final int[] OUTFIT_GOODS = { 1, 2, 3, 4 };
	/** 换装视频，下标为 category - 1 */
	static final String[] OUTFIT_VIDEOS = { "fu1+huanzhuang,446591", "fu2+huanzhuang,475383", "fu3+huanzhuang,422946",
			"fu4+huanzhuang,398825" };
	/** 服装按钮，下标为 category - 1 */
	private static final int[] OUTFIT_BUTTONS = { R.id.outfit1Button, R.id.outfit2Button, R.id.outfit3Button, R.id.outfit4Button };
	/** 服装包解压的根目录名 */
	static final String PACK_DIR = NineGameUtil.md5("huanzhuang");
	/** 左右滑动换服装的最小距离（像素） */
	private static final float SWIPE_DISTANCE = 100;

	VideoSurfaceView videoView;
	/** GoodsLoader 写入商品列表状态的 MyApp */
	MyApp app;
	/** 正在播放的服装 */
	int category;
	/** 已换上的服装，0 为还没有换装 */
	int currentStep;
	/** 换装视频播放中，不响应触摸 */
	boolean busy;
	/** 秀一下：换装后播放 xiu0 并显示 xiuLayout */
	boolean xiuMode;
	/** 按下后跟随手指，抬起时按滑动方向换服装 */
	boolean moveMode;
	boolean downloading;
	/** 本界面还在，下载可以继续 */
	boolean ready;
	/** 当前服装的目录（DressUpVideoListener 从这里播放服装视频） */
	String outfitDir;
	View xiuLayout;
	TextView goldText;
	/** 待到账的钻石数 */
	int pendingDiamonds;
	ProgressDialog progressDialog;
	/**
	 * Kept so onDestroy can cancel the running download with interruption.
	 */
	Future<?> downloadTask;
	/** 一次只下载一个视频包 */
	final ExecutorService downloads = Executors.newSingleThreadExecutor();
	private TextView diamondText;
	private View controlsLayout;
	private float touchX;
	private PlaybackCallback videoListener = new DressUpVideoListener(this);
	private StatusListener statusListener = new DressUpProgressCallback(this);
	/**
	 * Results of gold purchases made in the cart go to a PayResultHandler bound to this activity.
	 */
	private final GoldShop shop = new GoldShop(this, new PayResultHandler(this));
	private Handler dialogHandler = new DialogHandler(this);

	final void setControlsVisible(int visibility) {
		controlsLayout.setVisibility(visibility);
	}

	/** 刷新金币和钻石数 */
	void refreshGold() {
		goldText.setText(String.valueOf(GoldStore.getWallet().getGold()));
		diamondText.setText(String.valueOf(GoldStore.getWallet().getDiamond()));
	}

	/**
	 * 视频包目录中的凭证与本机为该包生成的一致时，视频包已经买过并下载在本机
	 */
	static boolean isAcquired(Context context, String root, String extra) {
		// A pack counts as owned only when the stored entry exists and its token equals the one
		// rebuilt from the same extra, root and context. A missing entry returns false, so the
		// purchase dialog is shown.
		CacheEntry competence = NineGameUtil.loadCompetence(NineGameUtil.getFileDir() + "/" + root + "/" + extra);
		return competence != null && NineGameUtil.makeDeviceToken(extra, root, context).equals(competence.getToken());
	}

	/** 显示下载进度框（进度 0-1000），按键交给 listener */
	static ProgressDialog showProgress(Activity activity, DialogInterface.OnKeyListener listener) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(1000);
		dialog.setMessage(activity.getString(R.string.dressdance_downloading));
		// Not cancelable, so the back key reaches the key listener instead of dismissing the
		// dialog.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(listener);
		dialog.show();
		return dialog;
	}

	/** 选择第 n 套服装：已在本机则换上，否则弹出购买框 */
	void chooseOutfit(int n) {
		if (isAcquired(this, PACK_DIR, String.valueOf(n))) {
			wearOutfit(n);
			return;
		}
		View view = getLayoutInflater().inflate(R.layout.buy_dialog, null);
		CenterDialog dialog = new CenterDialog(this, view, R.style.mydialog);
		String gameFile = "fu" + n + ".zip";
		// Both buttons get the same pack, goods number and outfit number; only the flag differs,
		// true for the gold button and false for the diamond button.
		view.findViewById(R.id.buy_goldButton).setOnClickListener(
				new PayConfirmClickListener(this, gameFile, PACK_DIR, OUTFIT_GOODS[n - 1], statusListener, String.valueOf(n), true, dialog));
		view.findViewById(R.id.buy_diamondButton).setOnClickListener(
				new PayConfirmClickListener(this, gameFile, PACK_DIR, OUTFIT_GOODS[n - 1], statusListener, String.valueOf(n), false, dialog));
		view.findViewById(R.id.buy_cancelButton).setOnClickListener(new CancelClickListener(this, dialog));
		dialog.show();
	}

	/** 从服装目录播放第 n 套的换装视频，播完由 DressUpVideoListener 接着播放 */
	void wearOutfit(int n) {
		// category and currentStep both become n, so later swipes and the show button start from
		// this outfit.
		category = n;
		currentStep = n;
		outfitDir = NineGameUtil.getFileDir() + "/" + PACK_DIR + "/" + n;
		// onClick ignores every button while busy is set.
		busy = true;
		setControlsVisible(View.INVISIBLE);
		xiuLayout.setVisibility(View.GONE);
		videoView.playFromDirectory(false, OUTFIT_VIDEOS[n - 1], true, outfitDir);
	}

	/** 购买并下载服装包 */
	void startGameDownload(String gameFile, String md5, int itemId, StatusListener progressListener, String extra, boolean useGold) {
		// progressDialog is assigned before the task is submitted, and downloadTask keeps the
		// Future so it can be cancelled.
		progressDialog = showProgress(this, new DialogCancelKeyListener(this));
		downloadTask = downloads.submit(new GameDataLoadThread(this, gameFile, md5, itemId, progressListener, extra, useGold));
	}

	/** 服装包下载解压完成，换上第 n 套 */
	void onGameDownloaded(int n) {
		// Balances are refreshed first because the purchase changed them; then the new outfit is
		// worn.
		refreshGold();
		wearOutfit(n);
	}

	void onDressTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = event.getX();
			moveMode = true;
		}
	}

	/** 抬起时向左滑换下一套，向右滑换上一套 */
	void onMoveTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			moveMode = false;
			float distance = event.getX() - touchX;
			// A left swipe steps forward and wraps, so 4 becomes 1 and 0 (nothing worn) becomes 1.
			// A right swipe steps back, so 1 becomes 4, 2 becomes 1 and 0 becomes 3. Moves within
			// 100 pixels either way choose nothing.
			if (distance < -SWIPE_DISTANCE) {
				chooseOutfit(currentStep % 4 + 1);
			} else if (distance > SWIPE_DISTANCE) {
				chooseOutfit((currentStep + 2) % 4 + 1);
			}
		}
	}

	// 弹出购物车对话框
	public void showShoppingCart() {
		shop.show();
	}

	@SuppressLint("NewApi")
	public void onClick(View view) {
		// 视频切换中不响应点击
		if (videoView.watching || busy) {
			return;
		}
		// 购物车的按钮
		if (shop.onClick(view)) {
			return;
		}
		// Button i maps to outfit i + 1.
		for (int i = 0; i < OUTFIT_BUTTONS.length; i++) {
			if (view.getId() == OUTFIT_BUTTONS[i]) {
				chooseOutfit(i + 1);
				return;
			}
		}
		switch (view.getId()) {
		case R.id.xiuButton:
			// The show button does nothing before any outfit has been worn.
			if (currentStep > 0) {
				xiuMode = true;
				wearOutfit(currentStep);
			}
			break;
		case R.id.xiuEndButton:
			xiuMode = false;
			wearOutfit(currentStep);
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
		setContentView(R.layout.dress_up_activity);
		app = (MyApp) getApplicationContext();
		// ready is set before any download can be started from this screen.
		ready = true;
		videoView = app.getVideoView();
		videoView.playFile(false, "fu-kaichang.mp4", true);
		videoView.setCallback(videoListener);
		controlsLayout = findViewById(R.id.controlsLayout);
		xiuLayout = findViewById(R.id.xiuLayout);
		goldText = (TextView) findViewById(R.id.goldText);
		diamondText = (TextView) findViewById(R.id.diamondText);
		findViewById(R.id.dressLayout).setOnTouchListener(new TouchListener(this));
		// Called after the text views are found, because refreshGold writes to them.
		refreshGold();
	}

	@Override
	protected void onDestroy() {
		// 离开换装时放弃未完成的下载
		ready = false;
		downloading = false;
		if (downloadTask != null) {
			// cancel(true) interrupts the worker if it is running; shutdown then refuses further
			// downloads.
			downloadTask.cancel(true);
		}
		downloads.shutdown();
		super.onDestroy();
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
