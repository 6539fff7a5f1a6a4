/*
 * Reacts to network changes for an AdWebView by authorizing Ad Master or loading it from an
 * existing key file. Any exception becomes load failure code 1.
 */
package com.dordavik.android.ad;

import com.dordavik.android.ad.exception.AdException;
import com.dordavik.android.ad.util.AdLogger;

class AdNetworkCallback implements com.dordavik.android.ad.util.NetworkCallback {
	final AdWebView adView;
	
	AdNetworkCallback(AdWebView adView) {
		this.adView = adView;
	}
	
	@Override
	public void onConnected() {
		AdLogger.debug(AdWebView.TAG, "Network is available");
		
		try {
			// A missing or expired key file forces authorize; otherwise the saved key is used and
			// Ad Master loads at once. The receiver is unregistered only when this step finishes
			// without an exception.
			if(!adView.adMaster.getKeyFile().exists()
					|| adView.adMaster.isKeyExpired()) {
				adView.adMaster.authorize();
			} else {
				AdLogger.debug(AdWebView.TAG,
						"Network is available and AdMaster keyfile is exists...");
				adView.loadAdMaster();
			}
			adView.networkReceiver.unregister(adView.getContext());
		} catch (AdException adException) {
			adView.notifyLoadFailed(1);
		} catch(Exception exception) {
			adView.notifyLoadFailed(1);
		}

	}
	
	@Override
	public void onDisconnected() {
		AdLogger.debug(AdWebView.TAG, "Network is unavailable, Waiting...");
		
		try {
			// While offline, loading goes ahead only with an existing key file. Without one
			// nothing happens and the receiver stays registered for a later connection.
			if (adView.adMaster.getKeyFile().exists()) {
				AdLogger.debug(adView.context,
						"Network is unavailable but the Ad Master key file is exists...");
				adView.loadAdMaster();
			}
		} catch (Exception exception) {
			AdLogger.debug("", exception.toString());
			adView.notifyLoadFailed(1);
		}
	}
}
