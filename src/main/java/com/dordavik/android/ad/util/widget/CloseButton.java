/*
 * Transparent image button whose icon IconLoaderTask downloads as soon as the button is
 * constructed. The task scales the icon to a 32-dp square.
 */
package com.dordavik.android.ad.util.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageButton;

import com.dordavik.android.ad.AdMasterClient;

public class CloseButton extends ImageButton {

    Context context;
    public static int padding = 2;
    /**
     * Public and static, so a change applies to every button created afterwards. The URL passes
     * through AdMasterClient.resolveUrl before loading.
     */
    public static String cancelImageUrl = "http://img.adsdk.example/s/uae/g/09/sdk/cancel.png";

    public CloseButton(Context context) {
        super(context);
        this.context = context;
        this.setBackgroundColor(Color.TRANSPARENT);
        loadIcon();
    }

    public void loadIcon() {
        new IconLoaderTask(this, this).execute(new String[]{AdMasterClient.resolveUrl(cancelImageUrl)});
    }

}
