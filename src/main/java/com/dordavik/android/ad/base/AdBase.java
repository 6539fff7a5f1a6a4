/*
 * Abstract base for ad types: a public no-op refresh plus protected lifecycle callbacks for click,
 * load failure, play, open, load and close, all empty until a subclass overrides them.
 */
package com.dordavik.android.ad.base;

import android.os.Message;

/**
 * 广告基类
 */
public abstract class AdBase {

	public AdBase() {

	}

	/**
	 * 刷新广告
	 * 子类需要各自实现
	 */
	public void refresh() {

	}

	/** 广告被点击 */
	protected void onAdClicked(Message message) {
	}

	/** 广告加载失败 */
	protected void onAdFailedToLoad(int errorCode) {
	}

	/** 广告开始播放 */
	protected void onAdPlay(Message message) {
	}

	/** 广告已展示 */
	protected void onAdOpened() {
	}

	/** 广告加载完成 */
	protected void onAdLoaded() {
	}

	/** 广告已关闭 */
	protected void onAdClosed() {
	}
}
