/*
 * Hands a finished outfit download back to its activity, parsing the thread's extra string as the
 * outfit number.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

class GameDownloadedRunnable implements Runnable {
	final GameDataLoadThread thread;

	GameDownloadedRunnable(GameDataLoadThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.activity.onGameDownloaded(Integer.valueOf(thread.extra));
	}
}
