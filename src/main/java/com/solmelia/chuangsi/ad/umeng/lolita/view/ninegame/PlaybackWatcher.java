package com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame;

import android.os.Handler;

/**
 * Polls every 20 ms until playback is past 0 and playing, then clears the thumbnail on the
 * handler's thread.
 */
class PlaybackWatcher extends Thread {
	/**
	 * Built in the constructor, so it posts to the thread that called playFile or
	 * playFromDirectory.
	 */
	Handler handler = new Handler();
	final VideoSurfaceView videoView;

	PlaybackWatcher(VideoSurfaceView aView) {
		super();
		this.videoView = aView;
	}

	@Override
	public void run() {
		boolean waiting = true;
		videoView.watching = true;

		while (waiting) {
			try {
				sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			try {
				// Example: 120 ms or 450 ms while playing ends the loop; 0 ms keeps it polling.
				waiting = !(videoView.getCurrentPosition() > 0
						&&videoView.isPlaying());
				System.out.println("isStop="+videoView.getCurrentPosition()+"--"
						+videoView.getCurrentPosition()+"--"+videoView.isPlaying());
			} catch (Exception e) {
				e.printStackTrace();
				// A failed check counts as not yet started, so polling goes on.
				waiting = true;
			}
		}
		
		System.out.println(videoView.getCurrentPosition());

		handler.post(new ClearBackgroundRunnable(this));
	}
}
