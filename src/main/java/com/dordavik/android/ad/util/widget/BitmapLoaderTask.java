/*
 * Background image loader for GiftBoxView. doInBackground fetches and decodes the first URL.
 * onPostExecute, on the UI thread, shows the bitmap in target and writes it as PNG to owner.file.
 * GiftBoxView.loadImage sets that file before calling execute.
 */
package com.dordavik.android.ad.util.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dordavik.android.ad.util.AdLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class BitmapLoaderTask extends AsyncTask {

    final GiftBoxView owner;
    ImageView target;

    public BitmapLoaderTask(GiftBoxView owner, ImageView target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Only urls[0] is read. Any failure, such as a malformed URL, a network error or a bad stream,
     * is logged and gives null.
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

    protected void showAndSave(Bitmap bitmap) {
        AdLogger.debug("MysteriousAdView Loaded Bitmap.");
        // A null bitmap is also passed to the view, clearing it, before the early return skips
        // saving.
        target.setImageBitmap(bitmap);

        if (bitmap == null) {
            return;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 does not lower image quality.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bytes);

        byte[] byteArray = bytes.toByteArray();
        try {
            // createNewFile leaves an existing file in place, and the stream then overwrites it.
            // After an IOException the file is deleted, so a later loadImage will not show a
            // partial write as a cached image.
            owner.file.createNewFile();
            FileOutputStream fos = new FileOutputStream(owner.file);
            try {
                fos.write(byteArray);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            owner.file.delete();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw AsyncTask hands its arguments over as Object[]. GiftBoxView executes with a
        // String[], so this cast holds.
        return loadBitmap((String[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        showAndSave((Bitmap)o);
    }
}
