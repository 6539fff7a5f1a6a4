package com.dordavik.android.ad.service;

import java.util.ArrayList;

/**
 * Preloads every URL in the "urls" extra in order. A missing extra makes the loop throw
 * NullPointerException.
 */
class PreloadTask implements Runnable {
    final ResourcePreloadService service;

    PreloadTask(ResourcePreloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ArrayList<String> stringArray = this.service.intent.getStringArrayListExtra("urls");
        for (String url : stringArray) {
            this.service.preloadResource(url);
        }
    }
}
