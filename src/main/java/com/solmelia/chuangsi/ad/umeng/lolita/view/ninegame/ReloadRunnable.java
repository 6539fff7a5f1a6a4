/*
 * Deferred reload posted by playFile. It stops the player, loads videoName from the app files
 * directory where copyAssetToFiles placed it, and starts playback if requested.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame;

class ReloadRunnable implements Runnable {
	private final boolean playAfterLoad;
	final VideoSurfaceView owner;

	ReloadRunnable(VideoSurfaceView aVideoView,  boolean aPlayAfterLoad) {
		super();
		this.owner = aVideoView;
		this.playAfterLoad = aPlayAfterLoad;
	}

	@Override
	public void run() {
		owner.stopPlayback();
			owner.setVideoPath(owner.context.getFilesDir()
					.getAbsolutePath() + "/" + owner.videoName);

		if (playAfterLoad){
			owner.autoStart = false;

			owner.start();
		}
				
	}
}
