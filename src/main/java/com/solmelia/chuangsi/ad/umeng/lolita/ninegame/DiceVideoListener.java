/*
 * Returns the dice video view to its looping idle clip "shai0.mp4" after any other clip finishes.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.PlaybackCallback;

class DiceVideoListener implements PlaybackCallback {

    DiceVideoListener(final DiceActivity act) {
        activity = act;
    }

    @Override
    public void onCompleted() {
        if ("shai-kaichang.mp4".equals(activity.videoView.videoName)) {
            activity.videoView.playFile(true, "shai0.mp4", true);
        } else if (activity.videoView.videoName != null && !"shai0.mp4".equals(activity.videoView.videoName)) {
            // After a clip other than the intro or the idle loop, the round's UI is reset. The
            // controls are shown, the count text goes back to "25", the double button gets its
            // default background and the dice layout becomes visible.
            activity.videoView.playFile(true, "shai0.mp4", true);
            activity.setControlsVisible(View.VISIBLE);
            activity.winnersLosersText.setText("25");
            activity.doubleButton.setBackgroundResource(R.drawable.shuangbei);
            activity.diceLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onInvalidVideo() {
    }

    private final DiceActivity activity;

}
