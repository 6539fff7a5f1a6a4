/*
 * Click listener for one option of a CenterDialog menu. It passes the option's fixed index to
 * FruitActivity.purchaseFruit and then closes the dialog, so each option button needs its own
 * instance.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.CenterDialog;

/**
 * 选项菜单的点击事件处理
 * 
 */
class FruitOptionClickListener implements View.OnClickListener {

	/** 父窗口 */
	private final CenterDialog _dialog;
	/** 父窗口显示的菜单索引 */
	private final int _fruitIndex;
    /** 主窗口的前向引用 */
    final FruitActivity activity;

	/**
	 * 构造选项点击事件响应类
	 * 
	 * @param homePage 主窗体
	 * @param fruit 水果类型
	 * @param dialog 父窗口的引用
	 */
	FruitOptionClickListener(FruitActivity homePage, int fruit, CenterDialog dialog) {
        activity = homePage;
		_fruitIndex = fruit;
		_dialog = dialog;
	}

	/**
	 * The index is bound per instance: one built with fruit 2 always requests index 2, whichever
	 * view was clicked.
	 */
	@Override
	public void onClick(View view) {
		//发送购买水果请求
		activity.purchaseFruit(_fruitIndex);

		//关闭父窗口
		_dialog.dismiss();
	}

}
