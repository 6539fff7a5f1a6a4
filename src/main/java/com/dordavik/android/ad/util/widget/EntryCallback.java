package com.dordavik.android.ad.util.widget;

import com.dordavik.android.ad.MessageHandler;

class EntryCallback implements MessageHandler {

    final AppEntryView view;

    EntryCallback(AppEntryView view) {
        this.view = view;
    }
}
