/*
 * Runs on the handler's thread after the price check fails, toasting the gold or diamond shortage
 * text according to the worker's useGold flag, then asking the activity to refresh its gold
 * display.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;

class InadequateAmountRunnable implements Runnable {
	final GameDataLoadThread thread;

	InadequateAmountRunnable(GameDataLoadThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public void run() {
		if (thread.useGold) {
			NineGameUtil.showToast(thread.activity.getApplicationContext(), thread.activity.getResources().getString(R.string.gold_inadequate2)).show();
		} else {
			NineGameUtil.showToast(thread.activity.getApplicationContext(), thread.activity.getResources().getString(R.string.diamond_inadequate2)).show();
		}
		thread.activity.refreshGold();
	}
}
