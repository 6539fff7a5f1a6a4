/*
 * Handles key presses on a dance-screen dialog. A back press closes the activity's progress dialog
 * if it is showing, cancels its download task and clears the shared busy flag.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    BackKeyListener(
            final DanceActivity act
    ) {
        activity = act;
    }

    @Override
    public boolean onKey(final DialogInterface diag, final int kc, final KeyEvent ke) {
        switch (kc) {
            case KeyEvent.KEYCODE_BACK: {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // Cancelling with true may interrupt the running task, and clearing busy below
                // makes DownloadThread's wait loops and later steps stop.
                activity.downloadTask.cancel(true);
                activity.busy = false;
                break;
            }
            default: {
            }
        }
        // Returning false leaves the event unconsumed, so the dialog still runs its own back
        // handling after this cleanup.
        return false;
    }

    final DanceActivity activity;

}
