/*
 * Posted 50 ms after playFromDirectory shows a thumbnail. It stops the player, loads path plus the
 * owner's videoName as read at run time, and starts playback if asked, clearing autoStart first.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame;

class ReloadFromDirRunnable implements Runnable {
	private final String path;
	private final boolean playAfterLoad;
	final VideoSurfaceView owner;

	ReloadFromDirRunnable(VideoSurfaceView aVideoView, String aPath
			,boolean aPlayAfterLoad) {
		super();
		this.owner = aVideoView;
		this.path = aPath;
		this.playAfterLoad = aPlayAfterLoad;
	}

	@Override
	public void run() {
		
		owner.stopPlayback();
		
			owner.setVideoPath(path 
					+ "/" + owner.videoName);
		
		if (playAfterLoad){
			owner.autoStart = false;

			owner.start();
		}
	}
}
