/*
 * Creates and opens the private SQLite database "umobiad" at schema version 1. Its first creation
 * builds two tables: campain_impr and banchmark, the latter with an index over type and ntype.
 * getInstance hands out one helper for the whole process, so every caller shares the same
 * connection pool. onOpen only defers to the base class, and onUpgrade does nothing.
 */
package com.dordavik.android.ad.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdDatabaseHelper extends SQLiteOpenHelper {
	
	private static String databasePath = "/data/data/YOUR_PACKAGE/databases/";
	private static String databaseName = "umobiad";
	private Context context;
	public static String campaignTable = "campain_impr";
	public static int statusA = 2;
	public static int statusB = 1;
	
	private static AdDatabaseHelper instance = null;
	
	/**
	 * The helper is built lazily from the first caller's context, and that context is kept for the
	 * life of the process; contexts passed on later calls are ignored.
	 */
	public static synchronized AdDatabaseHelper getInstance(Context context) {
	    if (instance == null) {
	      instance = new AdDatabaseHelper(context);
	    }
	    return instance;
	  }
	
	  public AdDatabaseHelper(Context context) {
		  super(context, databaseName, null, 1);
		  this.context = context;
		  // Replaces the placeholder path with one built from the real package name, e.g.
		  // "/data/data/" + package + "/databases/".
		  databasePath = "/data/data/" + context.getPackageName() + "/databases/";
	  }

	  @Override
	  public void onCreate(SQLiteDatabase db) {
		  // onCreate runs only when the database file does not yet exist, so a column added here
		  // never reaches a device that already has version 1.
		  String sql = "CREATE TABLE IF NOT EXISTS \"campain_impr\" (" +
					"\"_id\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
					"\"cid\" TEXT NOT NULL," +
					"\"atime\" integer NOT NULL, " +
					"\"click\" integer NOT NULL DEFAULT 0," +
					"\"impr\" integer NOT NULL DEFAULT 0," +
					"\"isonline\" integer NOT NULL DEFAULT 0," +
					"\"salt\" TEXT NOT NULL" +
				  ");";			
		  db.execSQL(sql);
		  
		  sql = "CREATE TABLE IF NOT EXISTS \"banchmark\" (" +
					"\"_cid\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
					"\"atime\" INTEGER NOT NULL," +
					"\"dtime\" REAL NOT NULL," +
					"\"host\" TEXT NOT NULL," +
					"\"type\" INTEGER NOT NULL," +
					"\"ntype\" INTEGER NOT NULL" +
				    ");";
		  db.execSQL(sql);
		  // Unlike the two tables, this index has no IF NOT EXISTS, so it relies on onCreate
		  // running once per database file.
		  sql = "CREATE INDEX \"type_ntype\" ON banchmark (\"type\" ASC, \"ntype\" ASC);";
		  db.execSQL(sql);
	  }

	  @Override
	  public void onOpen(SQLiteDatabase db) {
		  super.onOpen(db);
	  }
	  
	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		  
	  }  
}
