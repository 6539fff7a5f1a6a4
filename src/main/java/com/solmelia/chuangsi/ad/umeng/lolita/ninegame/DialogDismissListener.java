/*
 * Button listener that only closes RecommendActivity's current dialog and leaves all other
 * activity state untouched.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final RecommendActivity activity;

	DialogDismissListener(RecommendActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
