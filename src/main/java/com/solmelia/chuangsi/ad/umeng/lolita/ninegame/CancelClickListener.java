/*
 * Dismisses the given CenterDialog when the view is clicked. The activity reference is kept at
 * construction but is not read in onClick.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.view.View;

import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.CenterDialog;

class CancelClickListener implements View.OnClickListener {
    final DressUpActivity activity;
    private final CenterDialog dialog;

    CancelClickListener(DressUpActivity activity, CenterDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
