/*
 * Bound service that, 100 ms after creation, shows the ad content in a centred dialog through
 * DialogShower. On destruction it queues InterstitialRemover to take the top view and the ad
 * content out of the window manager. adContent must be set within that delay, or DialogShower
 * throws NullPointerException.
 */
package com.dordavik.android.ad.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dordavik.android.ad.AdFloatView;
import com.dordavik.android.ad.util.widget.BlankView;

public class InterstitialAdService extends Service implements
		View.OnClickListener, View.OnTouchListener {
	WindowManager windowManager;
	BlankView topView;
	AdFloatView adContent;
	Activity activity;

	private InterstitialBinder binder = new InterstitialBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		scheduleDialog();
	}

	private void scheduleDialog() {
		// A no-argument Handler uses the looper of the thread running onCreate, so the dialog is
		// built on that thread.
		Handler handler = new Handler();
		handler.postDelayed(new DialogShower(InterstitialAdService.this), 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removal is posted rather than done inline, so it runs after onDestroy has returned.
		new Handler().post(new InterstitialRemover(this));
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		// Returning false leaves every touch event unconsumed.
		return false;
	}

	@Override
	public void onClick(View v) {

	}
}
