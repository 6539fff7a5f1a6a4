/*
 * Loads network images into ImageViews. displayImage shows a placeholder, then downloads the image
 * on a fixed thread pool and scales it if asked. The result is posted back to the main thread,
 * where it is cached and shown. Each view is tagged with its request key, so a recycled list row
 * only shows the image it last asked for. The cache is an unbounded map that is only touched on
 * the main thread, so displayImage must be called there.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表图标加载器：先显示默认图片，在后台线程下载网络图片，缩放到指定大小后显示
 */
public class ImageLoader
{
	private final Context context;

	private final ExecutorService executor;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** 已加载的图片，按地址与大小保存 */
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	private Bitmap defaultBitmap;

	/**
	 * @param threads 下载线程数，小于 1 时使用 1 个
	 */
	public ImageLoader(Context context, int threads)
	{
		this.context = context;
		this.executor = Executors.newFixedThreadPool(Math.max(1, threads));
	}

	public void setDefaultBitmap(Bitmap bitmap)
	{
		this.defaultBitmap = bitmap;
	}

	/**
	 * @param emptyResId 地址为空时显示的图片，0 为默认图片
	 * @param loadingResId 加载中显示的图片，0 为默认图片
	 * @param failResId 加载失败时显示的图片，0 为默认图片
	 */
	public void displayImage(final String url, final ImageView imageView, int emptyResId,
			int loadingResId, final int failResId, final int width, final int height)
	{
		final String key = url + "@" + width + "x" + height;
		imageView.setTag(key);
		if (url == null || url.length() == 0) {
			// An empty address returns without a download. The view's tag still changes, so an
			// earlier pending load will not overwrite this placeholder.
			imageView.setImageBitmap(placeholder(emptyResId));
			return;
		}
		Bitmap cached = cache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageBitmap(placeholder(loadingResId));
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, width, height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							// Only successful loads are cached, so a failed address is downloaded
							// again on the next request.
							cache.put(key, bitmap);
						}
						// 列表行被复用时只显示该行当前的图片
						if (key.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap != null ? bitmap : placeholder(failResId));
						}
					}
				});
			}
		});
	}

	private Bitmap placeholder(int resId)
	{
		// Resource placeholders are decoded again on every call. An id of 0 with no default bitmap
		// set passes null, which leaves the view empty.
		return resId == 0 ? defaultBitmap : BitmapFactory.decodeResource(context.getResources(), resId);
	}

	private static Bitmap load(String url, int width, int height)
	{
		try {
			InputStream in = new URL(url).openStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// A width or height of 0 or less keeps the image at its downloaded size.
				if (bitmap != null && width > 0 && height > 0) {
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				}
				return bitmap;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, such as a bad address, a network error or an undecodable stream, ends
			// with null, so the fail placeholder is shown.
			e.printStackTrace();
			return null;
		}
	}
}
