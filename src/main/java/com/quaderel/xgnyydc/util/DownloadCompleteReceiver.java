/*
 * Reacts to a download-finished broadcast by looking up the manager's current download in
 * DownloadManager and acting on its status. On success it clears the downloading flag, reports
 * progress 100 and completion on the main thread, then asks the manager to install the file; on
 * failure it reports an error. In both cases it unregisters the receiver the manager holds and
 * clears that reference.
 */
package com.quaderel.xgnyydc.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * 下载完成广播接收器
 */
class DownloadCompleteReceiver extends BroadcastReceiver {
    /**
     * Shared state source: download id, listener, DownloadManager and the registered receiver are
     * all read through this manager.
     */
    public final UpdateAppManager manager;

    public DownloadCompleteReceiver(UpdateAppManager _manager) {
        manager = _manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager.Query query = new DownloadManager.Query();
        // Only the row for the manager's stored download id is queried; if no row matches, nothing
        // happens.
        query.setFilterById(UpdateAppManager.getDownloadId(manager));
        Cursor cursor = UpdateAppManager.getDownloadManager(manager).query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    UpdateAppManager.setDownloading(manager, false);
                    if (UpdateAppManager.getListener(manager) != null) {
                        // Both callbacks are posted to the main thread, progress first, then
                        // completion.
                        UpdateAppManager.runOnMainThread(() -> UpdateAppManager.getListener(manager).onProgress(100));
                        UpdateAppManager.runOnMainThread(() -> UpdateAppManager.getListener(manager).onComplete());
                    }
                    Uri localUri = UpdateAppManager.getDownloadManager(manager)
                            .getUriForDownloadedFile(UpdateAppManager.getDownloadId(manager));
                    // Passes the content Uri of the downloaded file to the manager for
                    // installation.
                    UpdateAppManager.callInstallApk(manager, localUri);
                    cursor.close();
                    // Clearing the stored reference after unregistering lets the manager register
                    // a fresh receiver for a later download.
                    context.unregisterReceiver(UpdateAppManager.getDownloadReceiver(manager));
                    UpdateAppManager.setDownloadReceiver(manager, null);
                    break;
                case DownloadManager.STATUS_FAILED:
                    if (UpdateAppManager.getListener(manager) != null) {
                        UpdateAppManager.runOnMainThread(() -> UpdateAppManager.getListener(manager).onError(new Exception("下载失败")));
                    }
                    cursor.close();
                    context.unregisterReceiver(UpdateAppManager.getDownloadReceiver(manager));
                    UpdateAppManager.setDownloadReceiver(manager, null);
                    break;
                // Other statuses keep the receiver registered so a later broadcast is handled.
                default:
                    // ignore
            }
        }
    }
}
