/*
 * Click handler for the close button that takes the gift-box overlay out of the window through its
 * service.
 */
package com.dordavik.android.ad.service;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final MysteriousAdService service;

	CloseClickListener(MysteriousAdService service) {
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		this.service.removeAdView();
	}
}
