/*
 * Runnable for MoraActivity that animates the image view with the current gold image resource and
 * then shows the wallet's gold total, read from GoldStore at run time.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;

class GoldTextUpdater implements Runnable {
	final MoraActivity activity;

	GoldTextUpdater(MoraActivity parent) {
		this.activity = parent;
	}

	@Override
	public void run() {
		NineGameUtil.animateImageView(activity, activity.imageView,
				activity.goldImageResId);

		activity.totalGoldTextView.setText(String.valueOf(GoldStore.getWallet()
				.getGold()));
	}
}
