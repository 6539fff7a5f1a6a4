/*
 * Tests GoodsLoader, a thread that fetches the goods list and records its progress in the app's
 * goods state. The state is "1" from the loader's construction until it ends, "0" when the list
 * arrived and can be read through NineGameUtil.loadGameData, and "2" when the answer could not be
 * used. The server URL is read from the lolita.server property; the broken test points it at a
 * /broken path and restores it in finally.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame;

import static org.junit.Assert.assertEquals;

import com.solmelia.chuangsi.ad.umeng.lolita.data.model.GameInfo;
import com.solmelia.chuangsi.ad.umeng.lolita.ninegame.MyApp;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsLoaderTest {

	private MyApp app;
	private String server;

	@Before
	public void setUp() throws Exception {
		// The URL is kept so that the property can be restored after the test redirects it.
		server = StandInServer.start().url();
		app = (MyApp) RuntimeEnvironment.getApplication();
	}

	/** Starts a loader and waits while the state says "1", as the download threads do. */
	private void loadAndWait() throws InterruptedException {
		GoodsLoader loader = new GoodsLoader(app);
		loader.start();
		// Polls at most 100 times at 100 ms, ten seconds in all, while the state is "1", then
		// joins for up to ten seconds more.
		for (int i = 0; i < 100 && "1".equals(app.getGoodsState()); i++) {
			Thread.sleep(100);
		}
		loader.join(10000);
	}

	@Test
	public void goodsListLoadsIntoGameData() throws Exception {
		loadAndWait();
		assertEquals("0", app.getGoodsState());
		List<GameInfo> goods = NineGameUtil.loadGameData(app);
		assertEquals(6, goods.size());
		assertEquals(1, goods.get(0).getId());
		assertEquals("fu1", goods.get(0).getName());
		assertEquals(600, goods.get(0).getPrice());
	}

	@Test
	public void brokenAnswerSetsTwoAndAWaitedRetryLoads() throws Exception {
		System.setProperty("lolita.server", server + "/broken");
		try {
			loadAndWait();
		} finally {
			System.setProperty("lolita.server", server);
		}
		assertEquals("2", app.getGoodsState());
		// A failed load leaves no goods saved, so the list reads empty.
		assertEquals(0, NineGameUtil.loadGameData(app).size());

		// the download threads start a new loader on "2" and wait while it says "1"
		GoodsLoader retry = new GoodsLoader(app);
		// Constructing the loader already sets "1", before start, so a thread watching the state
		// sees the load as pending at once.
		assertEquals("1", app.getGoodsState());
		retry.start();
		retry.join(10000);
		assertEquals("0", app.getGoodsState());
		assertEquals(6, NineGameUtil.loadGameData(app).size());
	}
}
