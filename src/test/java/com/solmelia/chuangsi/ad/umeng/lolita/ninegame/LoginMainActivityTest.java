package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import static com.solmelia.chuangsi.ad.umeng.lolita.ninegame.Screens.expectToast;
import static com.solmelia.chuangsi.ad.umeng.lolita.ninegame.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginMainActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.start();
	}

	@After
	public void tearDown() {
		Screens.stop();
	}

	@Test
	public void loginSavesTheUserAndTheRecommendScreenShowsIt() {
		String name = Screens.newName();
		LoginMainActivity login = Screens.register(name);
		View submit = login.findViewById(R.id.login_submit);
		// An empty form shows logintishi1 and a wrong password shows logtishi2; neither closes the
		// screen.
		expectToast(R.string.logintishi1, submit::performClick);
		type(login, R.id.username_login, name);
		type(login, R.id.password_login, "wrong-" + Screens.PASSWORD);
		expectToast(R.string.logtishi2, submit::performClick);
		assertFalse(login.isFinishing());

		// Screens.login returns the intent for the next screen, which is then built as
		// RecommendActivity so it reads what the login saved.
		Intent next = Screens.login(login, name);
		assertEquals(Screens.string(R.string.logtishi3), ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = login.getSharedPreferences("Login", Context.MODE_PRIVATE);
		assertEquals("1", prefs.getString("state", null));
		assertEquals(name, prefs.getString("nickname", null));
		String id = prefs.getString("id", "");
		assertFalse(id.isEmpty());
		// the server hands out a path, which the app puts behind the server's address
		assertEquals(System.getProperty("lolita.server") + "/app/avatar/" + id + ".png", prefs.getString("heading", null));

		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, recommend.findViewById(R.id.yidenglubuju).getVisibility());
		assertEquals(View.INVISIBLE, recommend.findViewById(R.id.denglubuju).getVisibility());
		assertEquals(name, ((TextView) recommend.findViewById(R.id.nick_name)).getText().toString());
		// The avatar arrives off the main thread, so the test waits until the downloaded bitmap is
		// the one shown.
		Screens.waitUntil(() -> recommend.avatarImage.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) recommend.avatarImage.getDrawable()).getBitmap() == recommend.avatar);
		assertTrue(recommend.avatar.getWidth() > 0);
	}

	@Test
	public void anAvatarGivenAsHttpUrlIsKeptAsItIs() {
		LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		// Parses a reply by hand, with no server: a heading that already starts with http is saved
		// unchanged rather than prefixed.
		login.parseLoginResponse("{\"status\":1,\"userinfo\":[{\"nickname\":\"n\",\"heading\":\"http://127.0.0.1:1/a.png\",\"id\":\"7\"}]}");
		login.saveLoginInfo();
		assertEquals("http://127.0.0.1:1/a.png",
				login.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("heading", null));
	}

	@Test
	public void skipAndBackReturnToRecommend() {
		LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		// Both the back image and the back key finish the login screen and start
		// RecommendActivity.
		login.findViewById(R.id.image_fanhui).performClick();
		assertReturnsToRecommend(login);

		login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertReturnsToRecommend(login);
	}

	private static void assertReturnsToRecommend(LoginMainActivity login) {
		assertTrue(login.isFinishing());
		assertEquals(RecommendActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerChecksItsFieldsAndTakesANameOnce() {
		LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		Screens.showRegisterTab(login);
		View submit = login.findViewById(R.id.register_submit);
		String name = Screens.newName();
		// Register checks its fields in this order: an empty name gives regtishi1, a
		// five-character password gives regtishi2, and mismatched passwords give pdtishi2.
		expectToast(R.string.regtishi1, submit::performClick);
		type(login, R.id.username_register, name);
		type(login, R.id.password_register, "12345");
		expectToast(R.string.regtishi2, submit::performClick);
		type(login, R.id.password_register, Screens.PASSWORD);
		type(login, R.id.password2_register, "other-" + Screens.PASSWORD);
		expectToast(R.string.pdtishi2, submit::performClick);

		// leaving the password fields checks them too
		EditText password = (EditText) login.findViewById(R.id.password_register);
		EditText password2 = (EditText) login.findViewById(R.id.password2_register);
		type(login, R.id.password_register, "12345");
		// Moving focus from the first password to the second checks its length (pdtishi), and
		// moving back checks the match (pdtishi2). With matching valid passwords, focus changes
		// show no toast.
		password.requestFocus();
		expectToast(R.string.pdtishi, password2::requestFocus);
		type(login, R.id.password_register, Screens.PASSWORD);
		expectToast(R.string.pdtishi2, password::requestFocus);
		type(login, R.id.password2_register, Screens.PASSWORD);
		int toasts = ShadowToast.shownToastCount();
		password2.requestFocus();
		password.requestFocus();
		assertEquals(toasts, ShadowToast.shownToastCount());

		// The first submit registers the name and switches to the login tab (tab 0). Submitting
		// the same name again gives regtishi5.
		expectToast(R.string.regtishi6, submit::performClick);
		assertEquals(0, login.tabHost.getCurrentTab());
		Screens.showRegisterTab(login);
		expectToast(R.string.regtishi5, submit::performClick);
	}
}
