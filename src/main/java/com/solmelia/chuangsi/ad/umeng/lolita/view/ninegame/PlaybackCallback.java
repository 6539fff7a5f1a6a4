/*
 * Receives VideoSurfaceView's two outcomes: non-repeating playback finished, or a directory file
 * was rejected.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame;

public interface PlaybackCallback {
	void onCompleted();
	void onInvalidVideo();
}
