/*
 * Status callback that copies a percentage into DanceActivity's progress dialog and reports the
 * activity's busy flag as readiness.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.StatusListener;

class DanceProgressCallback implements StatusListener {
	final DanceActivity activity;

	DanceProgressCallback(DanceActivity parent) {
		this.activity = parent;
	}

	@Override
	public void setStatus(int percentage) {
		// Updates are dropped when there is no dialog or it is no longer showing.
		if (activity.progressDialog != null
				&& activity.progressDialog.isShowing()) {
			activity.progressDialog.setProgress(percentage);
		}
	}

	@Override
	public boolean isReady() {
		return activity.busy;
	}
}
