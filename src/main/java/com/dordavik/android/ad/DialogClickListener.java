/*
 * Handles the close button: a tap dismisses the AdDialog, which fires its dismiss listener like
 * any other close.
 */
package com.dordavik.android.ad;

import android.view.View;

class DialogClickListener implements View.OnClickListener {

	final AdDialog adDialog;

	DialogClickListener(AdDialog adDialog) {
		this.adDialog = adDialog;
	}

	@Override
	public void onClick(View v) {
		this.adDialog.dismiss();
	}

}
