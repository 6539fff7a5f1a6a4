/*
 * Click handler that only closes the CenterDialog it was built with and leaves the activity
 * untouched.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.CenterDialog;

class DismissClickListener implements View.OnClickListener {

    DismissClickListener(final DanceActivity act, final CenterDialog popup) {
        activity = act;
        dialog = popup;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
    }

    final DanceActivity activity;
    private final CenterDialog dialog;

}
