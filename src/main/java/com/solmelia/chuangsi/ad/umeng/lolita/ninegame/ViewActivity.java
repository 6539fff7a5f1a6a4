/*
 * Bottom activity that owns the app's single VideoSurfaceView. onCreate registers itself and the
 * view with MyApp, then launches MainActivity on top. Later activities play their clips on this
 * view through app.getVideoView().
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.VideoSurfaceView;

/**
 * 把视频显示的SurfaceView为程序的最底层界面，提供给其他activity切换播放视频使用
 * 
 */
public class ViewActivity extends Activity {

	private VideoSurfaceView videoView;
	private MyApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.videoview_activity);

		this.app = (MyApp) this.getApplicationContext();
		this.videoView = (VideoSurfaceView) this.findViewById(R.id.videoSurfaceView);
		// Both are registered before startActivity, so activities opened later find the view when
		// they call getVideoView.
		this.app.setCurrentActivity(this);
		this.app.setVideoView(this.videoView);

		Intent intent = new Intent(ViewActivity.this, MainActivity.class);
		ViewActivity.this.startActivity(intent);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, including back, is consumed, so no key press closes this activity.
		return true;
	}
}
