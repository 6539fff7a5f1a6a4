/*
 * Tests FeatureRequest's flow of a cached result followed by a fresh one, and the rules of its
 * mergeChanges. The handler on the main looper keeps a copy of every message, and awaitMessages
 * drives that looper until the expected number has arrived. As asserted here, a message's what is
 * the request's first number (7), arg1 is 0 on success and 1 on error, and arg2 is 1 for the
 * cached result and 0 for the fresh one. Maps are keyed 1 for the top group and 2 for the middle
 * group.
 */
package com.selnenia.adsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.selnenia.adsdk.AdFileUtils;
import com.selnenia.adsdk.model.AppPackage;
import com.selnenia.adsdk.model.BannerGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CachedRequestTest {

	private Application app;
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The Looper recycles a message once handleMessage returns, so a copy is kept instead
			// of the original.
			messages.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	private void awaitMessages(int n) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Stops at n messages or after 10 s, whichever comes first; the assertion then reports the
		// count actually received.
		while (messages.size() < n && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(n, messages.size());
	}

	/** A group of packages "name@time". */
	private static BannerGroup group(boolean visible, String... apps) {
		List<AppPackage> packages = new ArrayList<AppPackage>();
		for (String app : apps) {
			// "a@1" becomes package "a" with time "1"; an entry without "@" has no p[1] and
			// throws.
			String[] p = app.split("@");
			packages.add(new AppPackage(p[0], p[1]));
		}
		return new BannerGroup(packages, visible);
	}

	private static Map<Integer, BannerGroup> map(BannerGroup top, BannerGroup middle) {
		Map<Integer, BannerGroup> map = new HashMap<Integer, BannerGroup>();
		map.put(1, top);
		map.put(2, middle);
		return map;
	}

	@Test
	public void cachedResultComesFirstThenTheMergedFreshOne() throws Exception {
		// The cache holds feature 6 as features.txt has it, but for a newer time of one top app.
		Map<Integer, BannerGroup> cached = map(
				group(false, "standin.app.puzzle@2014-05-02", "standin.app.racing@2014-04-30", "standin.app.piano@2014-05-21"),
				group(true, "standin.app.cards@2014-06-01", "standin.app.farm@2014-06-03"));
		String cacheFile = AdFileUtils.getCacheFile(app, "feature").getAbsolutePath();
		// Writes the map to the file the request reads its cache from, so start(true) has a cached
		// result to send first.
		CachedRequest.saveObject(null, cacheFile, cached);

		// start(true) reads the cache before going to the network; the 7 comes back as each
		// message's what.
		new FeatureRequest(handler, app, 7, 6).start(true);
		awaitMessages(2);

		Message first = messages.get(0);
		assertEquals(7, first.what);
		assertEquals(0, first.arg1);
		assertEquals(1, first.arg2);
		// The cached map is delivered unchanged, so its middle group is still visible.
		assertTrue(((Map<Integer, BannerGroup>) first.obj).get(2).isVisible());

		Message second = messages.get(1);
		assertEquals(0, second.arg1);
		assertEquals(0, second.arg2);
		Map<Integer, BannerGroup> merged = (Map<Integer, BannerGroup>) second.obj;
		// The fresh middle group has the same apps as the cache, so it is not shown. The top group
		// differs from the cache in one app's time, so it scrolls.
		assertFalse(merged.get(2).isVisible());
		assertTrue(merged.get(1).isAutoScroll());
		assertEquals("standin.app.farm", merged.get(2).getPackages().get(1).getPackageName());

		// The merged result was also written back to the cache file.
		Map<Integer, BannerGroup> saved = (Map<Integer, BannerGroup>) CachedRequest.loadObject(null, cacheFile);
		assertFalse(saved.get(2).isVisible());
		assertTrue(saved.get(1).isAutoScroll());
	}

	@Test
	public void withNoNetworkTheRequestReportsItsError() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		// start(false) skips the cache, so the network error is the only message.
		new FeatureRequest(handler, app, 7, 6).start(false);
		awaitMessages(1);

		assertEquals(1, messages.get(0).arg1);
		assertEquals("Network is not connect!", messages.get(0).obj);
	}

	@Test
	public void aStartRightAfterAnErrorRunsTheRequest() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		FeatureRequest request = new FeatureRequest(handler, app, 7, 6);
		request.start(false);
		// the main thread's tasks one at a time, up to the error's report, before the worker ends
		long end = System.currentTimeMillis() + 10000;
		// hasMessages sees the error report while it is still queued, so the loop stops before the
		// handler runs it. Meanwhile the failed request's worker may still be ending when the
		// second start comes.
		while (!handler.hasMessages(7) && System.currentTimeMillis() < end) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		shadowOf(cm).setActiveNetworkInfo(network);
		// The network is back, so this second start must run the request and not be dropped after
		// the error.
		request.start(false);
		awaitMessages(2);

		assertEquals(1, messages.get(0).arg1);
		assertEquals(0, messages.get(1).arg1);
		assertEquals(2, ((Map<Integer, BannerGroup>) messages.get(1).obj).size());
	}

	@Test
	public void mergeWithNoCacheKeepsTheFreshResult() {
		FeatureRequest request = new FeatureRequest(handler, app, 7, 6);
		Map<Integer, BannerGroup> fresh = map(group(false, "a@1"), group(true, "b@1"));
		// With no cache there is nothing to compare, so the fresh map is returned as the same
		// object.
		assertSame(fresh, request.mergeChanges(null, fresh));
	}

	@Test
	public void mergeShowsTheMiddleGroupOnlyWhenItsAppsChange() {
		FeatureRequest request = new FeatureRequest(handler, app, 7, 6);
		// A different name or an extra app shows the middle group, as in b@1 to c@1 or adding c@1.
		// A change of time alone, b@1 to b@2, only turns on autoScroll.
		String[][][] cases = {
				// old apps, new apps, visible, autoScroll
				{ { "a@1", "b@1" }, { "a@1", "b@1" }, { "false", "false" } },
				{ { "a@1", "b@1" }, { "a@1", "c@1" }, { "true", "false" } },
				{ { "a@1", "b@1" }, { "a@1", "b@1", "c@1" }, { "true", "false" } },
				{ { "a@1", "b@1" }, { "a@1", "b@2" }, { "false", "true" } },
		};
		for (String[][] c : cases) {
			Map<Integer, BannerGroup> merged = (Map<Integer, BannerGroup>) request.mergeChanges(
					map(null, group(true, c[0])), map(null, group(true, c[1])));
			String name = Arrays.toString(c[0]) + " -> " + Arrays.toString(c[1]);
			assertEquals(name, Boolean.parseBoolean(c[2][0]), merged.get(2).isVisible());
			assertEquals(name, Boolean.parseBoolean(c[2][1]), merged.get(2).isAutoScroll());
		}
	}

	@Test
	public void mergeScrollsTheTopGroupOnAnyChangeOnly() {
		FeatureRequest request = new FeatureRequest(handler, app, 7, 6);
		// Any change turns on scrolling of the top group: a new name, a new time, or one more app.
		// Equal lists turn it off, and the top group is never shown.
		String[][][] cases = {
				{ { "a@1", "b@1" }, { "a@1", "b@1" }, { "false" } },
				{ { "a@1", "b@1" }, { "a@1", "c@1" }, { "true" } },
				{ { "a@1", "b@1" }, { "a@1", "b@2" }, { "true" } },
				{ { "a@1" }, { "a@1", "b@1" }, { "true" } },
		};
		for (String[][] c : cases) {
			BannerGroup fresh = group(false, c[1]);
			// The fresh group starts out scrolling, so the unchanged case proves that the merge
			// turns it off.
			fresh.setAutoScroll(true);
			Map<Integer, BannerGroup> merged = (Map<Integer, BannerGroup>) request.mergeChanges(
					map(group(false, c[0]), null), map(fresh, null));
			String name = Arrays.toString(c[0]) + " -> " + Arrays.toString(c[1]);
			assertEquals(name, Boolean.parseBoolean(c[2][0]), merged.get(1).isAutoScroll());
			assertFalse(name, merged.get(1).isVisible());
		}
	}
}
