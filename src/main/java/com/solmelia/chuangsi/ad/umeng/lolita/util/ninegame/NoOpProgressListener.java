/*
 * Progress listener for places where a ProgressRequestBody needs one but progress is not tracked.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame;

import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.ProgressListener;

/**
 * Progress listener that ignores every progress update.
 */
class NoOpProgressListener implements ProgressListener {

    @Override
    public void onBytesWritten(long progress) {
        // no-op
    }
}
