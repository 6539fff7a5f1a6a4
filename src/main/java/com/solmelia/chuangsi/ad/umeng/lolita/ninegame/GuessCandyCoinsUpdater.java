/*
 * Runnable that animates the activity's imageView with its current resultImageRes and writes the
 * wallet's gold total into totalGoldTextView. It touches views, so it must run on the UI thread.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;

/**
 * 更新金币显示的过程
 * 
 */
class GuessCandyCoinsUpdater implements Runnable {

	/** 游戏窗口 */
	final GuessCandyActivity activity;

	/**
	 * @param guessCandyActivity 游戏窗口
	 */
	GuessCandyCoinsUpdater(GuessCandyActivity guessCandyActivity) {
		activity = guessCandyActivity;
	}

	/**
	 * The image and the total are read when run executes, not at construction, so changes made
	 * before posting are shown.
	 */
	@Override
	public void run() {
		//显示动画图
		NineGameUtil.animateImageView(activity, activity.imageView, activity.resultImageRes);

		//更新金币数
		activity.totalGoldTextView.setText(String.valueOf(GoldStore.getWallet().getGold()));
	}

}
