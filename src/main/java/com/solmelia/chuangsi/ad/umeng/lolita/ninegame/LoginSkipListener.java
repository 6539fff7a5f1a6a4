/*
 * Skip-button listener that opens RecommendActivity without logging in and finishes
 * LoginMainActivity, so pressing back does not return to the login screen.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.content.Intent;
import android.view.View;

/**
 * 点击跳过按钮时直接进入推荐界面
 * 
 */
class LoginSkipListener implements View.OnClickListener {

	/** 当前窗口的前向引用 */
	final LoginMainActivity activity;

	/**
	 * 构造一个跳过按钮的点击响应类
     *
     * @param parentActivity LoginActivity
	 */
	LoginSkipListener(LoginMainActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, RecommendActivity.class));
		activity.finish();
	}

}
