package com.dordavik.android.ad;

import com.dordavik.android.ad.exception.AdException;
import com.dordavik.android.ad.util.AdLogger;
import com.dordavik.android.ad.util.NetworkCallback;

class NetworkListener implements NetworkCallback {

    final AppWallManager manager;

    NetworkListener(AppWallManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkAvailable() {
        AdLogger.log(AppWallManager.logTag, "Network is available");
        try {
            if (manager.masterClient.getKeyFile().exists() && !manager.masterClient.isKeyExpired()) {
                AdLogger.log(AppWallManager.logTag, "Network is available and AdMaster keyfile is exists...");
                manager.launchBanner();
            } else {
                AdLogger.log(AppWallManager.logTag, "Network is available and AdMaster verify...");
                manager.masterClient.authorize();
            }
            this.manager.networkReceiver.unregister(this.manager.activity);
        } catch (AdException e) {
            AdLogger.log(AppWallManager.logTag, "AdMasterAuthException");
            this.manager.reportAdFailed(1);
        } catch (Exception e) {
            AdLogger.log(AppWallManager.logTag, "Exception");
            AdLogger.log(AppWallManager.logTag, e.toString());
            this.manager.reportAdFailed(1);
        }
    }

    @Override
    public void onNetworkUnavailable() {
        AdLogger.log(AppWallManager.logTag, "Network is unavailable, Waiting...");
        try {
            if (manager.masterClient.getKeyFile().exists()) {
                AdLogger.logWithContext(manager.activity, "Network is unavailable but the Ad Master key file is exists...");
                manager.launchBanner();
            }
        } catch (Exception e) {
            AdLogger.log(AppWallManager.logTag, e.toString());
            this.manager.reportAdFailed(1);
        }
    }
}
