/*
 * Handles HttpPostTask's result messages for RecommendActivity's sign-in. Every message first goes
 * through parseStatus and closes the progress dialog. On what 100, the parsed status picks the
 * dialog texts, and status 1 also claims the daily reward. On what 4, the sign-in image is
 * re-enabled and the error text is shown as a toast.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.os.Handler;
import android.os.Message;

class RecommendHandler extends Handler {
	final RecommendActivity activity;

	RecommendHandler(RecommendActivity parent) {
		this.activity = parent;
	}

	@Override
	public void handleMessage(android.os.Message message) {
		super.handleMessage(message);
		// Runs for error messages too, so parseStatus also receives error texts, not only response
		// bodies.
		activity.parseStatus(message.obj.toString());
		activity.progressDialog.dismiss();
		if (message.what == 100) {
			switch (activity.status) {
			// Status 1 sets only the title, so message keeps whatever value it already held.
			case 1: {
				activity.title = activity.getResources().getString(
						R.string.qiandao7);
				activity.claimDailyReward();
				activity.showSignInDialog();
			}
				break;

			case 2: {
				activity.title = activity.getResources().getString(
						R.string.qianda08);
				activity.message = activity.getResources().getString(
						R.string.qianda09);
				activity.showSignInDialog();
			}
				break;

			case 3: {
				activity.title = activity.getResources().getString(
						R.string.qiandao3);
				activity.message = activity.getResources().getString(
						R.string.qiandao4);
				activity.showSignInDialog();
			}
				break;
			}
		} else if (message.what == 4) {
			activity.signInImage.setEnabled(true);
			activity.showToast(message.obj.toString());
		}
	}
}
