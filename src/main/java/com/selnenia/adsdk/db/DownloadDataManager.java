/*
 * Single shared access point to the download tables. Every read and write goes through one static
 * lock to DownloadTableOperator, and each write sends a db-update broadcast so listeners can
 * reload. The notify variants add the package name from a DownloadInfo as an extra and send
 * nothing when it is null. Plain update always broadcasts, with no extra.
 */
package com.selnenia.adsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.selnenia.adsdk.download.DownloadInfo;

public class DownloadDataManager {
	
	Context context;
	DownloadTableOperator tableOps;
	static DownloadDataManager instance;
	private static final byte[] lock = new byte[0];

	public DownloadDataManager(Context context) {
		this.context = context;
		tableOps = DownloadTableOperator.getInstance(context);
	}

	/**
	 * Lazy singleton: the first caller's context is kept for all later broadcasts and table
	 * access.
	 */
	public static DownloadDataManager getInstance(Context context) {
		if (instance == null)
			instance = new DownloadDataManager(context);
		return instance;
	}
	
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		synchronized (lock) {
			int count = tableOps.update(table, values, whereClause, whereArgs);
			Intent intent = new Intent("com.nineapps.android.db.update");
			context.sendBroadcast(intent);
			return count;
		}

	}

	public int updateAndNotify(String table, ContentValues values, String whereClause,
			String[] whereArgs, DownloadInfo downloadInfo) {
		synchronized (lock) {
			int count = tableOps.update(table, values, whereClause, whereArgs);
			if(null != downloadInfo){
				Intent intent = new Intent("com.nineapps.android.db.update");
				intent.putExtra("packageName", downloadInfo.packageName);
				context.sendBroadcast(intent);
				
			}
			
			return count;
		}

	}

	public int deleteAndNotify(String table, String whereClause,
			String[] whereArgs, DownloadInfo downloadInfo) {
		synchronized (lock) {
			// Here and in insertAndNotify, the broadcast is sent before the table changes. The
			// update methods send it after.
			if (null != downloadInfo) {
				Intent intent = new Intent("com.nineapps.android.db.update");
				intent.putExtra("packageName", downloadInfo.packageName);
				context.sendBroadcast(intent);
			}
			
			return tableOps.delete(table, whereClause, whereArgs);
		}

	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {
		synchronized (lock) {
			// The lock covers only building the Cursor. Rows are read from it later, outside the
			// lock.
			return tableOps.query(table, columns, selection, selectionArgs,
					sortOrder);
		}
	}

	public void insertAndNotify(String table, ContentValues values, DownloadInfo downloadInfo) {
		
		synchronized (lock) {
			if (null != downloadInfo) {
				Intent intent = new Intent("com.nineapps.android.db.update");
				intent.putExtra("packageName", downloadInfo.packageName);
				context.sendBroadcast(intent);
			}
			tableOps.insert(table, values);
		}
		
	}
}
