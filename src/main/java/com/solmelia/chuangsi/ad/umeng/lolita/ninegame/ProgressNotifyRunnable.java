package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

class ProgressNotifyRunnable implements Runnable {
	final GameDataLoadThread thread;

	ProgressNotifyRunnable(GameDataLoadThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.activity.onGameDownloaded(Integer.valueOf(thread.extra));
	}
}
