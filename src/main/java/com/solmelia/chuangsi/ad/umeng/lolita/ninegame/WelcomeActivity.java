/*
 * Full-screen splash screen that loads the welcome animation and logo view, posts
 * WelcomeAnimRunnable to run 2000 ms after creation, and attaches WelcomeAnimationListener, both
 * holding this activity. Back is consumed, so the splash cannot be left with it.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class WelcomeActivity extends Activity {

	Animation animation;
	ImageView logoView;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome_activity);
		context = this;
		animation = AnimationUtils.loadAnimation(this, R.anim.animation_wel);
		logoView = (ImageView) findViewById(R.id.img_wel);
		new Handler().postDelayed(new WelcomeAnimRunnable(this), 2000);
		// Setting the listener after posting still works, because the posted runnable cannot run
		// before onCreate returns on this thread.
		animation.setAnimationListener(new WelcomeAnimationListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
