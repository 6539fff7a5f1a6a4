/*
 * OK-button listener for the alert shown by FruitOrderHandler; a click takes no action beyond the
 * dialog's own closing.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.content.DialogInterface;

class OrderDialogOkListener implements DialogInterface.OnClickListener {
	final FruitOrderHandler owner;

	OrderDialogOkListener(FruitOrderHandler handler) {
		owner = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
