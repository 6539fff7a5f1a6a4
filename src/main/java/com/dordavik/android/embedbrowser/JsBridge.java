/*
 * Holds the context and WebView it was built with. The activity exposes it to page scripts as
 * "SDKJSInterface", and it declares no methods here.
 */
package com.dordavik.android.embedbrowser;

import android.content.Context;
import android.webkit.WebView;

public class JsBridge {
    private static final String TAG = JsBridge.class.getSimpleName();

    private Context context;
    private WebView webView;

    public JsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }
}
