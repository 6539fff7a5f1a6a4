/*
 * Tracks connectivity through broadcasts and through explicit polls. It calls NetworkCallback only
 * when its own connected flag flips, and that flag starts false. register and unregister must be
 * paired on an unrestricted context; unregistering a receiver that was never registered throws
 * IllegalArgumentException.
 */
package com.dordavik.android.ad.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkStateReceiver extends BroadcastReceiver {

	private static final String TAG = BroadcastReceiver.class.getSimpleName();

	private NetworkCallback listener;
	private boolean connected = false;

	public void register(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (!context.isRestricted()) {
			context.registerReceiver(this, intentFilter);
		}
	}

	public void setListener(NetworkCallback listener) {
		this.listener = listener;
	}

	public void unregister(Context context) {
		if (!context.isRestricted()) {
			context.unregisterReceiver(this);
		}
	}

	/**
	 * Polls DeviceInfo against the flag, so the first call while online fires onConnected, and
	 * repeated calls in the same state fire nothing.
	 */
	public void updateConnectionState(Context context) {
		DeviceInfo info = DeviceInfo.getInstance();
		boolean isConnected = info.isConnected(context);
		if (isConnected) {
			if(!connected){
				connected = true;
				if(listener != null){
					listener.onConnected();
				}
			}
		} else {
			if(connected){
				connected = false;
				if(listener != null){
					listener.onDisconnected();
				}
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// EXTRA_NO_CONNECTIVITY is true only when all connectivity is gone, so a switch from Wi-Fi
		// to mobile does not flip the flag.
		if (connected && intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
			connected = false;
			if(listener != null){
				listener.onDisconnected();
			}
		} else  if (!connected && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
			connected = true;
			if(listener != null){
				listener.onConnected();
			}
		}
	}

}
