/*
 * Application subclass that holds the objects shared across activities: the VideoSurfaceView and
 * current activity registered by ViewActivity, plus a goods-state string. It also initialises the
 * ad file utility singleton when the process starts.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.app.Activity;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.ExampleApplication;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.VideoSurfaceView;

/**
 * 此类为自定义的Application实现<br> 主要用来获取全局共享对象
 * 
 */
public class MyApp extends ExampleApplication {


	// 当前activity
	private Activity currentActivity;
	// 视频播放View
	private VideoSurfaceView videoView;
	/**
	 * Plain holder; in this class it is touched only by its setter and getter.
	 */
	private String goodsState;

	public MyApp() {
	}

	/**
	 * Returns null until ViewActivity has called setVideoView.
	 */
	public VideoSurfaceView getVideoView() {
		return this.videoView;
	}

	public void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
	}

	public void setVideoView(VideoSurfaceView videoView) {
		this.videoView = videoView;
	}

	public void setGoodsState(String goodsState) {
		this.goodsState = goodsState;
	}

	public String getGoodsState() {
		return this.goodsState;
	}

	// 退出到app首界面
	public void finishCurrentActivity() {
		// 退出到第一个activity
		if (this.currentActivity != null) {
			this.currentActivity.finish();
		}
	}

	// 退出app
	public void exitApp() {
		// Kills this process at once, so no further lifecycle callbacks run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Runs once per process before any activity is created, so the singleton is ready when
		// activities use it in onStart.
		com.selnenia.adsdk.AdFileUtils.getInstance().init(this);
	}
}
