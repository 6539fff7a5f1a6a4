/*
 * An AsyncTask that decodes one image URL in the background. Back on the UI thread it optionally
 * saves the bitmap as a PNG to the given file. It then hands the bitmap to the MessageHandler
 * through reflection, or, when there is no handler, sets it on the ImageView.
 */
package com.dordavik.android.ad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dordavik.android.ad.MessageHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
	ImageView imageView;
	private MessageHandler handler;
	private File file;
	
	public ImageDownloader(ImageView imageView, File file, MessageHandler handler) {
		this.imageView = imageView;
		this.handler = handler;
		this.file = file;
	}

	/**
	 * At least one URL is required, and only the first is used. The bitmap is null when the stream
	 * fails or the data cannot be decoded.
	 */
	protected Bitmap loadBitmap(String... urls) {
		String url = urls[0];
		Bitmap bmp = null;
		try {
			InputStream in = new URL(url).openStream();
			try {
				bmp = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			AdLogger.error("Error", e.getMessage());
			e.printStackTrace();
		}
		
		return bmp;
	}
	
	protected void handleBitmap(Bitmap bmp) {
		AdLogger.debug("Loaded Bitmap.");
		if(file != null && bmp != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			// PNG is lossless, so the quality argument 0 is ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 0, baos);
			byte[] data = baos.toByteArray();
			try {
				// createNewFile does nothing when the file exists, and FileOutputStream then
				// truncates it, so an older image is replaced.
				this.file.createNewFile();
				FileOutputStream os = new FileOutputStream(this.file);
				try {
					os.write(data);
				} finally {
					os.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A write failure deletes the partial file; a null bitmap skips saving entirely.
				this.file.delete();
			}					
		}
		
		if (handler != null) {
			// The handler's callback is not public, so it is reached by reflection.
			Method method;
			try {
				method = MessageHandler.class.getDeclaredMethod("onDownloadFinished", new Class[] { Bitmap.class });
				method.setAccessible(true);
				// The handler also receives a null bitmap. If reflection fails, the error is only
				// printed and the ImageView is not updated.
				method.invoke(handler, bmp);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			// A null bitmap here clears the ImageView.
			imageView.setImageBitmap(bmp);
		}		
		
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		return this.loadBitmap(urls);
	}
	 
	@Override
	protected void onPostExecute(Bitmap result) {
		this.handleBitmap(result);
	}	
}
