/*
 * Ad listener whose refresh dismisses the AdDialog, so the close is then reported through its
 * dismiss listener.
 */
package com.dordavik.android.ad;

import com.dordavik.android.ad.base.AdBase;

class DialogCallback extends AdBase {

	final AdDialog adDialog;

	DialogCallback(AdDialog adDialog) {
		this.adDialog = adDialog;
	}

	@Override
	public void refresh() {
		this.adDialog.dismiss();
	}

}
