/*
 * Configures a WebView for in-app browsing as soon as it is constructed. Zoom, JavaScript, file
 * access and a cache-first policy are set directly. Four further boolean settings are turned on by
 * reflection, each in its own try block, so a method missing on the running platform only logs a
 * debug line and the remaining settings are still applied.
 */
package com.dordavik.android.embedbrowser;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dordavik.android.ad.util.AdLogger;

import java.lang.reflect.Method;

public class BrowserWebView extends WebView {
    /**
     * The tag is taken from EmbedBrowserActivity, so log lines from this view appear under the
     * activity's name.
     */
    private static final String TAG = EmbedBrowserActivity.class.getSimpleName();

    public BrowserWebView(Context context) {
        super(context);
        configureSettings();
    }

    protected void configureSettings() {
        WebSettings settings = getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setAllowFileAccess(true);
        // Cached copies are used even when stale, and the network is used only when nothing is
        // cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // getDeclaredMethod throws NoSuchMethodException when the method is absent, so an absent
        // method lands in the catch block and not at the null check.
        try {
            Method method = WebSettings.class.getDeclaredMethod("setLoadWithOverviewMode", new Class[] { Boolean.TYPE });

            if(method != null) {
                method.setAccessible(true);
                // The true is boxed for reflection. Failures from setAccessible or invoke are
                // caught as well and logged with the same message.
                method.invoke(settings, new Object[] { true });

                AdLogger.debug(TAG, "WebSettings setLoadWithOverviewMode TRUE");
            }
        } catch (Exception e) {
            AdLogger.debug(TAG, "Class WebSettings has no declared method named setLoadWithOverviewMode for current API Level.");
        }

        // Same reflective pattern for DOM storage, independent of whether the previous block
        // succeeded.
        try {
            Method method = WebSettings.class.getDeclaredMethod("setDomStorageEnabled", new Class[] { Boolean.TYPE });

            if(method != null) {
                method.setAccessible(true);
                method.invoke(settings, new Object[] { true });

                AdLogger.debug(TAG, "WebSettings setDomStorageEnabled TRUE");
            }
        } catch (Exception e) {
            AdLogger.debug(TAG, "Class WebSettings has no declared method named setDomStorageEnabled for current API Level.");
        }

        // Same pattern for the application cache, which pairs with the cache-first mode set above.
        try {
            Method method = WebSettings.class.getDeclaredMethod("setAppCacheEnabled", new Class[] { Boolean.TYPE });

            if(method != null) {
                method.setAccessible(true);
                method.invoke(settings, new Object[] { true });

                AdLogger.debug(TAG, "WebSettings setAppCacheEnabled TRUE");
            }
        } catch (Exception e) {
            AdLogger.debug(TAG, "Class WebSettings has no declared method named setAppCacheEnabled for current API Level.");
        }

        // Same pattern for the database setting, the last of the four optional settings.
        try {
            Method method = WebSettings.class.getDeclaredMethod("setDatabaseEnabled", new Class[] { Boolean.TYPE });

            if(method != null) {
                method.setAccessible(true);
                method.invoke(settings, new Object[] { true });

                AdLogger.debug(TAG, "WebSettings setDatabaseEnabled TRUE");
            }
        } catch (Exception e) {
            AdLogger.debug(TAG, "Class WebSettings has no declared method named setDatabaseEnabled for current API Level.");
        }
    }
}
