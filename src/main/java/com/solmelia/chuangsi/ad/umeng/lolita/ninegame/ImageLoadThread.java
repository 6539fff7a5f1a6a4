/*
 * Background thread that downloads the image at RecommendActivity's heading URL, stores the
 * decoded bitmap in avatar, and posts an update of the avatar view to the UI thread.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * 头像加载线程
 */
class ImageLoadThread extends Thread {
	final RecommendActivity activity;

	ImageLoadThread(RecommendActivity parent) {
		this.activity = parent;
	}

	@Override
	public void run() {
		try {
			URL myURL = new URL(activity.heading);
			InputStream inputStream = myURL.openStream();
			try {
				// decodeStream returns null for undecodable data; the view is then set to no
				// bitmap.
				activity.avatar = BitmapFactory.decodeStream(inputStream);
				// Views are only touched on the UI thread.
				activity.avatarImage.post(new Runnable() {
					@Override
					public void run() {
						activity.avatarImage.setImageBitmap(activity.avatar);
					}
				});
			} finally {
				// The stream is closed whether or not decoding succeeds; any failure, including a
				// malformed URL, is only printed.
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
