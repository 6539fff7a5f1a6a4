/*
 * Passes a finished ImageDownloader result to AppEntryView.layoutImage and ignores null, so a
 * failed download leaves the entry view empty.
 */
package com.dordavik.android.ad.util.widget;

import android.graphics.Bitmap;

import com.dordavik.android.ad.MessageHandler;

class EntryCallback implements MessageHandler {

    final AppEntryView view;

    EntryCallback(AppEntryView view) {
        this.view = view;
    }

    @Override
    public void onDownloadFinished(Bitmap bitmap) {
        if (bitmap != null) {
            view.layoutImage(bitmap);
        }
    }
}
