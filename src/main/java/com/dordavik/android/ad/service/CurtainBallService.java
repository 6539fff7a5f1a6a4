/*
 * Floating overlay service: on bind it reads position, color, counter and the fixed flag from the
 * intent extras, builds either a docked entry view or a draggable countdown ball, and adds it to
 * the window manager on the chosen screen edge. Dragging the ball moves its window, and releasing
 * after a real drag starts BallUpdater, which calls moveBall every 50 ms to slide the ball 47 px
 * toward the nearer side until it reaches the edge. A click resets the counter and, when online,
 * opens a local applist page in the embedded browser. onDestroy stops the updates and removes the
 * view, so onBind must already have run.
 */
package com.dordavik.android.ad.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dordavik.android.ad.AdTag;
import com.dordavik.android.ad.Countdown;
import com.dordavik.android.ad.CountdownView;
import com.dordavik.android.ad.util.AdLogger;
import com.dordavik.android.ad.util.AdPosition;
import com.dordavik.android.ad.util.DeviceInfo;
import com.dordavik.android.ad.util.widget.AppEntryView;
import com.dordavik.android.embedbrowser.BrowserWebView;
import com.dordavik.android.embedbrowser.EmbedBrowserActivity;

public class CurtainBallService extends Service implements View.OnClickListener,
		View.OnTouchListener {
	private Context context;
	private WindowManager windowManager;
	private int color;
	/**
	 * Shared with CurtainBallBinder and BallUpdater, and cast to View for every window operation,
	 * so the Countdown implementations created here must also be Views.
	 */
	Countdown adView;
	/**
	 * Window layout of the overlay; moveBall and onTouch change it in place and then push it with
	 * updateViewLayout.
	 */
	WindowManager.LayoutParams params;
	private float rawX, rawY;
	/**
	 * Finger position inside the view at ACTION_DOWN; subtracting it from the raw screen position
	 * gives the window's new top-left, so the ball does not jump under the finger.
	 */
	private float downX, downY;
	private float localX, localY;
	/**
	 * Window position at ACTION_DOWN, compared with the candidate position to decide whether a
	 * drag has started.
	 */
	private float startParamX, startParamY;
	private Intent intent;
	private WebView webView;
	private AdPosition position = AdPosition.BOTTOM;
	/**
	 * Set once a drag passes the threshold and kept until the next ACTION_DOWN; onTouch returns
	 * it.
	 */
	private boolean moved = false;
	/**
	 * True selects the docked AppEntryView, false the draggable CountdownView; only the non-fixed
	 * view gets the touch listener or moves in moveBall.
	 */
	private boolean fixed = true;
	int counter = 0;
	AdTag pubInfo;
	/**
	 * Created in initView; BallUpdater re-posts itself on this handler.
	 */
	Handler handler;
	private Runnable updater;

	private CurtainBallBinder binder = new CurtainBallBinder(this);

	/**
	 * Builds phone-type overlay params that never take focus and let touches outside the view
	 * reach windows below; TOP|LEFT gravity makes x and y offsets from the screen's top-left
	 * corner.
	 */
	private WindowManager.LayoutParams createLayoutParams(AdPosition position) {
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		
		param.type = WindowManager.LayoutParams.TYPE_PHONE;
		param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		param.x = 0;
		param.y = 0;
		param.gravity = Gravity.TOP | Gravity.LEFT;
		param.format = PixelFormat.RGBA_8888;
		return param;

	}

	private void initView() {
		context = getApplication().getApplicationContext();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		
		if (fixed) {
			// The docked view gets no touch listener, so it can be clicked but not dragged.
			adView = new AppEntryView(context, this.counter, this.position);
		} else {
			adView = new CountdownView(context, this.counter, this.color);
			((View) adView).setOnTouchListener(this);
		}
		
		((View) adView).setOnClickListener(this);
		params = new WindowManager.LayoutParams(0, 0);
		webView = new BrowserWebView(context);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setLoadsImagesAutomatically(true);
		int screenWidth = DeviceInfo.getInstance().getScreenWidth(context);
		int screenHeight = DeviceInfo.getInstance().getScreenHeight(context);

		// Wrong width & height when device rotate
		if (DeviceInfo.getInstance().getOrientation(context).equals("h")) {
			// In landscape ("h") the two measurements are swapped: if getScreenWidth gives 1080
			// and getScreenHeight 1920, width becomes 1920 and height 1080.
			screenHeight = DeviceInfo.getInstance().getScreenWidth(context);
			screenWidth = DeviceInfo.getInstance().getScreenHeight(context);
		}
		
		AdLogger.debug(">>>>>screen Width:" + screenWidth + " Height:"
				+ screenHeight);
		params = createLayoutParams(this.position);
		AdLogger.debug(">>>>>init x:" + params.x + " y:" + params.y);
		
		this.handler = new Handler();
		this.updater = new BallUpdater(this);
		
		adView.start();
		params.width = adView.getSlotHeight(this.position);
		params.height = adView.getSlotWidth(this.position);
		
		// Places the window on the chosen edge, centred along it; with a 1080x1920 screen and a
		// 100x200 window, RIGHT gives x=980, y=860. Any position other than RIGHT, LEFT or TOP
		// falls through to the bottom edge.
		if(this.position.equals(AdPosition.RIGHT)) {
			params.x = screenWidth -params.width;
			params.y = (screenHeight - params.height)/2;
		} else if (this.position.equals(AdPosition.LEFT)) {
			params.x = 0;
			params.y = (screenHeight - params.height)/2;
		} else if (this.position.equals(AdPosition.TOP)) {
			params.x = (screenWidth - params.width)/2;
			params.y = 0;
		} else {
			params.x = (screenWidth - params.width)/2;
			params.y = screenHeight - params.height;
		}

		
		// Adds the overlay; onDestroy removes this same view, so the two calls must stay paired.
		windowManager.addView((View) adView, params);
	}

	/**
	 * One animation step for the draggable ball. The ball diameter is density ×
	 * CountdownView.RADIUS, doubled, and middle is half the width left over. For example, with
	 * screenWidth 1080 and a 60 px radius, middle = (1080-120)/2 = 480; x=500 moves right to 547,
	 * and any x past 960 is clamped to 960 and the updater stops.
	 */
	final void moveBall() {
		if (!this.fixed) {
			int radiusSize = (int) (DeviceInfo.getInstance().getDisplayDensity(context) * CountdownView.RADIUS);
			int screenWidth = DeviceInfo.getInstance().getScreenWidth(context);
			// In landscape the height value is used as the width, matching the swap in initView.
			if (DeviceInfo.getInstance().getOrientation(context).equals("h"))
				screenWidth = DeviceInfo.getInstance().getScreenHeight(context);
			int middle = (screenWidth - (radiusSize * 2)) / 2;

			// At or left of middle the ball slides left, otherwise right; a ball exactly at middle
			// goes left.
			if (params.x <= middle) {
				params.x -= 47;
				if (params.x < 0) {
					params.x = 0;
					this.stopUpdates();
				}
			} else {
				params.x += 47;
				if (params.x > (screenWidth - (radiusSize * 2))) {
					params.x = screenWidth - (radiusSize * 2);
					this.stopUpdates();
				}

			}

			// Runs on the clamped final step too, so the ball ends exactly at the edge.
			this.windowManager.updateViewLayout((View) adView, params);
		}
	}

	/**
	 * Removing pending posts first keeps at most one updater queued, so repeated drags don't stack
	 * faster animations.
	 */
	private void restartUpdates() {
		this.stopUpdates();
		this.handler.post(this.updater);
	}

	private void stopUpdates() {
		this.handler.removeCallbacks(this.updater);
	}

	@Override
	public IBinder onBind(Intent intent) {
		this.intent = intent;
		// All four extras must be present: a missing extras bundle, color, counter or isFixedBall
		// throws NullPointerException here, and a missing position makes initView throw.
		this.position = (AdPosition) this.intent.getExtras().get("position");
		this.color = ((Integer) this.intent.getExtras().get("color")).intValue();
		this.counter = ((Integer)this.intent.getExtras().get("counter")).intValue();
		this.fixed = ((Boolean)this.intent.getExtras().get("isFixedBall")).booleanValue();
		
		// The view is built here rather than in onCreate because its type, size and placement
		// depend on the extras.
		initView();
		return binder;
	}

	@Override
	public void onClick(View v) {
		// The count is cleared before the network check, so it resets even when offline.
		this.counter = 0;
		this.adView.setCount(this.counter);
		if (DeviceInfo.getInstance().isConnected(context)) {
			AdLogger.debug("=====MotionEvent.ACTION_CLICK=====");
			// Opens applist_sdk.html from the app's files directory with the publisher value as
			// the pub query parameter; pubInfo must be set through the binder first, or getValue
			// throws NullPointerException.
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse("file://" + context.getFilesDir() + "/"
							+ "applist_sdk.html".concat("?pub=").concat(pubInfo.getValue())));
			// NEW_TASK is needed because the activity is started from a service context rather
			// than an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, EmbedBrowserActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Stops the updater before removing the view, so no queued moveBall runs against a
		// detached view.
		this.stopUpdates();
		this.adView.stop();
		windowManager.removeView((View) adView);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		AdLogger.debug("=====MotionEvent.ACTION_TOUCH=====");
		// A drag starts only once the window would move more than one ball radius, in pixels, from
		// its position at ACTION_DOWN.
		int dragThreshold = (int) (DeviceInfo.getInstance().getDisplayDensity(context) * CountdownView.RADIUS);
		this.rawX = motionEvent.getRawX();
		this.rawY = motionEvent.getRawY();
		this.localX = motionEvent.getX();
		this.localY = motionEvent.getY();

		// Every touch event pauses the view and clears its fade; ACTION_UP starts it again.
		this.adView.stop();
		this.adView.setFade(0);

		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			this.moved = false;
			this.downX = this.localX;
			this.downY = this.localY;
			this.startParamX = params.x;
			this.startParamY = params.y;
			AdLogger.debug("=====MotionEvent.ACTION_DOWN=====");
			AdLogger.debug("motionEvent getRawX:" + this.rawX
					+ " motionEvent getRawY:" + this.rawY);
			AdLogger.debug("motionEvent getX:" + this.localX
					+ " motionEvent getY:" + this.localY);

			break;
		}
		case MotionEvent.ACTION_UP: {
			// Only a real drag starts the snap-to-edge animation; a tap leaves the ball where it
			// is.
			if (this.moved)
				restartUpdates();
			AdLogger.debug("=====MotionEvent.ACTION_UP=====");
			this.downY = 0f;
			this.downX = 0f;
			this.adView.start();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Candidate window position is the raw finger position minus the offset at down; down
			// at local (30,40) with raw (500,900) gives (470,860).
			int moveX = (int) (this.rawX - this.downX);
			int moveY = (int) (this.rawY - this.downY);
			// Once moved is set, every later MOVE updates the window without rechecking the
			// threshold.
			if (this.moved || (Math.abs(moveX - this.startParamX) > dragThreshold )
					|| (Math.abs(moveY - this.startParamY) > dragThreshold)) {
				this.moved = true;
				AdLogger.debug("=====MotionEvent.ACTION_MOVE=====");
				AdLogger.debug("motionEvent getRawX:" + this.rawX
						+ " motionEvent getRawY:" + this.rawY);
				AdLogger.debug("getX:" + motionEvent.getX()+ " getY:"
						+ motionEvent.getY());

				this.params.x = moveX;
				this.params.y = moveY;

				AdLogger.debug("params.x:" + this.params.x + " params.y:"
						+ this.params.y);
				windowManager.updateViewLayout((View) this.adView, this.params);
			}
			break;
		}
		}
		// Returning true after a drag consumes the release, so it does not also fire onClick; a
		// tap returns false, and the click is handled normally.
		return moved;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
