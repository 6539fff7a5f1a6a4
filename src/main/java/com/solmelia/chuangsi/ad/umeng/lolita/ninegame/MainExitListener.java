/*
 * Exit-button listener that finishes MainActivity when clicked; the activity is held only to call
 * finish on it.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

/**
 * 退出按钮被点击时关闭主窗口
 * 
 */
class MainExitListener implements View.OnClickListener {

	final MainActivity activity;

	/**
	 * 创建一个退出按钮点击事件监听器
     *
     * @param homePage 主窗口
	 */
	MainExitListener(MainActivity homePage) {
        activity = homePage;
    }

	@Override
	public void onClick(View v) {

		activity.finish();

	}

}
