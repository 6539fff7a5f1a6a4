/*
 * Click listener that closes the given activity by calling finish on any click.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final BaseActivity activity;

	FinishClickListener(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
