/*
 * Confirm-button handler that keeps the arguments of one download request until it is clicked. It
 * then hands them unchanged to DanceActivity.startDownload and closes the dialog.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.StatusListener;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.CenterDialog;

/**
 * @see com.solmelia.chuangsi.ad.umeng.lolita.ninegame.DanceActivity#startDownload(String, String, int, com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.StatusListener, String, boolean)
 */
@SuppressWarnings("WeakerAccess")
class StartClickListener implements View.OnClickListener {

    /**
     * Every value is captured here, so later changes in the activity do not alter the request. The
     * same CenterDialog passed in is the one closed on click.
     */
    StartClickListener(final DanceActivity ctx, final String fileName, final String checksum, final int goodsId, final StatusListener callback,
                       final String targetDir, final boolean useGold, final CenterDialog popup) {
        activity = ctx;
        this.fileName = fileName;
        this.checksum = checksum;
        this.goodsId = goodsId;
        progressCallback = callback;
        this.targetDir = targetDir;
        this.useGold = useGold;
        dialog = popup;
    }

    @Override
    public void onClick(final View view) {
        // The download starts before the dialog is dismissed. Nothing here checks whether another
        // download is already running, so repeated clicks each call startDownload.
        activity.startDownload(fileName, checksum, goodsId, progressCallback, targetDir, useGold);
        // Dismissed after the call, so the dialog closes even though startDownload returns before
        // the work finishes.
        dialog.dismiss();
    }

    final DanceActivity activity;
    private final String fileName;
    private final String checksum;
    private final int goodsId;
    private final StatusListener progressCallback;
    private final String targetDir;
    private final boolean useGold;
    private final CenterDialog dialog;

}
