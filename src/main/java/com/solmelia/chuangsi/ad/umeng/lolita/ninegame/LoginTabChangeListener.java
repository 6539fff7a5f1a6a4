/*
 * Tab change listener that sets the title text and the tab widget background for the login or
 * register tab, matched by the tab ids login_tab1 and register_tab2.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.widget.TabHost;

/**
 * 标签页切换的响应
 */
class LoginTabChangeListener implements TabHost.OnTabChangeListener {

	/** 当前窗口的前向引用 */
	final LoginMainActivity activity;

	/**
	 * 构造一个tab切换处理类
	 *
	 * @param parentActivity LoginActivity
	 */
	LoginTabChangeListener(LoginMainActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public void onTabChanged(String tabId) {
		if ("login_tab1".equals(tabId)) {
			activity.logoView.setText(activity.getString(R.string.login));
			activity.tabWidget.setBackgroundResource(R.drawable.tab_login);
		} else if ("register_tab2".equals(tabId)) {
			activity.logoView.setText(activity.getString(R.string.register));
			activity.tabWidget.setBackgroundResource(R.drawable.tab_register);
			// Password focus listeners are set every time the register tab is shown, and any other
			// tab id changes nothing.
			activity.setPasswordFocusListeners();
		}
	}

}
