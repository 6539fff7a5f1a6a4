/*
 * Routes touches for DressUpActivity. During steps 1 to 4, and while the activity is not busy,
 * events go to move or dress handling according to moveMode. Otherwise, a touch while
 * fu-kaichang.mp4 is current switches playback to fu0.mp4.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final DressUpActivity activity;

    TouchListener(DressUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((activity.currentStep > 0) && (activity.currentStep < 5) && (!activity.busy)) {
            if (activity.moveMode) {
                activity.onMoveTouch(event);
            } else {
                activity.onDressTouch(event);
            }
        } else {
            if (activity.videoView.isCurrent("fu-kaichang.mp4")) {
                activity.videoView.playFile(true, "fu0.mp4", true);
            }
        }

        // Returning true consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }
}
