/*
 * Image view that shows giftbox.png from app storage when that file exists. Otherwise it fetches
 * the given URL with BitmapLoaderTask, which saves the image to the same file for later loads.
 */
package com.dordavik.android.ad.util.widget;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

public class GiftBoxView extends ImageView {

    private Context context;
    File file;

    private String fileName = "giftbox.png";

    public GiftBoxView(Context context) {
        super(context);
        this.context = context;
    }

    public void loadImage(String url) {
        // file is assigned before the task starts because BitmapLoaderTask writes through
        // owner.file.
        file = new File(context.getFilesDir() + "/" + fileName);
        if (file.exists()) {
            this.setImageURI(Uri.fromFile(file));
        } else {
            new BitmapLoaderTask(this, this).execute(new String[]{url});
        }
    }
}
