/*
 * Tracks page loads for the embedded browser and decides where clicked links go. Page start shows
 * the activity's loading layout. Page finish hides it and refreshes the back and forward buttons.
 * Links starting with "http" load in the same WebView, and any other scheme is handed to the
 * system as an ACTION_VIEW intent. The context must be the EmbedBrowserActivity that owns the
 * WebView.
 */
package com.dordavik.android.embedbrowser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordavik.android.ad.util.AdLogger;

public class BrowserWebClient extends WebViewClient {
    private static final String TAG = BrowserWebClient.class.getSimpleName();

    private Context context;

    public BrowserWebClient(Context context) {
        this.context = context;
    }

    /**
     * Same button refresh as BrowserChromeClient: enabled state and icon follow canGoBack and
     * canGoForward.
     */
    private void updateNavButtons() {
        EmbedBrowserActivity activity = (EmbedBrowserActivity)context;
        ButtonIcons buttonIcons = ButtonIcons.getInstance(context);

        if(activity.getWebView().canGoBack()) {
            activity.getBackButton().setEnabled(true);
            activity.getBackButton().setImageBitmap(buttonIcons.getBackIcon());
        } else {
            activity.getBackButton().setEnabled(false);
            activity.getBackButton().setImageBitmap(buttonIcons.getBackDisabledIcon());
        }

        if(activity.getWebView().canGoForward()) {
            activity.getForwardButton().setEnabled(true);
            activity.getForwardButton().setImageBitmap(buttonIcons.getForwardIcon());
        } else {
            activity.getForwardButton().setEnabled(false);
            activity.getForwardButton().setImageBitmap(buttonIcons.getForwardDisabledIcon());
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        AdLogger.debug(TAG, "On Page Finished ... " + url);


        EmbedBrowserActivity activity = (EmbedBrowserActivity)context;
        // The visibility check skips redundant setVisibility calls when the layout is already
        // hidden.
        if(activity.getLoadingLayout().getVisibility() != View.GONE) {
            activity.getLoadingLayout().setVisibility(View.GONE);
        }

        // Refreshed again here because the history is settled once the page has finished.
        updateNavButtons();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        AdLogger.debug(TAG, "On Page Started ... " + url);

        EmbedBrowserActivity activity = (EmbedBrowserActivity)context;
        if(activity.getLoadingLayout().getVisibility() != View.VISIBLE) {
            activity.getLoadingLayout().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The prefix test also accepts "https". Schemes such as "tel:" or "market:" fall into the
        // external-app branch.
        if( !url.startsWith("http") ){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                webView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // The activity is left open only when no app can handle the link.
                return true; // no app takes the link: stay on the page
            }
            // After a successful hand-off, a browser with no back or forward history is closed.
            // "market" links keep it open.
            if (!url.startsWith("market") && !webView.canGoBack() && !webView.canGoForward())
                ((Activity) context).finish();
	   }else{
		webView.loadUrl(url);
	   }

        // Returning true tells the WebView the URL is handled here, which is why http links are
        // loaded explicitly with loadUrl above.
        return true;
    }
}
