/*
 * Waits for the completion broadcast of one DownloadManager id. When it arrives, it looks up that
 * download's row and, if the download succeeded, opens the local file as an Android package
 * through the starter's activity. It then unregisters the receiver held in
 * EmbedBrowserActivity.downloadReceiver from the application context and clears that static field,
 * which lets DownloadStarter register a new receiver for a later download.
 */
package com.dordavik.android.embedbrowser;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final DownloadManager downloadManager;
    final DownloadStarter starter;
    final long downloadId;

    DownloadCompleteReceiver(DownloadStarter starter, long downloadId, DownloadManager manager) {
        this.starter = starter;
        this.downloadId = downloadId;
        this.downloadManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Broadcasts for other ids return before the unregister step, so the receiver stays
        // registered until its own id arrives.
        if (id != downloadId) {
            return; // another download: keep waiting for ours
        }
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cur = downloadManager.query(query);
            // An empty cursor, for example when the row was removed, skips the install but still
            // closes the cursor and unregisters.
            if (cur.moveToFirst()) {
                int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == cur.getInt(columnIndex)) {
                    String uriString = cur.getString(cur
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Intent installIntent = new Intent();
                    installIntent.setAction(Intent.ACTION_VIEW);
                    installIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    installIntent.setType("application/vnd.android.package-archive");
                    installIntent.setData(Uri.parse(uriString));
                    // setDataAndType sets both fields together. setData and setType each clear the
                    // other field, so only this call determines the final data and type.
                    installIntent.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");
                    starter.activity.startActivity(installIntent);
                }
            }
            cur.close();
        }
        // This unregisters the static field and not this receiver directly. The two are the same
        // object when DownloadStarter registered it.
        starter.activity.getApplicationContext().unregisterReceiver(EmbedBrowserActivity.downloadReceiver);
        EmbedBrowserActivity.downloadReceiver = null;
    }
}
