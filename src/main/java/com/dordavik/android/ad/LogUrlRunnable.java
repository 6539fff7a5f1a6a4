/*
 * Runnable that logs the string form of a message's object under the "Load URL" tag. The message's
 * obj must be non-null, or run throws.
 */
package com.dordavik.android.ad;

import android.os.Message;

import com.dordavik.android.ad.util.AdLogger;

class LogUrlRunnable implements Runnable {

    final WallHandler handler;
    final Message message;

    LogUrlRunnable(WallHandler wallHandler, Message message) {
        this.handler = wallHandler;
        this.message = message;
    }

    @Override
    public void run() {
        AdLogger.debug("Load URL",this.message.obj.toString());
    }
}
