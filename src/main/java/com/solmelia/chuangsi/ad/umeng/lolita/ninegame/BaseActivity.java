/*
 * Base activity that listens for the finish broadcast from onCreate until onDestroy, through a
 * FinishReceiver bound to this activity.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 游戏界面的基类：界面存在期间接收结束应用广播
 */
public class BaseActivity extends Activity {

	/** 结束应用广播 */
	static final String ACTION_FINISH = "com.solmelia.chuangsi.ad.umeng.lolita.FINISH";

	/** 当前界面 */
	Activity activity;

	private FinishReceiver finishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		finishReceiver = new FinishReceiver(this);
		registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));
	}

	@Override
	protected void onDestroy() {
		// Subclasses must call super.onDestroy for the receiver registered in onCreate to be
		// unregistered.
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
}
