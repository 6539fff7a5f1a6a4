package com.dordavik.android.ad.base;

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
}
