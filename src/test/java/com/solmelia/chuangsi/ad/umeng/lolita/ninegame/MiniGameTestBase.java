/*
 * Base class for the mini-game screen tests. Before each test it builds ViewActivity so the
 * application holds the shared video view. It then reloads the wallet from storage, so each test
 * starts from the saved balance. Subclasses build their own activity after this setup, and that
 * screen uses the video view ViewActivity made. The static helpers read and set the wallet's gold,
 * click views, press back and advance the main looper.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;
import com.solmelia.chuangsi.ad.umeng.lolita.view.ninegame.VideoSurfaceView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared video view as ViewActivity makes it, a fresh wallet, and what a player does. */
@RunWith(RobolectricTestRunner.class)
public abstract class MiniGameTestBase {

	MyApp app;
	VideoSurfaceView videoView;

	@Before
	public void startVideoView() {
		app = (MyApp) RuntimeEnvironment.getApplication();
		Robolectric.setupActivity(ViewActivity.class);
		videoView = app.getVideoView();
		GoldStore.loadWallet(app);
	}

	/** Ends the current clip as the player does. */
	void complete() {
		// Robolectric plays no media, so firing the completion listener is how a test moves a
		// screen to its next clip.
		shadowOf(videoView).getOnCompletionListener().onCompletion(null);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static int gold() {
		return GoldStore.getWallet().getGold();
	}

	static void setGold(int gold) {
		GoldStore.getWallet().setGold(gold);
	}

	/**
	 * Runs the main-looper tasks due within millis. idle(0) runs only those already due, such as
	 * payment answers posted to the main thread.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}
}
