/*
 * Completion handler installed by every VideoSurfaceView. When repeat is set, it replays the same
 * file from its recorded source with repeat and immediate start on; otherwise it calls the
 * callback's onCompleted.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoSurfaceView owner;

	VideoCompletionListener(VideoSurfaceView aView) {
		super();
		this.owner = aView;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		System.out.println("完成="+owner.repeat+"-"+owner.videoName);
		if (owner.repeat) {
			if (owner.customDir)
				owner.playFromDirectory(true, owner.videoName, true, owner.directory);
			else
				owner.playFile(true, owner.videoName, true);
		} else
			owner.callback.onCompleted();
	}
}
