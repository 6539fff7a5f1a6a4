/*
 * Confirm button of RecommendActivity's dialog, which closes the dialog before logging the user
 * out.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
	final RecommendActivity activity;

	DialogConfirmListener(RecommendActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.logout();
	}
}
