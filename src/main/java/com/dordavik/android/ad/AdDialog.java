/*
 * Wraps an ad view in a centred dialog with no title and a close button pinned to its top-left
 * corner. The constructor picks the view type from the size, then buildDialog assembles the
 * layouts and wires the listeners. show makes the ad visible before opening the dialog. Closing by
 * the button or by the DialogCallback's refresh both go through dismiss, whose dismiss listener
 * then reports the close to the ad view.
 */
package com.dordavik.android.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dordavik.android.ad.base.AdBase;
import com.dordavik.android.ad.util.widget.ActivityDialog;
import com.dordavik.android.ad.util.widget.CloseButton;

public class AdDialog {

	private Activity activity;

	private Context appContext;

	private Dialog dialog;

	private CloseButton closeButton;

	private Window window;

	private LinearLayout contentLayout;

	private RelativeLayout rootLayout;

	private WindowManager.LayoutParams windowParams;

	final AdFloatView adView;

	public AdDialog(Activity activity, AdSize adSize) {
		this.activity = activity;
		this.appContext = this.activity.getApplicationContext();

		// Only TALL_PORTRAIT gets the full-screen subclass; every other size gets the floating
		// view. Both are built on the application context rather than the activity.
		if (adSize.equals(AdSize.TALL_PORTRAIT)) {
			adView = new AdFullScreenView(appContext);
		} else {
			adView = new AdFloatView(appContext);
		}

		buildDialog();
	}

	private void buildDialog() {
		closeButton = new CloseButton(activity);
		closeButton.setOnClickListener(new DialogClickListener(this));

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The negative left margin shifts the close button 10 px past the root layout's left edge.
		rlp.setMargins(-10, 0, 0, 0);

		rootLayout = new RelativeLayout(appContext);

		RelativeLayout.LayoutParams rlpHost = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams lpHost = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		

		contentLayout = new LinearLayout(activity);
		
		// The ad starts hidden, so nothing is visible before show() is called.
		adView.hideAd();

		contentLayout.addView(adView);
		rootLayout.addView(contentLayout, lpHost);
		rootLayout.addView(closeButton, rlp);

		dialog = new ActivityDialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);

		windowParams = window.getAttributes();
		windowParams.format = PixelFormat.RGBA_8888;

		window.setAttributes(windowParams);

		dialog.setContentView(rootLayout, rlpHost);

		dialog.setOnDismissListener(new DialogDismissListener(this));
		// The dialog's own listener is attached here; setAdListener below passes a caller's
		// listener to the same setter afterwards.
		adView.setAdListener(new DialogCallback(this));
	}

	public void show() {
		adView.showAd();
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setAdListener(AdBase listener) {
		this.adView.setAdListener(listener);
	}

	public void setConfig(AdTag config) {
		this.adView.setConfig(config);
	}
}
