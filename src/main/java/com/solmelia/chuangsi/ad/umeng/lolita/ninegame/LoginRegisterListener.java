/*
 * Passes a click on whatever view it is set on to attemptRegister of the LoginMainActivity it was
 * built with, and keeps no state of its own.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

/**
 * 点击注册按钮时采取注册行动
 *
 */
class LoginRegisterListener implements View.OnClickListener {

	/** 当前窗口的前向引用 */
	final LoginMainActivity activity;

	/**
	 * 构造一个注册事件监听器
     *
     * @param parentActivity LoginActivity
	 */
	LoginRegisterListener(LoginMainActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public void onClick(View v) {
		//执行注册行动
		activity.attemptRegister();
	}

}
