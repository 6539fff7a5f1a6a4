/*
 * Positive-button listener for the tip dialog built by PayResultHandler; a click adds nothing
 * beyond the dialog's default dismissal.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final PayResultHandler handler;

	EmptyDialogClickListener(PayResultHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
