/*
 * Gives AppWallManager the ball service's binder and, once connected, restores the ball's saved
 * layout, badge count and publisher tag, then makes its view visible.
 */
package com.dordavik.android.ad;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.dordavik.android.ad.service.CurtainBallBinder;

class WallServiceConnection implements ServiceConnection {

    final AppWallManager manager;

    WallServiceConnection(AppWallManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast holds only while the service returns a CurtainBallBinder from this process.
        manager.ballBinder = (CurtainBallBinder) iBinder;
        // layoutParams is null before the first unbind, so the service's own placement stays.
        if(manager.layoutParams!=null){
            manager.ballBinder.setParams(manager.layoutParams);
        }
        manager.ballBinder.setCounter(manager.counter);
        manager.ballBinder.setPubInfo(manager.adTag);
        manager.ballBinder.getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Android calls this when the connection is lost unexpectedly, not on unbindService. The
        // layout is saved so the next bind restores it.
        manager.layoutParams = manager.ballBinder.getParams();
        manager.ballBinder = null;
    }
}
