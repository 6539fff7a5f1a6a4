/*
 * Runnable for WaterGunActivity that animates the image view with the current result image
 * resource, then shows the wallet's gold total read from GoldStore at run time.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;

class WaterGunTextUpdater implements Runnable {
	final WaterGunActivity activity;

	WaterGunTextUpdater(WaterGunActivity parent) {
		this.activity = parent;
	}

	@Override
	public void run() {
		NineGameUtil.animateImageView(activity, activity.imageView,
				activity.resultImageRes);
		activity.totalGoldTextView.setText(String.valueOf(GoldStore.getWallet()
				.getGold()));
	}
}
