package com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NineGameUtilTest {

	private Application app;
	private String dir;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		dir = NineGameUtil.getFileDir();
	}

	@Test
	public void goodsPackageDownloadsAndUnzipsIntoItsFolderWithToken() throws Exception {
		StandInServer.start();
		final int[] status = {0};
		String result = NineGameUtil.downloadGameFile(2, "fu2.zip", app, new StatusListener() {
			public void setStatus(int value) {
				status[0] = value;
			}

			public boolean isReady() {
				return true;
			}
		});
		// The answer "1" means the file is complete, and the last status the listener received
		// exceeded 900.
		assertEquals("1", result);
		assertTrue(status[0] > 900);

		assertTrue(NineGameUtil.unzipFile(app, new File(dir, "fu2.zip"), dir, "outfit", "2"));
		String folder = dir + "/outfit/2";
		// Each name gives a clip and, after the comma, the size checkFileSize compares it with.
		// For example, fu2+xiu0 must be 247267 bytes.
		for (String clip : new String[] {"fu2+huanzhuang,475383", "fu2+xiu0,247267", "fu2-wuliaozhuang,707806"}) {
			assertTrue(clip, NineGameUtil.checkFileSize(folder, clip));
		}
		// The token loadCompetence reads from the folder must equal the one made for goods 2,
		// outfit and this device.
		assertEquals(NineGameUtil.makeDeviceToken("2", "outfit", app), NineGameUtil.loadCompetence(folder).getToken());
	}

	@Test
	public void downloadWithoutListenerIsWholeAndOneStoppedMidwayFails() throws Exception {
		StandInServer.start();
		// A null listener is accepted, and the download runs to the end.
		assertEquals("1", NineGameUtil.downloadGameFile(2, "fu2.zip", app, null));
		assertTrue(NineGameUtil.unzipFile(app, new File(dir, "fu2.zip"), dir, "outfit", "2"));

		// the listener stops being ready after the first part: the file is not whole
		assertFalse("1".equals(NineGameUtil.downloadGameFile(2, "fu2.zip", app, new StatusListener() {
			public void setStatus(int value) {
			}

			public boolean isReady() {
				return false;
			}
		})));
	}

	@Test
	public void gameDataSavesForAnAppBuiltForAndroid7On() {
		// from Android 7 on, a file other apps may read is refused
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// An empty list is saved, and true means the write succeeded.
		assertTrue(NineGameUtil.saveGameData(new ArrayList(), app));
	}

	@Test
	public void unzipKeepsFoldersInsideAndRefusesOneClimbingOut() throws Exception {
		File zip = new File(app.getCacheDir(), "climb.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The entries are a folder that climbs out with ../, a folder inside, and a 3-byte file in
		// that folder whose name carries its size, 3, after the comma.
		for (String name : new String[] {"../escaped/", "sub/", "sub/clip,3"}) {
			out.putNextEntry(new ZipEntry(name));
			if (!name.endsWith("/")) {
				out.write(new byte[3]);
			}
			out.closeEntry();
		}
		out.close();

		// The unzip as a whole still succeeds even though one entry climbs out.
		assertTrue(NineGameUtil.unzipFile(app, zip, dir, "outfit", "1"));
		assertTrue(NineGameUtil.checkFileSize(dir + "/outfit/1", "clip,3"));
		// The folder entry lands under dir itself, while the file lands in outfit/1, as the two
		// checks show.
		assertTrue(new File(dir, "sub").isDirectory());
		// No escaped folder may appear next to dir.
		assertFalse(new File(new File(dir).getParent(), "escaped").exists());
	}
}
