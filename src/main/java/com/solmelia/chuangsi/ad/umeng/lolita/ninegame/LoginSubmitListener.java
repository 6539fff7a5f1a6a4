/*
 * Login-button listener that only forwards the click to LoginMainActivity.attemptLogin; the
 * clicked view is not used.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

/**
 * 点击登录按钮时采取登录行动
 * 
 */
class LoginSubmitListener implements View.OnClickListener {

	/** 当前窗口的前向引用 */
	final LoginMainActivity activity;

	/**
	 * 构造一个登录事件监听器
     *
     * @param parentActivity LoginActivity
	 */
	LoginSubmitListener(LoginMainActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public void onClick(View v) {
		//执行登录行动
		activity.attemptLogin();
	}

}
