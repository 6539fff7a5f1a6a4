package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

class RecommendBaseAdapter extends com.dordavik.android.ad.a.a_2 {
	final RecommendActivity activity;

	RecommendBaseAdapter(RecommendActivity parent) {
		this.activity = parent;
	}
}
