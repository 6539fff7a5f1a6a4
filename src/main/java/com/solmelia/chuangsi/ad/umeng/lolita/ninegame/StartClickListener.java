package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.StatusListener;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.CenterDialog;

/**
 * @see com.solmelia.chuangsi.ad.umeng.lolita.ninegame.DanceActivity#startDownload(String, String, int, com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.StatusListener, String, boolean)
 */
@SuppressWarnings("WeakerAccess")
class StartClickListener implements View.OnClickListener {

    StartClickListener(final DanceActivity ctx, final String name, final String remoteFile, final int game, final StatusListener callback,
                       final String localDir, final boolean oneLevel, final CenterDialog popup) {
        activity = ctx;
        title = name;
        message = remoteFile;
        iconRes = game;
        progressCallback = callback;
        payload = localDir;
        flag = oneLevel;
        dialog = popup;
    }

    @Override
    public void onClick(final View view) {
        activity.startDownload(title, message, iconRes, progressCallback, payload, flag);
        dialog.dismiss();
    }

    final DanceActivity activity;
    private final String title;
    private final String message;
    private final int iconRes;
    private final StatusListener progressCallback;
    private final String payload;
    private final boolean flag;
    private final CenterDialog dialog;

}
