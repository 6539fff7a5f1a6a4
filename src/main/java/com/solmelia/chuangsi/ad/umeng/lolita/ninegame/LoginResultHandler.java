/*
 * Handler for LoginHttpPostTask replies. It closes the progress dialog, then for code 2 parses the
 * body with parseLoginResponse and reacts to activity.status according to whether pendingRequest
 * was 10 (login) or 11 (registration). Code 3 carries an error text that is shown as a toast.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * 登录结果处理句柄
 */
class LoginResultHandler extends Handler {
    /** 当前窗口的前向引用 */
    final LoginMainActivity activity;

	/**
	 * 构造一个新的登录事件处理句柄
     *
     * @param parentActivity LoginActivity
	 */
	LoginResultHandler(LoginMainActivity parentActivity) {
        activity = parentActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		//关闭进度对话框
		activity.progressDialog.dismiss();
		// The dialog is closed for every message, including codes other than 2 and 3, which are
		// otherwise ignored.
		switch (msg.what) {

			case 2://请求结果
				// pendingRequest is read when the reply arrives; with any value other than 10 or
				// 11 the body is not parsed and nothing is shown.
				if (activity.pendingRequest == 10) {
					activity.parseLoginResponse(msg.obj.toString());
					// parseLoginResponse must set status before this switch reads it; login
					// statuses other than 1, 2 and 6 show nothing.
					switch (activity.status) {
						case 1://登录成功。保存用户信息后进入推荐界面。
							Toast.makeText(activity,
									activity.getResources().getString(R.string.logtishi3),
									Toast.LENGTH_SHORT).show();
							activity.saveLoginInfo();
							// Login info is saved and checkSecretCode runs before
							// RecommendActivity starts and this activity finishes.
							activity.checkSecretCode();
							activity.startActivity(new Intent(activity, RecommendActivity.class));
							activity.finish();
							break;
						case 2:
							Toast.makeText(activity,
									activity.getResources().getString(R.string.logtishi2),
									Toast.LENGTH_LONG).show();
							break;
						case 6:
							Toast.makeText(activity,
									activity.getResources().getString(R.string.logtishi4),
									Toast.LENGTH_LONG).show();
							break;
						default:
							break;
					}
				} else if (activity.pendingRequest == 11) {
					activity.parseLoginResponse(msg.obj.toString());
					// For registration, statuses 2, 4 and 5 all log the raw reply and show the
					// regtishi4 text, while 3 shows regtishi5.
					switch (activity.status) {
						case 1://注册成功。返回第一个tab界面，并提醒用户。
							Toast.makeText(
									activity,
									activity.getResources().getString(R.string.regtishi6),
									Toast.LENGTH_SHORT).show();
							activity.tabHost.setCurrentTab(0);
							break;
						case 2:
							Log.d("MyApp", msg.obj.toString());
							Toast.makeText(activity,
									activity.getResources().getString(R.string.regtishi4),
									Toast.LENGTH_LONG).show();
							break;
						case 3:
							Toast.makeText(activity,
									activity.getResources().getString(R.string.regtishi5),
									Toast.LENGTH_SHORT).show();
							break;
						case 4:
							Log.d("MyApp", msg.obj.toString());
							Toast.makeText(activity,
									activity.getResources().getString(R.string.regtishi4),
									Toast.LENGTH_LONG).show();
							break;
						case 5:
							Log.d("MyApp", msg.obj.toString());
							Toast.makeText(activity,
									activity.getResources().getString(R.string.regtishi4),
									Toast.LENGTH_LONG).show();
							break;
						default:
							break;
					}
				}
				break;
		case 3:
			// The text was already resolved from a string resource by the task.
			activity.showToast(msg.obj.toString());
			break;
		}
	}
}
