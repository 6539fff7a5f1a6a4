/*
 * Background icon loader for CloseButton. doInBackground downloads and decodes the first URL.
 * onPostExecute scales the result to a 32-dp square and sets it on target. Nothing is cached, so
 * every new button downloads the icon again.
 */
package com.dordavik.android.ad.util.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dordavik.android.ad.util.AdLogger;
import com.dordavik.android.ad.util.DeviceInfo;

import java.io.InputStream;
import java.net.URL;

class IconLoaderTask extends AsyncTask {

    final CloseButton owner;
    private ImageView target;

    public IconLoaderTask(CloseButton owner, ImageView target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Only urls[0] is read. Any exception is logged and gives null.
     */
    protected Bitmap loadBitmap(String... urls) {

        String url = urls[0];

        Bitmap bitmap = null;
        try {
            InputStream in = new URL(url).openStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            AdLogger.error("Error", e.getMessage());
            e.printStackTrace();
        }
        return bitmap;
    }

    protected void applyBitmap(Bitmap bitmap) {

        // Density converts 32 dp to pixels, and the int cast truncates. For example, density 1.5
        // gives 48x48, and 1.33 gives 42.56, cut to 42.
        float scale = DeviceInfo.getInstance().getDisplayDensity(owner.context);
        int width = (int)(32f * scale);
        int height = (int)(32f * scale);

        // A null bitmap leaves the button's current image unchanged.
        if (bitmap != null) {
            Bitmap b = Bitmap.createScaledBitmap(bitmap, width, height, true);
            target.setImageBitmap(b);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap((String[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        applyBitmap((Bitmap)o);
    }
}
