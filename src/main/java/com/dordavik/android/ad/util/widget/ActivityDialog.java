/*
 * Dialog in the device-default dialog theme whose owner is the given context, so that context must
 * be an Activity or the cast throws ClassCastException.
 */
package com.dordavik.android.ad.util.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class ActivityDialog extends Dialog {

    public ActivityDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog);
        this.setOwnerActivity((Activity)context);
    }
}
