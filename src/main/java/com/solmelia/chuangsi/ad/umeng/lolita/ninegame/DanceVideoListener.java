/*
 * Returns the dance video view to its looping idle clip "re0.mp4" whenever another clip finishes.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;

//蹦迪
class DanceVideoListener implements PlaybackCallback {

    DanceVideoListener(final DanceActivity act) {
        activity = act;
    }

    @Override
    public void onCompleted() {
        // after the intro or any other clip, fall back to the idle loop
        if ("re-kaichang.mp4".equals(activity.videoView.videoName)) {
            activity.videoView.playFile(true, "re0.mp4", true);
        } else if (activity.videoView.videoName != null && !"re0.mp4".equals(activity.videoView.videoName)) {
            // The controls come back only after a clip that is neither the intro nor the idle
            // loop. The intro just hands over to the loop, and a finished idle clip or a null name
            // changes nothing.
            activity.videoView.playFile(true, "re0.mp4", true);
            activity.setControlsVisible(View.VISIBLE);
        }
    }

    @Override
    public void onInvalidVideo() {
    }

    private final DanceActivity activity;

}
