/*
 * Mirrors page-load progress from the WebView onto the hosting activity's progress indicator and
 * its thin progress bar, and refreshes the back and forward buttons on every tick. The context
 * passed in must be an EmbedBrowserActivity, because each callback casts it and reaches the
 * WebView, bar and buttons through that activity's getters.
 */
package com.dordavik.android.embedbrowser;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class BrowserChromeClient extends WebChromeClient {
    private static final String TAG = BrowserChromeClient.class.getSimpleName();

    private Context context;

    public BrowserChromeClient(Context context) {
        this.context = context;
    }

    /**
     * Enables or disables each toolbar button from the WebView's history and swaps in the matching
     * ButtonIcons bitmap. BrowserWebClient has the same logic.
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
    public void onProgressChanged(WebView webview, int progress) {
        super.onProgressChanged(webview, progress);

        EmbedBrowserActivity activity = (EmbedBrowserActivity) this.context;
        // The WebView reports 0 to 100, and the shift makes that 20 to 120. A raw 50 is shown as
        // 70, and a finished load (raw 100) becomes 120.
        progress += 20;
        activity.setProgress(progress);

        ProgressBar progressBar = activity.getProgressBar();
        progressBar.setProgress(progress);
        progressBar.postInvalidate();

        // Only a finished load hides the bar. Any other value makes it visible again, so a new
        // navigation brings it back.
        if(progress == 120) {
            progressBar.setVisibility(View.GONE);
        } else {
            if(progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        // Runs on every progress tick, so the buttons follow the history even before the page
        // finishes.
        updateNavButtons();
    }
}
