/*
 * Positive-button listener for PayHandler's message dialog. It does nothing, so pressing the
 * button just closes the dialog.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

    EmptyClickListener(final PayHandler h) {
        handler = h;
    }

    @Override
    public void onClick(final DialogInterface diag, final int which) {
    }

    final PayHandler handler;

}
