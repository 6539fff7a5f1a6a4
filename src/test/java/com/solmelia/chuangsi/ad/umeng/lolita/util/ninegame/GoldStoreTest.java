/*
 * Checks that the gold wallet survives a save and reload only on the same device and with its file
 * untouched. A fresh wallet on device-1 holds 100 gold, and saved gold and diamonds come back. The
 * same file read under another device id gives 0 gold, and so does a file whose modification time
 * moved by five seconds. The device id is set through Robolectric's TelephonyManager shadow, and
 * the wallet file is gold.dat in the app's files directory.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoldStoreTest {

	private Application app;
	private File walletFile;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Reading the device id through TelephonyManager needs READ_PHONE_STATE.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		walletFile = new File(app.getFilesDir(), "gold.dat");
	}

	private void setDeviceId(String id) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
	}

	private int reloadedGold() {
		// Reloading from storage each time shows what was saved, not what the in-memory wallet
		// holds.
		GoldStore.loadWallet(app);
		return GoldStore.getWallet().getGold();
	}

	@Test
	public void walletStartsAt100KeepsChangesAndResetsWhenMovedOrTouched() {
		setDeviceId("device-1");
		assertEquals(100, reloadedGold());

		GoldStore.getWallet().setGold(250);
		GoldStore.getWallet().setDiamond(7);
		GoldStore.saveWallet(app);
		assertEquals(250, reloadedGold());
		assertEquals(7, GoldStore.getWallet().getDiamond());

		setDeviceId("device-2");
		// A file saved under another device id is not accepted, so the gold reads 0 rather than
		// the starting 100.
		assertEquals(0, reloadedGold());

		setDeviceId("device-1");
		GoldStore.getWallet().setGold(250);
		GoldStore.saveWallet(app);
		// Only the timestamp changes, not the content, and yet the load gives 0.
		walletFile.setLastModified(walletFile.lastModified() + 5000);
		assertEquals(0, reloadedGold());
	}
}
