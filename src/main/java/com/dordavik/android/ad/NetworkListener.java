/*
 * Starts the wall in response to connectivity changes. When online with an unexpired AdMaster key
 * file, it launches the wall; otherwise it asks the client to authorize. When offline, it launches
 * only if a key file exists. Any failure is reported as error 1.
 */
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
    public void onConnected() {
        AdLogger.debug(AppWallManager.logTag, "Network is available");
        try {
            // Authorization starts only when the key file is missing or expired; what follows
            // authorization is up to AdMasterClient.
            if (manager.masterClient.getKeyFile().exists() && !manager.masterClient.isKeyExpired()) {
                AdLogger.debug(AppWallManager.logTag, "Network is available and AdMaster keyfile is exists...");
                manager.launchWall();
            } else {
                AdLogger.debug(AppWallManager.logTag, "Network is available and AdMaster verify...");
                manager.masterClient.authorize();
            }
            // Unregistering follows either branch, so after one successful online pass no further
            // changes arrive. If an exception is thrown first, the receiver stays registered.
            this.manager.networkReceiver.unregister(this.manager.activity);
        } catch (AdException e) {
            AdLogger.debug(AppWallManager.logTag, "AdMasterAuthException");
            this.manager.reportAdFailed(1);
        } catch (Exception e) {
            AdLogger.debug(AppWallManager.logTag, "Exception");
            AdLogger.debug(AppWallManager.logTag, e.toString());
            this.manager.reportAdFailed(1);
        }
    }

    @Override
    public void onDisconnected() {
        AdLogger.debug(AppWallManager.logTag, "Network is unavailable, Waiting...");
        try {
            // Offline, the key's expiry is not checked and the receiver is not unregistered.
            if (manager.masterClient.getKeyFile().exists()) {
                AdLogger.debug(manager.activity, "Network is unavailable but the Ad Master key file is exists...");
                manager.launchWall();
            }
        } catch (Exception e) {
            AdLogger.debug(AppWallManager.logTag, e.toString());
            this.manager.reportAdFailed(1);
        }
    }
}
