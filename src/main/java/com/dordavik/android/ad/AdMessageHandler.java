/*
 * Turns numeric message codes into AdWebView actions on the thread whose Looper this handler was
 * created on. Codes not listed in the switch are ignored.
 */
package com.dordavik.android.ad;

import android.os.Handler;
import android.os.Message;

import com.dordavik.android.ad.util.AdLogger;

class AdMessageHandler extends Handler {
	final AdWebView adView;
	
	AdMessageHandler(AdWebView adView) {
		this.adView = adView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			adView.notifyAdOpened();
			break;
		case 23:
			adView.notifyAdLoaded();
			break;
		case 26:
			adView.notifyAdClosed();
			break;
		case 22:
			adView.notifyAdPlay(msg);
			break;
		case 24:
			adView.notifyAdClicked(msg);
			break;
		case 25:
			// A failure to start Ad Master is reported as load failure code 1 instead of
			// propagating.
			try {
				adView.loadAdMaster();
			} catch (Exception e) {
				e.printStackTrace();
				adView.notifyLoadFailed(1);
			}
			break;
		case 21:
			String jsString = msg.obj.toString();
			
			// An empty script string is skipped rather than passed to loadUrl.
			if(!jsString.isEmpty()) {
				AdLogger.debug("Launch Javascript call " + jsString);
				adView.loadUrl(jsString);
			}
			
			break;
		}
	}
}
