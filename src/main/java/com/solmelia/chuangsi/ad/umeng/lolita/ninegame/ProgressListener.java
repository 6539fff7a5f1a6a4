/*
 * Called by CountingOutputStream after each write, on the thread doing the writing.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.ninegame;

/**
 * Receives the running count of bytes written.
 */
public interface ProgressListener {
	void onBytesWritten(long totalSize);
}
