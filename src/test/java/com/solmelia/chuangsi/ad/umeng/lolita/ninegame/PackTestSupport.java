package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoodsLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Brings the game up to its main menu against the stand-in server, starts the billing as the menu does, and waits
 * for a screen's pack download.
 */
final class PackTestSupport {

	private PackTestSupport() {
	}

	/** What the game has done when the main menu is up: shared video view, wallet, goods list from the server. */
	static MyApp startGame() throws Exception {
		StandInServer.start();
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.buildActivity(ViewActivity.class).setup();
		GoldStore.loadWallet(app);
		GoodsLoader loader = new GoodsLoader(app);
		loader.start();
		// join with a timeout returns after ten seconds even if the loader is still running, so a
		// slow server cannot hang the test.
		loader.join(10000);
		return app;
	}

	/** The main menu starts the billing, which lists its products for the screens' shopping carts. */
	static void startBilling() throws Exception {
		StandInServer.start();
		Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
	}

	/** Waits until the screen's download task (cancelled or not) has ended, then runs what it posted. */
	static void awaitDownload(ExecutorService downloads) throws Exception {
		// The empty task queued behind the download finishes only after it, which holds when the
		// executor runs its tasks one at a time. get waits at most 20 seconds and otherwise throws
		// TimeoutException.
		downloads.submit(new Runnable() {
			@Override
			public void run() {
			}
		}).get(20, TimeUnit.SECONDS);
		// Running the main looper here delivers the results the download posted back to the UI.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
