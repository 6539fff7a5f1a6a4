/*
 * Closes RecommendActivity's dialog and re-enables the sign-in image, which SignInClickListener
 * disables while a sign-in request is running.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

class DialogDismissEnableListener implements View.OnClickListener {
	final RecommendActivity activity;

	DialogDismissEnableListener(RecommendActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.signInImage.setEnabled(true);
	}
}
