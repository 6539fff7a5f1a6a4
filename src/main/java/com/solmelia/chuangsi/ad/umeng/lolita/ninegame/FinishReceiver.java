/*
 * Broadcast receiver that finishes the activity held in BaseActivity's activity field whenever a
 * broadcast it is registered for arrives; the intent's contents are ignored.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 结束应用广播接收器
 */
class FinishReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	FinishReceiver(BaseActivity parent) {
		this.activity = parent;
	}

	@Override
	public void onReceive(Context context, Intent receivedIntent) {
		activity.activity.finish();
	}
}
