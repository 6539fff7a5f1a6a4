/*
 * Polls a condition, idling the main looper before each check so that callbacks posted by SDK
 * threads run. It sleeps 10 ms between tries and fails with "timed out" once 10 s have passed.
 */
package com.dordavik.android.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the SDK's threads have brought about what a test waits for. */
public final class Await {

	public static void until(BooleanSupplier condition) throws InterruptedException {
		// The deadline is checked only after a false result, so a condition that is already true
		// at the first check always passes, however slow the idle was.
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
