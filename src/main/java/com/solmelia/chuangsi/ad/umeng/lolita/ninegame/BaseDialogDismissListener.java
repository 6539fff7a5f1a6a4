/*
 * Click listener that dismisses the CenterDialog handed to its constructor whenever the view it is
 * attached to is tapped, and keeps a reference to the owning BaseActivity.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.CenterDialog;

/**
 * 弹出窗口的关闭事件响应类
 *
 */
class BaseDialogDismissListener implements View.OnClickListener {

    /** 主窗口的前向引用 */
    final BaseActivity activity;

	/**
	 * 需要关闭的窗口
	 */
	private final CenterDialog _dialog;

	/**
	 * 构造器，创建关闭弹出窗口的点击事件响应类
	 *
	 * @param dialog 需要关闭的窗口
	 * @param homePage 主窗体
	 */
	BaseDialogDismissListener(BaseActivity homePage, CenterDialog dialog) {
        activity = homePage;
		_dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Only the dialog fixed at construction is closed and the clicked view is ignored, so one
		// instance can serve any close button of that dialog.
		_dialog.dismiss();
	}

}
