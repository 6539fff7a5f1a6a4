/*
 * Runs a foot-massage clip game on the shared video surface from MyApp. onCreate starts the
 * opening clip and routes touches on the menu layout to PinchFeetTouchListener. handleFeetTap
 * plays one of two clips in turn when a touch falls inside a fixed region of the video view. The
 * step field carries which clip comes next from one tap to the next. Clicks and the back key are
 * ignored while a clip is being watched.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.VideoSurfaceView;

public class PinchFeetActivity extends BaseActivity{
	//捏脚
	private RelativeLayout  menuLayout;
	/**
	 * Next clip to play, cycling 1, 2, 1, ...; the constructor starts it at 1.
	 */
	private int step;
	private PlaybackCallback videoListener;
	private MyApp app;
	private LinearLayout gameLayout;
	VideoSurfaceView videoView;
	
	public PinchFeetActivity() {
		this.step = 1;
		this.videoListener = new PinchFeetPlayCallback(this);
	}
	
	void setGameVisibility(int visibility) {
		this.gameLayout.setVisibility(visibility);
	}
	
	/**
	 * Only steps 1 and 2 have clips. The game layout is hidden before the clip
	 * starts.
	 */
	private void playClip(int step) {
		String result = null;
		this.setGameVisibility(View.INVISIBLE);
		switch(step) {
		case 1:
			result = "jiao1.mp4";
			break;
			
		case 2:
			result = "jiao2.mp4";
			break;
			
		}
		this.videoView.playFile(false, result, true); //播放捏脚视频
	}
	
	/**
	 * The region comes from the video view size, not the screen. With a 1000 by 1000 view the
	 * width is 745, the left margin 127 (127.5 truncated), the top 306 and the height 694. A hit
	 * therefore needs 127 < x < 872 and 306 < y < 1000, and points on the edges miss.
	 */
	public void handleFeetTap(MotionEvent motionEvent) {
		int x = (int) motionEvent.getX();
		int y = (int) motionEvent.getY();
		float videoViewWidht=this.videoView.getWidth();
		float videoViewHeight=this.videoView.getHeight();
		int regionWidth=(int) (0.745f*videoViewWidht);//点击区域的宽
		int imageLeftMargin=(int) ((videoViewWidht-regionWidth )/2.0f);//点击区域距左边的距离
		// The result is about 0.306 of the height, because the inner cast first truncates the
		// remaining 0.694 part.
		int regionTop=(int) (videoViewHeight-(int) (videoViewHeight-0.306f*videoViewHeight));//点击区域的上边界
		int regionHeight=(int) (videoViewHeight-0.306f*videoViewHeight);//点击区域的高	
		
		if (x > imageLeftMargin
				&& x < imageLeftMargin + regionWidth
				&& y > (regionTop)
				&& y < (regionTop+regionHeight)) {
			// The current step's clip plays before the step advances, and the step wraps back to 1
			// after 2.
			this.playClip(this.step);
			if (this.step >= 2)
				this.step = 1;
			else
				this.step++;
		}
	}
	
	@SuppressLint("NewApi")
	public void onClick(View view) {
		// All clicks are ignored while watching is true.
		if (!this.videoView.watching) {
			switch (view.getId()) {
				case R.id.menu_layout:
					// A menu tap switches to jiao0.mp4 only while the opening clip is current.
					if(videoView.isCurrent("jiao-kaichang.mp4")){
						videoView.playFile(true, "jiao0.mp4", true);
					}
					break;
				case R.id.shouyeButton:
					finish();
					break;
					
				case R.id.backButton:
					finish();
					break;
				
			}
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.pinch_feet_activity);//setContentView方法就是 将指定的外观 View 作为内容添加到 Activity
		this.menuLayout=(RelativeLayout) findViewById(R.id.menu_layout);
		this.app = (MyApp) this.getApplicationContext();
		this.videoView = this.app.getVideoView();
		this.videoView.playFile(false, "jiao-kaichang.mp4",true);//播放初始视频
		this.videoView.setCallback(this.videoListener);
		this.gameLayout = (LinearLayout) this.findViewById(R.id.gameLayout);
		// The listener is on the menu layout, so MotionEvent coordinates are relative to that
		// layout, while the hit region is sized from the video view.
		this.menuLayout.setOnTouchListener(new PinchFeetTouchListener(this));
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
				// Other keys return false without the default handling.
				if (this.videoView.watching) {
					result = true;//不响应实体返回键
					break;
				} else {
					result = super.onKeyDown(keyCode, event);//若没有正在播放视频  交给默认处理
					break;
				}
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwarded to the shared view, while Umeng's pause and resume calls stay paired for this
		// activity.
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
