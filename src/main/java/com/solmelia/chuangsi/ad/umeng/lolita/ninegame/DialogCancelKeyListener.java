/*
 * Key listener for the download progress dialog: a Back press dismisses the dialog if it is
 * showing, cancels the activity's downloadTask with interruption, and clears the activity's
 * downloading flag so GameDataLoadThread's wait loops and later steps stop.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogCancelKeyListener implements DialogInterface.OnKeyListener {
	final DressUpActivity activity;

	DialogCancelKeyListener(DressUpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.downloadTask.cancel(true);
			activity.downloading = false;
			break;
		default:
			break;
		}
		// Returns false for every key, so the dialog still runs its own key handling after this
		// cleanup.
		return false;
	}
}
