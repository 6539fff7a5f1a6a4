/*
 * Handles AppWallManager's messages on the handler's looper. Id 0 posts a LogUrlRunnable to the UI
 * thread when the message object's text is non-empty. Id 25 launches the wall and reports error
 * code 1 if that throws. Other ids are ignored.
 */
package com.dordavik.android.ad;

import android.os.Handler;
import android.os.Message;

class WallHandler extends Handler {

    final AppWallManager manager;

    WallHandler(AppWallManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // URL notification
            case 0:
                if (!msg.obj.toString().isEmpty()) {
                    manager.activity.runOnUiThread(new LogUrlRunnable(this, msg));
                }
                break;
            // launch request
            case 25:
                try {
                    manager.launchWall();
                } catch (Exception e) {
                    e.printStackTrace();
                    manager.reportAdFailed(1);
                }
                break;
            default:
                break;
        }
    }
}
