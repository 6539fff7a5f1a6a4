/*
 * When the watched view loses focus, reads the activity's registerPassword field and shows the
 * pdtishi toast if the trimmed text is shorter than 6 characters. It reads the field rather than
 * the view passed in, so the check is the same whichever view it is set on.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;
import android.widget.Toast;

/**
 * 输入框失去焦点时检查密码长度，不足6位则弹出提示
 *
 */
class PasswordLengthFocusListener implements View.OnFocusChangeListener {

	/** 当前窗口的前向引用 */
	final LoginMainActivity activity;

	/**
	 * 构造一个焦点事件监听器
     *
     * @param parentActivity LoginActivity
	 */
	PasswordLengthFocusListener(LoginMainActivity parentActivity) {
		activity = parentActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			// Trimming means outer spaces don't count: " abc12 " has length 5 and shows the toast,
			// and an empty field shows it as well.
			int len = activity.registerPassword.getText().toString().trim()
					.length();
			if (len < 6) {
				Toast toast = Toast.makeText(
						activity,
						activity.getResources().getString(R.string.pdtishi),
						Toast.LENGTH_SHORT);
				toast.show();
			}
		}

	}
}
