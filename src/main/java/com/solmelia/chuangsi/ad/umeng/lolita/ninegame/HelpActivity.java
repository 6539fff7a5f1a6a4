/*
 * Shows the help screen full-screen with no title bar and closes it from the back button. It adds
 * a banner AdWebView to the layout_ad container and sends pause and resume to Umeng analytics. The
 * banner gets its listener and its place in the layout before setConfig hands it the tag that
 * starts its loading.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dordavik.android.ad.AdSize;
import com.dordavik.android.ad.AdTag;
import com.dordavik.android.ad.AdWebView;

/**
 * 游戏介绍：帮助文字和一条横幅广告
 */
public class HelpActivity extends Activity {

	/** 横幅广告 */
	AdWebView bannerAd;

	/**
	 * Only a click from the backButton view does anything; a click from any other view falls
	 * through the switch and is ignored.
	 */
	@SuppressLint("NewApi")
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backButton:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, because Android refuses
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.help_activity);

		bannerAd = new AdWebView(this, AdSize.BANNER);
		bannerAd.setAdListener(new HelpAdCallback(this));
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.layout_ad);
		adLayout.addView(bannerAd);

		// The tag's value becomes the pub query parameter of the ad page, as AdWebViewTest checks
		// with the same BANNER_AD_TAG.
		AdTag bannerAdTag = new AdTag();
		bannerAdTag.setValue("BANNER_AD_TAG");
		bannerAd.setConfig(bannerAdTag);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each onPause is paired with the onResume below, so analytics sees a session start and
		// end for every visit to the screen.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
