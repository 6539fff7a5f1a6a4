/*
 * Ad callback for HelpActivity that shows its bannerAd as soon as AdBase reports the ad loaded.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import com.dordavik.android.ad.base.AdBase;

/*
 * 帮助窗口使用的广告回调类
 */
class HelpAdCallback extends AdBase {

	/** 主窗体的前向引用 */
	final HelpActivity activity;

	/**
	 * @param helpActivity 游戏介绍主窗体
	 */
	HelpAdCallback(HelpActivity helpActivity) {
		activity = helpActivity;
	}

	/** 广告加载完成后显示横幅 */
	@Override
	protected void onAdLoaded() {
		activity.bannerAd.showAd();
	}

}
