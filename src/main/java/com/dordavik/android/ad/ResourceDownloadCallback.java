/*
 * Receives the result of each download started by AppWallManager.loadUrl, saves the body under the
 * URL's file name in app-private storage, and decrements the shared pending count. When the count
 * reaches 0 and applist_sdk.html exists, it marks the manager ready and starts the ball.
 */
package com.dordavik.android.ad;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dordavik.android.ad.util.AdLogger;
import com.dordavik.android.ad.util.DownloadCallback;

class ResourceDownloadCallback implements DownloadCallback {

    final AppWallManager manager;

    ResourceDownloadCallback(AppWallManager manager) {
        this.manager = manager;

    }

    @Override
    public void onError(int returnCode) {
        // A failed request still counts as answered, so if an earlier run left the list file, the
        // ball can start on that copy.
        manager.pendingRequests--;
        File file = new File(manager.activity.getFilesDir() + "/applist_sdk.html");
        if (manager.pendingRequests == 0 && file.exists()) {
            manager.dataReady = true;
            manager.startBallIfReady();
        }
    }

    @Override
    public void onDownloaded(ByteBuffer data, HttpURLConnection connection) {
        manager.pendingRequests--;
        // Takes the last path segment ending in html, js, css or appcache that is followed by a
        // query. For example, "/js/appwall.mini.js?pub=abc" gives "appwall.mini.js". Without a
        // "?", nothing matches and name stays empty.
        String regExp = "(\\S*)?\\/(([A-Za-z0-9_.]*)(.)(html|js|css|appcache))(\\?\\S*)";
        Pattern p = Pattern.compile(regExp);
        String name = "";

        try {
            Matcher m = p.matcher(connection.getURL().getFile());
            if (m.find()) {
                name = m.group(2);
            }
            AdLogger.debug("resource", name);
            // Only names containing ".mini" after their first character are counted. This runs
            // before the write below, so countNewApps still reads the previous copy.
            if(name.indexOf(".mini")>0){
                manager.countNewApps(data, name);
            }
            FileOutputStream fos = manager.activity.getApplicationContext()
                    .openFileOutput(name, Context.MODE_PRIVATE);
            PrintStream ps = new PrintStream(fos);
            String str = new String(data.array(), "US-ASCII");
            AdLogger.debug("ReceivedRet:", str);
            // The raw bytes are written as received, and MODE_PRIVATE replaces any earlier file of
            // that name.
            ps.write(data.array());
            ps.close();

        } catch (IOException e) {
            AdLogger.error(e.toString());
        }

        File file = new File(manager.activity.getFilesDir() + "/applist_sdk.html");
        if (manager.pendingRequests == 0 && file.exists()) {
            manager.dataReady = true;
            manager.startBallIfReady();
        }
    }
}
