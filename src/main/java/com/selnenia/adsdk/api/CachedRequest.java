/*
 * Base for requests that post their outcome to a Handler and can keep the last result on disk
 * through Java serialization. With caching on, start loads the stored object, posts it at once and
 * then runs the background request. onResult merges the fresh result with the cached one, saves
 * the merge if caching is on, posts it and restarts the runner. Each Message carries messageCode
 * in what, 0 for success or 1 for error in arg1, and 1 for cached data in arg2.
 */
package com.selnenia.adsdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selnenia.adsdk.AdFileUtils;
import com.selnenia.adsdk.model.AppPackage;
import com.selnenia.adsdk.model.BannerGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public abstract class CachedRequest extends AsyncRequestBase {
	private String cacheFileName = null;
	private String cacheDirectory = null;
	private boolean cacheResults = false;
	private Handler handler;
	protected Context context;
	public int messageCode;
	public boolean enabled = true;
	/**
	 * Set only by a start with caching on. While it is null, mergeChanges returns the fresh result
	 * unchanged.
	 */
	Object cachedResult = null;

	public CachedRequest(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Builds the path by joining directory and fileName with exactly one slash, or uses fileName
	 * alone when directory is null. It then reads one object. Returns null if the file is missing
	 * or any read fails. Closing the object stream also closes the file stream beneath it.
	 */
	public static Object loadObject(String directory, String fileName) {
		Object obj = null;
		try {

			if (directory != null) {
				if (directory.endsWith("/")) {
					fileName = directory + fileName;
				} else {
					fileName = directory + "/" + fileName;
				}
			}

			File file = new File(fileName);
			if (file.exists()) {
				FileInputStream fileIn = new FileInputStream(fileName);
				ObjectInputStream oin = null;
				try {

					oin = new ObjectInputStream(fileIn);

					obj = oin.readObject();

				} finally {
					if (oin != null) {
						oin.close();
					} else {
						fileIn.close();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return obj;
	}

	private void sendResult(Object result, int type, int cached) {
		
		Message msg = Message.obtain();
		msg.obj = result;
		msg.what = messageCode;
		msg.arg1 = type;
		msg.arg2 = cached;
		handler.sendMessage(msg);
	}

	/**
	 * Uses the same path rule as loadObject and overwrites the file with one object. Failures are
	 * only printed, so the caller cannot tell that a save was lost.
	 */
	public static void saveObject(String directory, String fileName, Object obj) {
		try {
			if (directory != null) {
				if (directory.endsWith("/")) {
					fileName = directory + fileName;
				} else {
					fileName = directory + "/" + fileName;
				}
			}
			FileOutputStream fileOut = new FileOutputStream(fileName);
			ObjectOutputStream oout = null;
			try {

				oout = new ObjectOutputStream(fileOut);
				oout.writeObject(obj);

			} finally {
				if (oout != null) {
					oout.close();
				} else {
					fileOut.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public Object handleRequest(int requestType, Object... params) throws JSONException {
		
		return request(params);
	}

	/**
	 * Treats both results as maps from group key to BannerGroup. For keys 2 and 1 it compares the
	 * old and new package lists position by position, sets flags on the new group, and returns the
	 * new map. Example: old [a,b] and new [a,c] differ in name at index 1, so the key 2 group
	 * becomes visible and the key 1 group gets auto scroll.
	 */
	public Object mergeChanges(Object oldResult, Object tempResult) {
		
		// onResult calls this only with a non-null tempResult, so the map branch below always has
		// a fresh map to work on.
		if (oldResult == null && tempResult == null) {
			return null;
		} else if (oldResult == null && tempResult != null) {
			return tempResult;
		} else {
			Map<Integer, BannerGroup> oldAdMap = (Map<Integer, BannerGroup>) oldResult;
			Map<Integer, BannerGroup> tempAdMap = (Map<Integer, BannerGroup>) tempResult;

			// group key 2
			BannerGroup oldMiddleGroup = oldAdMap.get(2);
			BannerGroup tempMiddleGroup = tempAdMap.get(2);
			if (null != oldMiddleGroup && null != tempMiddleGroup) {
				List<AppPackage> opkgs = oldMiddleGroup.getPackages();
				List<AppPackage> tpkgs = tempMiddleGroup.getPackages();
				if (opkgs != null && tpkgs != null) {
					if (opkgs.size() == tpkgs.size()) {
						
						// Equal-sized lists start hidden. A name mismatch makes the group visible.
						// Matching names with a changed publish time only turn on auto scroll and
						// leave the group hidden. The scan stops at the first difference of either
						// kind.
						tempMiddleGroup.setVisible(false);
						for (int k = 0; k < opkgs.size(); k++) {
							AppPackage oldpkg = opkgs.get(k);
							AppPackage newpkg = tpkgs.get(k);
							if (!oldpkg.getPackageName().equals(newpkg.getPackageName())) {
								tempMiddleGroup.setVisible(true);
								break;
							} else {
								
								if (!oldpkg.getPublicTime().equals(newpkg.getPublicTime())) {
									tempMiddleGroup.setAutoScroll(true);
									break;
								}
							}

						}

					} else {
						tempMiddleGroup.setVisible(true);
					}
					tempAdMap.put(2, tempMiddleGroup);
				}
			}

			// group key 1
			BannerGroup oldTopGroup = oldAdMap.get(1);
			BannerGroup tempTopGroup = tempAdMap.get(1);

			if (null != oldTopGroup && null != tempTopGroup) {

				List<AppPackage> opkgs = oldTopGroup.getPackages();
				List<AppPackage> tpkgs = tempTopGroup.getPackages();
				if (opkgs != null && tpkgs != null) {
					if (opkgs.size() == tpkgs.size()) {
						
						// Key 1 only toggles auto scroll. It starts off and is turned on by the
						// first name or publish-time difference, or by a change in list size.
						tempTopGroup.setAutoScroll(false);
						for (int k = 0; k < opkgs.size(); k++) {
							AppPackage oldpkg = opkgs.get(k);
							AppPackage newpkg = tpkgs.get(k);
							if (!oldpkg.getPackageName().equals(newpkg.getPackageName())) {
								tempTopGroup.setAutoScroll(true);
								break;
							} else {
								
								if (!oldpkg.getPublicTime().equals(newpkg.getPublicTime())) {
									tempTopGroup.setAutoScroll(true);
									break;
								}
							}

						}

					} else {
						tempTopGroup.setAutoScroll(true);
					}
					
					tempAdMap.put(1, tempTopGroup);
				}

			}

			return tempAdMap;
		}
		
	}

	@Override
	public void onError(int requestType, String error) {
		
		Log.d("AD_SDK", "错误 doProcessError= " + error);
		sendResult(error, 1, 0);

		// As after a result, a fresh runner lets the next start execute at once.
		super.restart();
	}

	public void setHandler(Handler handler, int messageCode) {
		this.handler = handler;
		this.messageCode = messageCode;
	}

	protected void setCacheName(String cacheName) {
		cacheFileName = cacheName;
	}

	/**
	 * One start can post two messages: the cached one with arg2 set to 1, then the fresh or error
	 * one. The cache name must be set before a caching start. The absolute path is passed with a
	 * null directory, so it is used as is.
	 */
	public void start(boolean cacheData, Object... params) {
		cacheResults = cacheData;
		if (cacheResults) {
			String filePath = AdFileUtils.getCacheFile(context, cacheFileName).getAbsolutePath();
			cachedResult = loadObject(cacheDirectory, filePath);
			if (cachedResult != null) {
				sendResult(cachedResult, 0, 1);
			}
		}

		super.runTask(params);
	}

	public abstract Object request(Object... params) throws JSONException;

	/**
	 * params[1] is the value request returned, published by the worker with params[0] set to 2. A
	 * null result posts nothing but still restarts the runner.
	 */
	@Override
	public void onResult(int requestType, Object... params) {
		
		Object tempResult = params[1];
		if (tempResult != null) {
			Object mergeResult = mergeChanges(cachedResult, tempResult);
			if (cacheResults) {
				String filePath = AdFileUtils.getCacheFile(context, cacheFileName).getAbsolutePath();
				saveObject(cacheDirectory, filePath, mergeResult);
			}

			sendResult(mergeResult, 0, 0);
		}

		super.restart();

	}
}
