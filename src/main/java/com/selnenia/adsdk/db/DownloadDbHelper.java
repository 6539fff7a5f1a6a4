/*
 * Defines the SQLite file behind the download tables. Two tables share one column set for files in
 * progress and files done, a log table records per-app download state, and a fourth holds
 * per-thread downloaded lengths keyed by URL. Any version increase drops all four tables and
 * recreates them, which discards every stored row.
 */
package com.selnenia.adsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {

    public DownloadDbHelper(Context context) {
        // Schema version 1000. Raising it makes onUpgrade wipe and rebuild every table.
        super(context, "adsdkfiledownload.db", null, 1000);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      
        // downloading and downloaded have identical columns, so the same ContentValues fit either
        // table. The state, sizes, speed and user_pause columns are NOT NULL, so inserts must
        // supply them.
        db.execSQL("CREATE TABLE downloading (" +
                "_id INTEGER PRIMARY KEY," +
                "filename TEXT," +
                "fileurl TEXT," +
                "filestate INTEGER NOT NULL," +
                "filetotalsize INTEGER NOT NULL," +
                "filedownloadsize INTEGER NOT NULL," +
                "filedownloadspeed INTEGER NOT NULL," +
                "filetype TEXT," +
                "fileid INTEGER," +
                "icon_url TEXT," +
                "file_package_name TEXT," +
                "file_app_id TEXT," +
                "file_signature TEXT," +
                "user_pause INTEGER NOT NULL)");
        
        db.execSQL("CREATE TABLE downloaded (" +
                "_id INTEGER PRIMARY KEY," +
                "filename TEXT," +
                "fileurl TEXT," +
                "filestate INTEGER NOT NULL," +
                "filetotalsize INTEGER NOT NULL," +
                "filedownloadsize INTEGER NOT NULL," +
                "filedownloadspeed INTEGER NOT NULL," +
                "filetype TEXT," +
                "fileid INTEGER," +
                "icon_url TEXT," +
                "file_package_name TEXT," +
                "file_app_id TEXT," +
                "file_signature TEXT," +
                "user_pause INTEGER NOT NULL)");
        
        db.execSQL("CREATE TABLE downloadlog (" +
                "_id INTEGER PRIMARY KEY," +
                "appid TEXT," +
                "app_package_name TEXT," +
                "app_download_state INTEGER NOT NULL," +
                "app_download_url TEXT)");
        
        // One row per download thread, holding the length that thread has downloaded for a URL.
        db.execSQL("CREATE TABLE downloadthreadstate (" +
                "_id INTEGER PRIMARY KEY," +
                "app_download_url TEXT," +
                "app_thread_id INTEGER," +
                "app_thread_downlength INTEGER)");
        
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so this check
	    // always holds.
	    if (newVersion > oldVersion) {
	    	
	        db.execSQL("drop table if exists downloading");
	        db.execSQL("drop table if exists downloaded");
	        db.execSQL("drop table if exists downloadlog");
	        db.execSQL("drop table if exists downloadthreadstate");
	        
	        onCreate(db);
	        
	    }
		
	}
}
