/*
 * Maps the four table names to numeric ids and runs update, delete, query or insert on the
 * matching table through one DownloadDbHelper. Each call asks the helper for the writable
 * database, which queries use as well. A name that matches none of the four falls through every
 * switch. update then returns -1, delete returns 0, insert does nothing, and query sets no table
 * on the builder.
 */
package com.selnenia.adsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

public class DownloadTableOperator {

	private DownloadDbHelper helper;
	static DownloadTableOperator instance;

	public DownloadTableOperator(Context context) {
		this.helper = new DownloadDbHelper(context);
	}

	/**
	 * Exact, case-sensitive match on the four table names. Anything else gives -1, which no case
	 * below handles.
	 */
	private int tableIdOf(String table) {

		if (table.equals("downloading")) {
			return 1;
		}
		if (table.equals("downloaded")) {
			return 2;
		}
		if (table.equals("downloadlog")) {
			return 3;
		}
		if (table.equals("downloadthreadstate")) {
			return 4;
		}

		return -1;
	}

	/**
	 * Lazy singleton: the first context passed creates the helper that every later call uses.
	 */
	public static DownloadTableOperator getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTableOperator(context);
		}
		return instance;
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		// -1 marks an unknown table and keeps it apart from an update that matched zero rows.
		int result = -1;
		switch (tableIdOf(table)) {
		case 1:

			result = this.helper.getWritableDatabase().update("downloading",
					values, whereClause, whereArgs);
			break;
		case 2:

			result = this.helper.getWritableDatabase().update("downloaded",
					values, whereClause, whereArgs);
			break;
		case 3:

			result = this.helper.getWritableDatabase().update("downloadlog",
					values, whereClause, whereArgs);
			break;
		case 4:

			result = this.helper.getWritableDatabase().update(
					"downloadthreadstate", values, whereClause, whereArgs);
			break;
		}
		return result;
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		// Unlike update, an unknown table gives 0 here, which looks the same as a delete that
		// matched nothing.
		int result = 0;
		switch (tableIdOf(table)) {
		case 1:

			result = this.helper.getWritableDatabase().delete("downloading",
					whereClause, whereArgs);
			break;
		case 2:

			result = this.helper.getWritableDatabase().delete("downloaded",
					whereClause, whereArgs);
			break;
		case 3:

			result = this.helper.getWritableDatabase().delete("downloadlog",
					whereClause, whereArgs);
			break;
		case 4:

			result = this.helper.getWritableDatabase().delete(
					"downloadthreadstate", whereClause, whereArgs);
			break;
		}
		return result;
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		
		switch (tableIdOf(table)) {
		case 1:
			querybuilder.setTables("downloading");
			break;
		case 2:
			querybuilder.setTables("downloaded");
			break;
		case 3:
			querybuilder.setTables("downloadlog");
			break;
		case 4:
			querybuilder.setTables("downloadthreadstate");
			break;
		}

		// Group-by and having are passed as null, so only selection, arguments and sort order
		// shape the result.
		return querybuilder.query(this.helper.getWritableDatabase(), columns,
				selection, selectionArgs, null, null, sortOrder);

	}

	public void insert(String table, ContentValues values) {

		switch (tableIdOf(table)) {
		case 1:
			// The row id that insert returns is discarded, so callers cannot tell when a row was
			// not written.
			this.helper.getWritableDatabase().insert("downloading", null, values);
			break;
		case 2:
			this.helper.getWritableDatabase().insert("downloaded", null, values);
			break;
		case 3:
			this.helper.getWritableDatabase().insert("downloadlog", null, values);
			break;
		case 4:
			this.helper.getWritableDatabase()
					.insert("downloadthreadstate", null, values);
			break;
		}
	}

}
