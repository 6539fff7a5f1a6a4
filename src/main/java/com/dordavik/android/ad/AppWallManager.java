/*
 * Downloads the app wall's page, script, data, stylesheet and cache manifest into app-private
 * storage, then shows a floating ball served by a bound CurtainBallService, whose badge counts
 * apps new since the last download. setConfig must run first: it builds the AdMasterClient and
 * registers NetworkListener, whose connectivity callbacks call launchWall. launchWall either uses
 * a fresh stored list or queues downloads. ResourceDownloadCallback counts each finished request
 * down and, once none remain and applist_sdk.html exists, sets dataReady and calls
 * startBallIfReady. counter, layoutParams and ballBinder are shared with the callback, handler and
 * connection classes in this package.
 */
package com.dordavik.android.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.dordavik.android.ad.service.CurtainBallBinder;
import com.dordavik.android.ad.service.CurtainBallService;
import com.dordavik.android.ad.util.AdLogger;
import com.dordavik.android.ad.util.AdPosition;
import com.dordavik.android.ad.util.HttpDownloader;
import com.dordavik.android.ad.util.NetworkStateReceiver;
import com.dordavik.android.ad.base.AdBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppWallManager implements AdHost {

    static final String logTag = AppWallManager.class.getSimpleName();
    public static String appWallUrl = "http://adwall.example/appwall/applist.html";
    private final int      initialState    = 0;
    private       int      color;
    /**
     * These are defaults. launchWall replaces dataUrl, cssUrl, jsUrl and appListUrl with config
     * values, while manifestUrl always keeps this value.
     */
    private       String   dataUrl         = "http://adwall.example/js/appwall.mini.js";
    private       String   cssUrl          = "http://adwall.example/appwall/css/appwall.css";
    private       String   jsUrl           = "http://adwall.example/js/wall.nondata.min.js";
    private       String   appListUrl      = "http://adwall.example/appwall/applist_sdk.html";
    private       String   manifestUrl     = "http://adwall.example/appwall/manifest.appcache";
    private       Context context;
    Activity              activity;
    NetworkStateReceiver  networkReceiver;
    WindowManager.LayoutParams       layoutParams;
    CurtainBallBinder     ballBinder;
    AdMasterClient        masterClient;
    AdTag                 adTag;
    private boolean isBound = false;
    /**
     * Counts downloads started by loadUrl that have not yet answered. Each callback decrements it,
     * and readiness is checked only when it returns to 0.
     */
    int       pendingRequests = 0;
    /**
     * Set once the stored list is usable; together with isBound it gates startBallIfReady.
     */
    boolean   dataReady       = false;
    private AdPosition adPosition;
    private AdBase     adBase;
    private Handler    handler;
    /**
     * Badge value, capped at 9 by countNewApps. It is read back from the binder on unbind and
     * handed to the service again on the next bind.
     */
    int counter = 0;
    private boolean isFixedBall = true;

    public AppWallManager(Activity activity, AdPosition pos, int color,boolean isFixedBall) {
        super();
        this.isFixedBall = isFixedBall;
        init(activity, pos, color);
    }

    private void init(Activity activity, AdPosition pos, int color) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.adPosition = pos;
        this.color = color;
        // The handler is tied to the looper of the thread running the constructor, so every
        // message from sendMessage is handled there.
        this.handler = new WallHandler(this);
    }

    private ServiceConnection serviceConnection = new WallServiceConnection(this);


    private void loadUrl(String url) {
        // Incremented before the request starts, so the matching callback's decrement can never
        // run first.
        pendingRequests++;
        HttpDownloader task = new HttpDownloader(activity);
        AdLogger.debug("Request URL", url);
        task.start(AdMasterClient.resolveUrl(url), new ResourceDownloadCallback(this));
    }

    // Compares the downloaded app list with the stored one and updates the badge counter (max 9).
    final void countNewApps(ByteBuffer data, String filename) {
        try {
            // The received text goes through the same JS-to-JSON rewrite as the stored copy, so
            // both lists have the same shape.
            JSONArray newList = parseJsData(new String(data.array(), "US-ASCII"));
            AdLogger.debug(">>>>Received Data:", newList.toString());
            try {
                // The stored file of the same name is read before ResourceDownloadCallback
                // overwrites it, so it still holds the previous download.
                FileInputStream fis = activity.openFileInput(filename);
                JSONArray existList;
                byte[] chunk = new byte[1024];
                StringBuilder sb = new StringBuilder("");
                int size = 0;
                try {
                    // Reads in 1 KB chunks until read returns 0 or -1.
                    while ((size = fis.read(chunk)) > 0) {
                        sb.append(new String(chunk, 0, size, "US-ASCII"));
                    }
                } finally {
                    fis.close();
                }
                existList = parseJsData(sb.toString());
                AdLogger.debug(">>>>Storage Data:", existList.toString());
                // An empty or unparseable stored list counts every received app as new.
                if (existList.length() == 0) {
                    counter = newList.length();
                } else {
                    String key = "app";
                    int max = newList.length() > existList.length() ? newList.length() : existList.length();
                    int min = newList.length() < existList.length() ? newList.length() : existList.length();
                    int commonCount = 0;
                    // Entries are matched by position on their "app" value. For example, 5
                    // received and 3 stored, with 2 of the first 3 matching, gives max 5 minus 2
                    // common = 3 new. An app that moved to another index counts as new.
                    for (int i = 0; i < min; i++) {
                        JSONObject fresh = (JSONObject) newList.get(i);
                        JSONObject kept = (JSONObject) existList.get(i);
                        if (fresh.getString(key).equals(kept.getString(key))) {
                            commonCount++;
                        }
                    }

                    counter = (max - commonCount);
                }
            } catch (FileNotFoundException fe) {
                counter = newList.length();
            }
            if (counter > 9) {
                counter = 9;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only a ball that is already connected is updated here; otherwise the count reaches the
        // service through the bind extras or onServiceConnected.
        if (ballBinder != null) {
            ballBinder.setCounter(counter);
        }
    }

    // Extracts the array literal from the JS source and turns it into JSON.
    private JSONArray parseJsData(String data) {
        JSONObject json = new JSONObject();
        JSONArray list = new JSONArray();
        // Group 1 is greedy, so the chosen "[" is the last one that still has a "]" after it, and
        // group 4 runs to the final "]". Only a flat array literal is captured whole; for example,
        // "var d=[{app:'x'}];" yields "{app:'x'}".
        String reg = "([\\S\\W]*)?(=)?(\\[)([\\S\\W]*)(\\])([\\S\\W]*)?";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(data);

        if (m.find()) {
            String text = m.group(4);
            // Strips line breaks and the iconUri+ and linkStyle+ concatenation prefixes so only
            // the literals remain, then quotes the four known keys.
            text = text.replace("\n", "");
            text = text.replace("iconUri+", "");
            text = text.replace("linkStyle+", "");
            text = text.replace("app:", "\"app\":");
            text = text.replace("link:", "\"link\":");
            text = text.replace("icon:", "\"icon\":");
            text = text.replace("desc:", "\"desc\":");
            // Wrapping the entries in an object under "ret" lets JSONObject parse them and return
            // them as one array.
            text = "{\"ret\":[" + text + "]}";
            AdLogger.debug(logTag, "JS Data:" + text);
            try {
                json = new JSONObject(text);
                AdLogger.debug(logTag, "JS Object:" + json.toString());
                list = json.getJSONArray("ret");
                AdLogger.debug(logTag, "JS List:" + list.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Returns an empty array, never null, when no bracket pair is found or parsing fails.
        return list;
    }

    /**
     * Calls AdBase's onAdFailedToLoad(int) through reflection after making it accessible. It does
     * nothing while adBase is null, and every reflection error is only printed. NetworkListener
     * and WallHandler pass code 1.
     */
    void reportAdFailed(int errorCode) {
        if (adBase != null) {
            try {
                Method m = AdBase.class.getDeclaredMethod("onAdFailedToLoad",
                        Integer.TYPE);
                m.setAccessible(true);
                try {
                    m.invoke(adBase, errorCode);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            }

        }
    }

    private void bindBallService() {
        Intent serviceIntent = new Intent(activity, CurtainBallService.class);
        // The service gets the ball's color, position, current badge count and fixed-ball flag as
        // extras.
        serviceIntent.putExtra("color", color);
        serviceIntent.putExtra("position", adPosition);
        serviceIntent.putExtra("counter", counter);
        serviceIntent.putExtra("isFixedBall",isFixedBall);
        activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // isBound is set as soon as the bind is requested, before onServiceConnected supplies
        // ballBinder.
        isBound = true;
    }

    private void unbindBallService() {
        // Until onServiceConnected has run, ballBinder is null, so this does nothing and isBound
        // stays true.
        if (ballBinder != null) {
            // Layout and badge are saved so that WallServiceConnection restores the ball's
            // position and count on the next bind.
            layoutParams = ballBinder.getParams();
            counter = ballBinder.getCounter();
            activity.unbindService(serviceConnection);
            activity.stopService(new Intent(activity, CurtainBallService.class));
            isBound = false;
        }
    }


    // The stored list expires after 15 days.
    private boolean isListStale() {
        File file = new File(context.getFilesDir() + "/applist_sdk.html");
        long currentTimeInMilli = (new Date()).getTime();
        // 1296000 seconds times 1000 gives the limit in milliseconds. A missing file counts as
        // stale, so the first launch always downloads.
        return !file.exists() || (currentTimeInMilli - file.lastModified()) >= 1296000L * 1000;
    }

    //interface implement
    @Override
    public AdTag getConfig() {
        return adTag;
    }

    @Override
    public void sendMessage(int msgWhat) {
        if (handler != null) {
            // Only the message id is sent, with no payload; WallHandler runs launchWall for id 25.
            Message msg = Message.obtain(handler, msgWhat);
            handler.sendMessage(msg);
        }
    }


    public void setConfig(AdTag adTag) {
        this.adTag = adTag;
        // setConfig must run before launchWall or any network callback, because those use
        // masterClient and adTag.
        masterClient = new AdMasterClient(context, this);
        initNetworkListener();
    }

    /**
     * Synchronized so that two callers that both see dataReady cannot both bind. It is reached
     * from launchWall and from both download callbacks.
     */
    public synchronized void startBallIfReady() {
        if (dataReady && !isBound) {
            bindBallService();
        }
    }

    public void stopBall() {
        // Does nothing unless a bind has been requested.
        if (isBound) {
            unbindBallService();
        }
    }

    protected void initNetworkListener() {
        AdLogger.debug(logTag, "Init Network Listener...");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.networkReceiver = new NetworkStateReceiver();
        this.networkReceiver.setListener(new NetworkListener(this));
        this.networkReceiver.register(activity);
        this.networkReceiver.updateConnectionState(activity);
    }


    public void launchWall() {
        AdLogger.debug(logTag, "launchWall");
        AdConfig config = AdConfig.getInstance();
        config.setAuthClient(masterClient);
        // When loadConfig fails, nothing is downloaded and the ball is not started.
        if (config.loadConfig()) {
            // The second argument is the fallback, so a missing key keeps the current URL.
            appListUrl = AdConfig.getInstance().getConfigValue(ConfigKey.APP_WALL_URI, appListUrl);
            dataUrl = AdConfig.getInstance().getConfigValue(ConfigKey.APP_WALL_DATA_URI, dataUrl);
            jsUrl = AdConfig.getInstance().getConfigValue(ConfigKey.APP_WALL_JS_URI, jsUrl);
            cssUrl = AdConfig.getInstance().getConfigValue(ConfigKey.APP_WALL_CSS_URI, cssUrl);
            AdLogger.debug(logTag, "SDK Config is loaded ");
            // decided once for the whole wall, not again while its files are coming in
            if (!isListStale()) {
                AdLogger.debug(logTag, "the app wall data has exist in local and doesn't expire.");
                dataReady = true;
                startBallIfReady();
                return;
            }
            // Each URL carries the publisher value as pub. These five requests raise
            // pendingRequests to 5, and the ball starts only after all of them have answered and
            // the list file exists.
            loadUrl(manifestUrl.concat("?pub=").concat(adTag.getValue()));
            loadUrl(appListUrl.concat("?pub=").concat(adTag.getValue()));
            loadUrl(jsUrl.concat("?pub=").concat(adTag.getValue()));
            loadUrl(dataUrl.concat("?pub=").concat(adTag.getValue()));
            loadUrl(cssUrl.concat("?pub=").concat(adTag.getValue()));

        }
    }


}
