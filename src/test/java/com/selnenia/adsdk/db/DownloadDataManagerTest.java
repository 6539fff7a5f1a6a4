/*
 * Exercises DownloadDataManager on the "downloading" table: insert, update, query and delete, and
 * the broadcasts sent along the way. row builds a complete row for one URL and state. stateOf
 * reads filestate back as a string through query, returning null when no row matches.
 */
package com.selnenia.adsdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.selnenia.adsdk.download.DownloadInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadDataManagerTest {

	private static ContentValues row(String url, int state) {
		ContentValues values = new ContentValues();
		values.put("filename", "cards.apk");
		values.put("fileurl", url);
		values.put("filestate", state);
		values.put("filetotalsize", 1000);
		values.put("filedownloadsize", 0);
		values.put("filedownloadspeed", 0);
		values.put("file_package_name", "standin.app.cards");
		values.put("user_pause", 0);
		return values;
	}

	private static String stateOf(DownloadDataManager manager, String url) {
		Cursor cursor = manager.query("downloading", new String[] { "filestate" }, "fileurl=?",
				new String[] { url }, null);
		try {
			// No matching row means moveToFirst is false and the result is null; the cursor is
			// closed either way.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Test
	public void rowsAreInsertedUpdatedQueriedAndDeletedWithTheirBroadcast() {
		Application app = RuntimeEnvironment.getApplication();
		// The singletons keep the first context they get; each test has its own application.
		DownloadTableOperator.instance = null;
		DownloadDataManager.instance = null;
		DownloadDataManager manager = DownloadDataManager.getInstance(app);
		DownloadInfo info = new DownloadInfo();
		info.packageName = "standin.app.cards";
		String url = "http://127.0.0.1/cards.apk";

		manager.insertAndNotify("downloading", row(url, 1), info);
		// An insert into a missing table adds no row and does not throw, so the state read back is
		// still the first insert's "1".
		manager.insertAndNotify("nosuchtable", row(url, 1), info);
		assertEquals("1", stateOf(manager, url));

		ContentValues paused = new ContentValues();
		paused.put("filestate", 2);
		assertEquals(1, manager.updateAndNotify("downloading", paused, "fileurl=?", new String[] { url }, info));
		assertEquals("2", stateOf(manager, url));
		// update returns the number of rows changed: 0 when no row matches, and -1 when the table
		// does not exist.
		assertEquals(0, manager.update("downloading", paused, "fileurl=?", new String[] { "http://127.0.0.1/none" }));
		assertEquals(-1, manager.update("nosuchtable", paused, null, null));

		assertEquals(1, manager.deleteAndNotify("downloading", "fileurl=?", new String[] { url }, info));
		assertEquals(null, stateOf(manager, url));

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Six calls give six broadcasts, so the failed insert and the plain update calls send one
		// too. sent.get(3) comes from the first plain update, which was given no DownloadInfo, and
		// it carries no packageName.
		assertEquals(6, sent.size());
		for (Intent intent : sent) {
			assertEquals("com.nineapps.android.db.update", intent.getAction());
		}
		assertEquals("standin.app.cards", sent.get(0).getStringExtra("packageName"));
		assertTrue(!sent.get(3).hasExtra("packageName"));
	}
}
