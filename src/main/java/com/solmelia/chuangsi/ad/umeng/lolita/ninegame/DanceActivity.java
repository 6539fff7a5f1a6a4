/*
 * Full-screen dance screen that plays an opening video and then loops a base video, on a
 * VideoSurfaceView shared through the application. Each dance button plays a random clip from that
 * dance's unpacked directory if the pack is on the device. Otherwise it opens a buy dialog whose
 * gold and diamond buttons start a purchase and download on a single-thread executor. Playback
 * callbacks, download progress, payment replies and the shopping cart are handled by helper
 * objects that hold this activity and act on its package-visible fields. While videoView.watching
 * is true, clicks and the back key are ignored.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.StatusListener;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.CenterDialog;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.VideoSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 蹦迪：开场 re-kaichang.mp4 后循环 re0.mp4。两支舞蹈的视频包各用 600 金币或 60 钻石购买，从服务器下载
 * 解压到 NineGameUtil.getFileDir()/PACK_DIR/舞蹈编号，之后从该目录播放
 */
public class DanceActivity extends Activity {

	/** 舞蹈包的商品编号，下标为舞蹈编号 - 1 */
	static final int[] DANCE_GOODS = { 5, 6 };
	/** 舞蹈包解压的根目录名 */
	static final String PACK_DIR = NineGameUtil.md5("bengdi");

	/**
	 * The view comes from MyApp and outlives this activity; onCreate points its callback at this
	 * screen.
	 */
	VideoSurfaceView videoView;
	MyApp app;
	/** 下载中；为 false 时下载停止 */
	boolean busy;
	ProgressDialog progressDialog;
	/**
	 * Kept so onDestroy can cancel a download that is still running.
	 */
	Future<?> downloadTask;
	/** 一次只下载一个视频包 */
	final ExecutorService downloads = Executors.newSingleThreadExecutor();
	TextView remainingCoinsText;
	/** 待到账的钻石数 */
	int counter;
	private View controlsLayout;
	/**
	 * These helpers are built by field initializers, so they receive this activity before onCreate
	 * has set any view.
	 */
	private PlaybackCallback videoListener = new DanceVideoListener(this);
	private StatusListener statusListener = new DanceProgressCallback(this);
	private final GoldShop shop = new GoldShop(this, new PayHandler(this));
	private Handler payResultHandler = new DancePayResultHandler(this);

	final void setControlsVisible(int visibility) {
		// Throws NullPointerException if called before onCreate has found controlsLayout.
		controlsLayout.setVisibility(visibility);
	}

	/** 跳第 n 支舞：舞蹈包已在本机则播放，否则弹出购买框 */
	private void dance(int n) {
		String targetDir = String.valueOf(n);
		// The pack counts as present when DressUpActivity.isAcquired finds it under PACK_DIR/n,
		// such as PACK_DIR/1 for the first dance.
		if (DressUpActivity.isAcquired(this, PACK_DIR, targetDir)) {
			playOutcome(n);
			return;
		}
		View view = getLayoutInflater().inflate(R.layout.buy_dialog, null);
		CenterDialog dialog = new CenterDialog(this, view, R.style.mydialog);
		view.findViewById(R.id.buy_goldButton).setOnClickListener(
				new StartClickListener(this, "re" + n + ".zip", PACK_DIR, DANCE_GOODS[n - 1], statusListener, targetDir, true, dialog));
		view.findViewById(R.id.buy_diamondButton).setOnClickListener(
				new StartClickListener(this, "re" + n + ".zip", PACK_DIR, DANCE_GOODS[n - 1], statusListener, targetDir, false, dialog));
		view.findViewById(R.id.buy_cancelButton).setOnClickListener(new DismissClickListener(this, dialog));
		dialog.show();
	}

	/** 购买并下载舞蹈包 */
	void startDownload(String fileName, String checksum, int goodsId, StatusListener callback, String targetDir, boolean useGold) {
		// The back key on the progress dialog goes to BackKeyListener, which holds this activity.
		progressDialog = DressUpActivity.showProgress(this, new BackKeyListener(this));
		// The executor has a single thread, so a second purchase waits until the first download
		// finishes.
		downloadTask = downloads.submit(new DownloadThread(this, fileName, checksum, goodsId, callback, targetDir, useGold));
	}

	/** 从第 n 支舞的目录随机播放一段，播完由 DanceVideoListener 回到 re0.mp4 */
	void playOutcome(int n) {
		String dir = NineGameUtil.getFileDir() + "/" + PACK_DIR + "/" + n;
		List<String> clips = new ArrayList<String>();
		// list returns null when the directory is missing or unreadable, and that case is handled
		// like an empty directory.
		String[] names = new File(dir).list();
		if (names != null) {
			for (String name : names) {
				// 视频文件名为 "名称,大小"
				if (name.indexOf(',') > 0) {
					// A name with no comma, or with a comma as its first character, is skipped;
					// "a,1024" is kept.
					clips.add(name);
				}
			}
		}
		if (clips.isEmpty()) {
			// With no clips, nothing new plays and the controls stay as they were.
			return;
		}
		// A new Random is made on each call, so any clip may repeat the one before it.
		String clip = clips.get(new Random().nextInt(clips.size()));
		videoView.playFromDirectory(false, clip, true, dir);
		// Controls are hidden only when the view reports the chosen clip as its current video
		// name.
		if (clip.equals(videoView.videoName)) {
			setControlsVisible(View.INVISIBLE);
		}
	}

	// 弹出购物车对话框，记下其中的剩余金币（DancePayResultHandler 到账后刷新它）
	public void showShoppingCart() {
		TextView coins = shop.show();
		// A null result leaves the last cart's coin text in place for DancePayResultHandler to
		// refresh.
		if (coins != null) {
			remainingCoinsText = coins;
		}
	}

	@SuppressLint("NewApi")
	public void onClick(View view) {
		// 视频切换中不响应点击
		if (videoView.watching) {
			return;
		}
		// 购物车的按钮
		if (shop.onClick(view)) {
			// shop.onClick returns true for the cart's own buttons, which ends handling of the
			// click here.
			return;
		}
		switch (view.getId()) {
		case R.id.dance1Button:
			dance(1);
			break;
		case R.id.dance2Button:
			dance(2);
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
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dance_activity);
		app = (MyApp) getApplicationContext();
		videoView = app.getVideoView();
		// The opening clip starts before the callback is set on the next line; that callback then
		// handles the end of the clip.
		videoView.playFile(false, "re-kaichang.mp4", true);
		videoView.setCallback(videoListener);
		controlsLayout = findViewById(R.id.controlsLayout);
	}

	@Override
	protected void onDestroy() {
		// 离开蹦迪时放弃未完成的下载
		busy = false;
		if (downloadTask != null) {
			// cancel(true) also interrupts the download thread if a download is running.
			downloadTask.cancel(true);
		}
		// shutdown lets no new task start; a task already running either finishes or stops on the
		// interrupt.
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
		// The shared view is paused here and resumed in onResume, because it lives in MyApp beyond
		// this screen's lifecycle.
		videoView.pauseIfNotPlaying();
		// Umeng analytics expects onPause and onResume to be reported in pairs for every activity
		// so it can count sessions.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.resumeIfPaused();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
