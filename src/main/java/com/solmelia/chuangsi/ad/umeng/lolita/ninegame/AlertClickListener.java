/*
 * Positive-button listener for the tips dialog that PaymentHandler shows; it keeps the handler,
 * and a click does nothing beyond the dialog's own dismissal.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.content.DialogInterface;

class AlertClickListener implements DialogInterface.OnClickListener {
	final PaymentHandler handler;

	AlertClickListener(PaymentHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
