/*
 * Feeds download progress to the dress-up screen. Status values go to its progress dialog while it
 * is showing, and readiness comes from the activity's ready flag.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.StatusListener;

@SuppressWarnings("WeakerAccess")
class DressUpProgressCallback implements StatusListener {

    DressUpProgressCallback(final DressUpActivity ctx) {
        activity = ctx;
    }

    @Override
    public void setStatus(final int status) {
        // Ignored once the dialog is gone or hidden, so updates that arrive after dismissal do
        // nothing.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.setProgress(status);
        }
    }

    @Override
    public boolean isReady() {
        return activity.ready;
    }

    final DressUpActivity activity;

}
