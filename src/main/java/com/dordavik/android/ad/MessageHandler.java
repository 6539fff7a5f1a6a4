/*
 * Callback interface that receives the bitmap a download produced once it completes.
 */
package com.dordavik.android.ad;

import android.graphics.Bitmap;

/**
 * Takes the image an ImageDownloader has fetched.
 */
public interface MessageHandler {
	void onDownloadFinished(Bitmap bitmap);
}
