/*
 * A single test walks the launch intent through the welcome, video and main screens. Each next
 * screen is the activity the previous one started, and the main looper is idled between them.
 * Native graphics mode and the landscape 800×480 dp qualifiers make each PNG hold real pixels at
 * that size. start builds an activity from an intent's component. screen draws the given windows
 * onto one bitmap.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The app's start in its host, Robolectric: the stand-in servers on 127.0.0.1, the manifest's
 * permissions granted as at install, then the launcher activity and each screen it leads to, as a
 * device would run them. Each screen shown is written as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppStart {

	@BeforeClass
	public static void startServers() throws Exception {
		StandInServer.start();
	}

	@Test
	public void startsFromTheLauncherToTheMainMenu() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity welcome = start(launch);
		// Moving the looper clock on by 5 s runs any task the welcome screen posts with a delay of
		// up to that long, before its next started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		screen("1-welcome", welcome);

		Activity video = start(shadowOf(welcome).getNextStartedActivity());
		screen("2-video", video);

		Activity main = start(shadowOf(video).getNextStartedActivity());
		// The opening clip ends, as the player would end it.
		shadowOf(((MyApp) app).getVideoView()).getOnCompletionListener().onCompletion(null);
		assertEquals("shouye-kong.mp4", ((MyApp) app).getVideoView().videoName);
		// The main menu is translucent over the video screen, as a device shows it.
		screen("3-main-menu", video, main);
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(main.findViewById(R.id.gameButton).isShown());
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The intent must name a component, or getComponent is null and this throws. asSubclass
		// throws if the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Runs what setup posted to the main thread, so the screen is settled before it is used.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Draws the windows of the given activities, bottom first, into one PNG. */
	private static void screen(String name, Activity... windows) throws Exception {
		View bottom = windows[0].getWindow().getDecorView();
		// The size comes from the first window only. Later windows are drawn over it from the same
		// corner and clipped to it, and a decor view of zero size makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (Activity activity : windows) {
			activity.getWindow().getDecorView().draw(canvas);
		}
		// The relative path needs a target directory under the working directory, or
		// FileOutputStream throws.
		File file = new File("target/start-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
