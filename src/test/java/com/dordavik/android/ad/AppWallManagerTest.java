/*
 * Robolectric tests of AppWallManager. With the APP_WALL_AD_TAG tag, it downloads five wall files
 * into the files folder exactly as served, then shows a CountdownView ball. The ball's counter
 * counts new apps, and a click on it opens the kept applist_sdk.html in EmbedBrowserActivity.
 * stopBall and startBallIfReady take the ball out of the window manager and put a new one back. A
 * failed download still starts the ball from the kept files, and countNewApps counts apps missing
 * from the kept list, up to nine. Real service binding is switched on before the activity is built
 * and off again in tearDown.
 */
package com.dordavik.android.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.dordavik.android.ad.util.AdPosition;
import com.dordavik.android.ad.util.HttpDownloader;
import com.dordavik.android.embedbrowser.EmbedBrowserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppWallManagerTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		System.setProperty("robolectric.bindRealServices", "true");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Clearing the property keeps real service binding from carrying over into other test
		// classes run in the same JVM.
		System.clearProperty("robolectric.bindRealServices");
	}

	@Test
	public void wallFetchesItsFilesAndItsBallOpensTheAppList() throws Exception {
		// setConfig is what starts the downloads; building the manager alone fetches nothing.
		final AppWallManager wall = new AppWallManager(activity, AdPosition.LEFT, Color.GREEN, false);
		AdTag tag = new AdTag();
		tag.setValue("APP_WALL_AD_TAG");
		wall.setConfig(tag);
		final String[] files = { "applist_sdk.html", "appwall.mini.js", "wall.nondata.min.js", "appwall.css",
				"manifest.appcache" };
		// File.length is 0 both for a missing file and for one not yet written, so a single check
		// covers both. The wait ends only when all five files have content and the ball binder
		// exists.
		Await.until(() -> {
			for (String name : files) {
				if (new File(activity.getFilesDir(), name).length() == 0) {
					return false;
				}
			}
			return wall.ballBinder != null;
		});
		// each file is kept as served, its UTF-8 text too
		assertArrayEquals(StandInServer.class.getResourceAsStream("dordavik/applist_sdk.html").readAllBytes(),
				Files.readAllBytes(new File(activity.getFilesDir(), "applist_sdk.html").toPath()));
		// all three apps of the first list are new
		assertEquals(3, wall.ballBinder.getCounter());
		final View ball = wall.ballBinder.getView();
		assertTrue(ball instanceof CountdownView);
		assertEquals(View.VISIBLE, ball.getVisibility());

		ball.performClick();
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(EmbedBrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("file://" + activity.getFilesDir() + "/applist_sdk.html?pub=APP_WALL_AD_TAG",
				intent.getDataString());
		// Opening the list resets the new-app counter to 0.
		assertEquals(0, wall.ballBinder.getCounter());

		// paused, the ball goes; resumed, it comes back from the kept files
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		assertTrue(windows.getViews().contains(ball));
		// The view is removed through the main looper, hence the idle before checking the window
		// list.
		wall.stopBall();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(windows.getViews().contains(ball));
		wall.startBallIfReady();
		// startBallIfReady builds a new view from the kept files, so the test waits for a
		// different view object rather than for the old one to return.
		Await.until(() -> wall.ballBinder.getView() != ball);
		assertTrue(windows.getViews().contains(wall.ballBinder.getView()));
	}

	@Test
	public void ballStartsFromTheKeptFilesWhenTheServerCannotBeReached() throws Exception {
		final AppWallManager wall = new AppWallManager(activity, AdPosition.LEFT, Color.GREEN, false);
		// An empty kept applist_sdk.html is enough to count as kept files for this test.
		activity.openFileOutput("applist_sdk.html", Context.MODE_PRIVATE).close();
		// Opening and closing a socket on port 0 yields a port number with nothing listening, so
		// the download to it fails to connect.
		ServerSocket gone = new ServerSocket(0);
		gone.close();
		// With one pending request, this failed download is the only one outstanding. The test
		// expects the ball to start anyway from the kept files.
		wall.pendingRequests = 1;
		new HttpDownloader(activity).start("http://localhost:" + gone.getLocalPort() + "/appwall/appwall.css?pub=P",
				new ResourceDownloadCallback(wall));
		Await.until(() -> wall.ballBinder != null);
	}

	/**
	 * Builds text such as var appList = [{app:"a"},{app:"b"}];. The prefix var appList = [ is 15
	 * characters long, so the length test puts a comma before every entry except the first.
	 */
	private static ByteBuffer list(String... apps) {
		StringBuilder js = new StringBuilder("var appList = [");
		for (String app : apps) {
			js.append(js.length() > 15 ? "," : "").append("{app:\"").append(app).append("\"}");
		}
		return ByteBuffer.wrap(js.append("];").toString().getBytes());
	}

	@Test
	public void badgeCountsTheAppsNotInTheKeptListUpToNine() throws Exception {
		AppWallManager wall = new AppWallManager(activity, AdPosition.LEFT, Color.GREEN, false);
		FileOutputStream kept = activity.openFileOutput("appwall.mini.js", Context.MODE_PRIVATE);
		kept.write(list("a", "b", "c").array());
		kept.close();
		// The kept list is a, b, c and the new list is a, x, c, d. Only x and d are missing from
		// the kept list, which gives 2.
		wall.countNewApps(list("a", "x", "c", "d"), "appwall.mini.js");
		assertEquals(2, wall.counter);

		assertTrue(activity.deleteFile("appwall.mini.js"));
		// With the kept file deleted, all 11 apps count as new, but the counter stops at 9;
		// counting alone builds no ball binder.
		wall.countNewApps(list("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"), "appwall.mini.js");
		assertEquals(9, wall.counter);
		assertNull(wall.ballBinder);
	}
}
