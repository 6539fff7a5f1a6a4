/*
 * Shows the activity's interstitialAd as soon as the ad SDK reports it loaded; no other AdBase
 * callback is overridden.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

class RecommendAdCallback extends com.dordavik.android.ad.base.AdBase {
	final RecommendActivity activity;

	RecommendAdCallback(RecommendActivity parent) {
		this.activity = parent;
	}

	@Override
	protected void onAdLoaded() {
		activity.interstitialAd.show();
	}
}
