package com.dordavik.android.ad.service;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Preloads every URL in the "urls" extra of its own start intent, in order. A missing extra makes
 * the loop throw NullPointerException.
 */
class PreloadTask implements Runnable {
    final ResourcePreloadService service;
    final Intent intent;

    PreloadTask(ResourcePreloadService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        ArrayList<String> urls = this.intent.getStringArrayListExtra("urls");
        for (String url : urls) {
            this.service.preloadResource(url);
        }
    }
}
