/*
 * Checks that AppEntryView starts with no children and downloads appentry.png from the test
 * server. It then holds an ImageView and a CountBadge and keeps the image, so a later entry fills
 * at once. A kept file that is not a PNG leaves the entry with no children.
 */
package com.dordavik.android.ad.util.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.dordavik.android.ad.Await;
import com.dordavik.android.ad.util.AdPosition;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppEntryViewTest {

	@Test
	public void entryShowsTheDownloadedImageAndKeepsIt() throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		final AppEntryView entry = new AppEntryView(app, 2, AdPosition.LEFT);
		// Right after construction the entry is empty; the children come only once the download is
		// done.
		assertEquals(0, entry.getChildCount());
		Await.until(() -> entry.getChildCount() == 2);
		assertNotNull(((ImageView) entry.getChildAt(0)).getDrawable());
		assertTrue(entry.getChildAt(1) instanceof CountBadge);
		assertTrue(new File(app.getFilesDir(), "appentry.png").length() > 0);

		// the kept image shows at once
		AppEntryView again = new AppEntryView(app, 2, AdPosition.LEFT);
		// With the image kept, the second entry has both children straight from its constructor,
		// without waiting.
		assertEquals(2, again.getChildCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aBrokenKeptImageLeavesTheEntryEmpty() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FileOutputStream kept = app.openFileOutput("appentry.png", Context.MODE_PRIVATE);
		kept.write("not a png".getBytes());
		kept.close();
		assertEquals(0, new AppEntryView(app, 2, AdPosition.LEFT).getChildCount());
	}
}
