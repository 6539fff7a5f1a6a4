/*
 * Routes on RecommendActivity's loginState: states 0 and 2 open LoginMainActivity and finish this
 * screen, state 1 shows the logout dialog, and any other value does nothing.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.content.Intent;
import android.view.View;

class LoginClickListener implements View.OnClickListener {
	final RecommendActivity activity;

	LoginClickListener(RecommendActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onClick(View v) {
		if (activity.loginState.equals("2")
				|| activity.loginState
						.equals("0")) {
			Intent intent = new Intent(activity, LoginMainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (activity.loginState
				.equals("1")) {
			activity.showLogoutDialog();
		}
	}
}
