package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

class RecommendBaseAdapter extends com.dordavik.android.ad.base.AdBase {
	final RecommendActivity activity;

	RecommendBaseAdapter(RecommendActivity parent) {
		this.activity = parent;
	}

	@Override
	protected void onAdLoaded() {
		activity.interstitialAd.show();
	}
}
