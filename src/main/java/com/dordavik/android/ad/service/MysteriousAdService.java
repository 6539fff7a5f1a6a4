/*
 * Overlay service that adds a gift-box image with a close button in a small bottom-left window
 * when it is created. Tapping the image removes the overlay, marks it clicked and, when online,
 * opens the local applist page in the embedded browser. The close button only removes the overlay,
 * and onDestroy removes it again. The binder holds a reference back to this service.
 */
package com.dordavik.android.ad.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dordavik.android.ad.AdMasterClient;
import com.dordavik.android.ad.AdTag;
import com.dordavik.android.ad.util.AdLogger;
import com.dordavik.android.ad.util.DeviceInfo;
import com.dordavik.android.ad.util.widget.CloseButton;
import com.dordavik.android.ad.util.widget.GiftBoxView;
import com.dordavik.android.embedbrowser.EmbedBrowserActivity;

public class MysteriousAdService extends Service implements View.OnClickListener {
	private WindowManager windowManager;
	private WindowManager.LayoutParams params;
	private GiftBoxView imageView;
	private RelativeLayout container;
	private RelativeLayout.LayoutParams imageParams;
	private RelativeLayout.LayoutParams buttonParams;
	private ImageButton closeButton;
	private Context context;
	private ServiceConnection connection;
	private Intent intent;
	private PopupWindow popup;
	private boolean clicked = false;
	private String imageUrl = "http://img.adhost.example/s/uae/g/09/sdk/giftbox.png";
	private MysteriousBinder binder = new MysteriousBinder(this);
	/**
	 * Default AdTag supplies the pub value for the page URL; this private field is never replaced
	 * in the class.
	 */
	private AdTag pubInfo = new AdTag();

	/**
	 * The image's parent is the container, so this check holds whenever addAdView has run;
	 * removing a container that is already gone throws inside the window manager, and the empty
	 * catch swallows it.
	 */
	final void removeAdView() {
		if(this.imageView.getParent() != null) {
			try {
				this.windowManager.removeView(this.container);
			} catch(Exception e) {}
		}
	}

	private void addAdView() {
		imageView = new GiftBoxView(context);
		imageView.setOnClickListener(this);

		windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();

		float density = DeviceInfo.getInstance().getDisplayDensity(context);
		// Image side of 100 dp converted to pixels; at density 2.0 this is 200 px.
		int size = (int) (100f * density);

		imageView.setMaxWidth(size);
		imageView.setMaxHeight(size);
		imageView.loadImage(AdMasterClient.resolveUrl(imageUrl));

		// System-alert overlay that takes no focus and lets touches outside it pass to the windows
		// below.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// With BOTTOM|LEFT gravity, x is the offset from the left edge (10 dp) and y the offset
		// from the bottom.
		params.x = (int) (10f * density);
		params.y = 0;
		params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		// The window is 24 dp larger than the image on each axis, leaving room for the close
		// button at the top right; at density 2.0 that is 248×248 px.
		params.width = ((int) (24f * density)) + size;
		params.height = ((int) (24f * density)) + size;
		params.format = PixelFormat.RGBA_8888;

		container = new RelativeLayout(context);

		this.imageParams = new RelativeLayout.LayoutParams(size,size);
		this.imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		imageView.setId(1);
		container.addView(imageView, this.imageParams);

		closeButton = new CloseButton(context);
		// These caps are raw pixels, not dp, unlike the image size.
		closeButton.setMaxHeight(10);
		closeButton.setMaxWidth(10);
		closeButton.setOnClickListener(new CloseClickListener(this));

		this.buttonParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Margins are in pixels; the -5 top margin moves the button 5 px upward.
		this.buttonParams.setMargins(10, -5, 0, 0);
		container.addView(closeButton, this.buttonParams);
		// Only the container is added to the window, and removeAdView removes that same container.
		windowManager.addView(container, params);
	}

	@Override
	public boolean bindService (Intent intent, ServiceConnection connection, int flags) {
		// Keeps the connection passed to this service's own bindService call before delegating.
		this.connection = connection;
		return super.bindService(intent, connection, flags);
	}

	@Override
	public IBinder onBind(Intent intent) {
		this.intent = intent;
		return binder;
	}

	/**
	 * The first click removes the overlay and marks it clicked. The page opens only when the
	 * device is ready.
	 */
	@Override
	public void onClick(View v) {
		// If removal throws, the popup is dismissed instead, and any failure there, including a
		// null popup, is ignored.
		if(this.imageView.getParent() != null) {
			try {
				this.removeAdView();
			} catch(Exception e) {
				try {
					this.popup.dismiss();
				} catch(Exception nilPopup) {
				}
			}

			this.clicked = true;

		}
		if (DeviceInfo.getInstance().isConnected(context)) {
			AdLogger.debug("=====MotionEvent.ACTION_CLICK=====");
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse("file://" + context.getFilesDir() + "/"
							+ "applist_sdk.html".concat("?pub=").concat(pubInfo.getValue())));
			// NEW_TASK is needed because the activity is started from a service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, EmbedBrowserActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The context must be set before addAdView, which uses it for density and for every view
		// it creates.
		context = this.getApplication().getApplicationContext();
		this.addAdView();
	}

	@Override
	public void onDestroy() {
		// Runs removal again; if the overlay is already gone, the exception is swallowed inside
		// removeAdView.
		this.removeAdView();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void unbindService (ServiceConnection connection) {
		super.unbindService(connection);
	}
}
