/*
 * While the idle clip jiao0.mp4 is current, touches go to handleFeetTap; during the opening clip,
 * a touch skips ahead to the idle clip.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.MotionEvent;
import android.view.View;

class PinchFeetTouchListener implements View.OnTouchListener {
	final PinchFeetActivity activity;

	PinchFeetTouchListener(PinchFeetActivity parent) {
		this.activity = parent;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ("jiao0.mp4".equals(activity.videoView.videoName)) {
			activity.handleFeetTap(event);
		} else if (activity.videoView.isCurrent("jiao-kaichang.mp4")) {
			activity.videoView.playFile(true, "jiao0.mp4", true);
		}
		// Every event is consumed, so the view's other touch handling never receives it.
		return true;
	}
}
