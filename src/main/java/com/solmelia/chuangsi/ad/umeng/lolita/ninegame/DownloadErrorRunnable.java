/*
 * Shows a toast for a failed game download, using the error text the worker thread stored and
 * falling back to the generic failure string when none was set.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.NineGameUtil;

class DownloadErrorRunnable implements Runnable {
	final GameDataLoadThread thread;

	DownloadErrorRunnable(GameDataLoadThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public void run() {
		if (thread.errorMessage != null) {
			NineGameUtil.showToast(thread.activity.getApplicationContext(), thread.errorMessage).show();
		} else {
			NineGameUtil.showToast(thread.activity.getApplicationContext(), thread.activity.getResources().getString(R.string.failure)).show();
		}
	}
}
