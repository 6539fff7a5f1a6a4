/*
 * On loss of focus, compares the trimmed text of the activity's registerPasswordConfirm with its
 * registerPassword and shows the pdtishi2 toast when the two differ. Gaining focus does nothing.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;
import android.widget.Toast;

/**
 * 输入框失去焦点时结束输入事件，对于密码的设置，如果两次输入不一致则弹出提示窗口
 *
 */
class PasswordMatchFocusListener implements View.OnFocusChangeListener {

	/** 当前窗口的前向引用 */
	final LoginMainActivity activity;

	/**
	 * 构造一个焦点事件监听器
     *
     * @param parentActivity LoginActivity
	 */
	PasswordMatchFocusListener(LoginMainActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String value1 = activity.registerPasswordConfirm.getText().toString()
					.trim();
			String value2 = activity.registerPassword.getText().toString()
					.trim();
			// The comparison is exact after trimming: "abc " matches "abc", but "Abc" does not.
			// Two empty fields also match, so no toast is shown for them.
			if (!value1.equals(value2)) {
				Toast toast = Toast
						.makeText(
								activity,
								activity.getResources().getString(R.string.pdtishi2),
								Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
}
