package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame.GoldStore;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Steps through the login and recommend screens, shared by their tests. */
final class Screens {

	/**
	 * Every user registers with this password in both password fields, so the login step can reuse
	 * it.
	 */
	static final String PASSWORD = "secret1";

	/** Starts the stand-in server and sets up what the app's start sets up before these screens. */
	static void start() throws Exception {
		StandInServer.start();
		// the recommend screen's app wall binds its ball service, which a device starts
		System.setProperty("robolectric.bindRealServices", "true");
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Robolectric.buildActivity(ViewActivity.class).setup();
		GoldStore.loadWallet(app);
	}

	static void stop() {
		// Clearing the property keeps later test classes from binding real services.
		System.clearProperty("robolectric.bindRealServices");
	}

	static String newName() {
		// nanoTime gives a different name on each call, so a registration never collides with a
		// user registered earlier.
		return "user" + System.nanoTime();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Runs the main looper (and its frames) until done holds, for at most ten seconds. */
	static void waitUntil(BooleanSupplier done) {
		// The looper is idled once before the first check, so work posted by the step runs. After
		// that, each 20 ms of real sleep is followed by 20 ms of looper time, which lets
		// background threads finish and their posts run. Past ten seconds the assertion fails with
		// "timed out".
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interruption fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Does the step and waits for the toast it shows. */
	static void expectToast(int id, Runnable step) {
		// Counting toasts before the step tells a new toast apart from one already shown, even
		// when both have the same text.
		int before = ShadowToast.shownToastCount();
		step.run();
		waitUntil(() -> ShadowToast.shownToastCount() > before);
		assertEquals(string(id), ShadowToast.getTextOfLatestToast());
	}

	/** Robolectric's TabHost keeps no tab views to click: the tab is chosen as a click on it would. */
	static void showRegisterTab(LoginMainActivity login) {
		// Tab 1 is the register tab and tab 0 the login tab. The title view shows the register
		// string once the switch has happened.
		login.tabHost.setCurrentTab(1);
		assertEquals(string(R.string.register), login.logoView.getText().toString());
	}

	/** Registers the name on the register tab, which then shows the login tab again. */
	static LoginMainActivity register(String name) {
		LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		showRegisterTab(login);
		type(login, R.id.username_register, name);
		type(login, R.id.password_register, PASSWORD);
		type(login, R.id.password2_register, PASSWORD);
		expectToast(R.string.regtishi6, () -> login.findViewById(R.id.register_submit).performClick());
		// After a successful registration the screen switches back to tab 0, the login tab.
		assertEquals(0, login.tabHost.getCurrentTab());
		return login;
	}

	/** Logs in on the login tab and returns the screen it leads to. */
	static Intent login(LoginMainActivity login, String name) {
		type(login, R.id.username_login, name);
		type(login, R.id.password_login, PASSWORD);
		login.findViewById(R.id.login_submit).performClick();
		// Login has succeeded once the login screen finishes, and the intent it started must
		// target RecommendActivity.
		waitUntil(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RecommendActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** A new user registers, logs in and lands on the recommend screen. */
	static RecommendActivity registerAndLogin(String name) {
		Intent next = login(register(name), name);
		// The recommend screen is built from the intent the login started, as the system would
		// launch it.
		return Robolectric.buildActivity(RecommendActivity.class, next).setup().get();
	}
}
