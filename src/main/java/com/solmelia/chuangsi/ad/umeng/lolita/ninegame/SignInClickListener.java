/*
 * For a logged-in user (state 1), sends the sign-in POST behind a cancelable progress dialog; for
 * any other state, shows the sign-in dialog with the qiandao3 and qiandao4 texts instead.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.app.ProgressDialog;
import android.view.View;

class SignInClickListener implements View.OnClickListener {
	final RecommendActivity activity;

	SignInClickListener(RecommendActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onClick(View v) {
		if (activity.loginState
				.equals("1")) {
			// Stays disabled until RecommendHandler or DialogDismissEnableListener re-enables it,
			// so repeated taps cannot send overlapping requests.
			activity.signInImage.setEnabled(false);
			// Stored on the activity so that RecommendHandler can dismiss it when the response
			// arrives.
			activity.progressDialog = ProgressDialog
					.show(activity,
							activity.getResources().getString(R.string.qiandao1),
							activity.getResources().getString(R.string.qiandao2),
							false, true);
			activity.postSignIn();
		} else {
			activity.title = activity.getResources().getString(R.string.qiandao3);
			activity.message = activity.getResources().getString(R.string.qiandao4);
			activity.showSignInDialog();
		}
	}
}
