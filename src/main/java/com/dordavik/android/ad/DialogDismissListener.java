/*
 * Runs whenever the ad dialog is dismissed, however it was closed, and passes a close code to the
 * ad view's message handling.
 */
package com.dordavik.android.ad;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

	final AdDialog adDialog;

	DialogDismissListener(AdDialog adDialog) {
		this.adDialog = adDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// 26: ad closed
		this.adDialog.adView.sendMessage(26);
	}

}
