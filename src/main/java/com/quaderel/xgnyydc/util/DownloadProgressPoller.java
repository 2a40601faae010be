/*
 * Reads the DownloadManager row of an UpdateAppManager's current download and reports its percent
 * progress to the listener on the main thread. It reposts itself on the given Handler every 200 ms
 * until a row succeeds, fails or reaches 100 percent. The cursor comes from queryDownloadStatus,
 * so that manager's downloadManager must be set before the first run.
 */
package com.quaderel.xgnyydc.util;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Handler;

/**
 * 定时查询下载进度，未结束时继续轮询
 */
public class DownloadProgressPoller implements Runnable {
    public final UpdateAppManager manager;
    public final Handler handler;

    public DownloadProgressPoller(UpdateAppManager _manager, Handler _handler) {
        manager = _manager;
        handler = _handler;
    }

    @Override
    public void run() {
        Cursor query = manager.queryDownloadStatus();
        boolean b = query.moveToFirst();
        boolean isFinished = false;
        if (b) {
            do {
                int total_bytes = query.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);//下载文件总大小
                int current_bytes = query.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);//已下载的大小

                long tmp_total = query.getLong(total_bytes);
                long tmp_current = query.getLong(current_bytes);

                int progress = 0;
                if (tmp_total > 0) {
                    // Integer percent from long values, so the multiplication by 100 does not
                    // overflow for large files; for example, 512000 of 2048000 bytes gives
                    // 51200000 / 2048000 = 25.
                    progress = (int) (tmp_current * 100 / tmp_total);
                }
                // Read whatever the progress is, so a failed download also ends polling.
                int status = query.getInt(query.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));

                if (UpdateAppManager.getListener(manager) != null) {
                    // Copied into an effectively final local so the lambda can capture it.
                    final int reportedProgress = progress;
                    UpdateAppManager.runOnMainThread(() -> UpdateAppManager.getListener(manager).onProgress(reportedProgress));
                }
                if (progress == 100) {
                    isFinished = true;
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    isFinished = true;
                }
                //查询是否到最后一个记录
                boolean last = query.isLast();
                // The loop checks for the last row before moving on, so every row in the cursor is
                // read once.
                if (last) {
                    break;
                }
                //移动到下一条记录
                query.moveToNext();
            } while (true);
        }
        query.close();
        // Polling is rescheduled only when no row was finished; an empty cursor counts as
        // unfinished.
        if (!isFinished) {
            handler.postDelayed(this, 200);
        }
    }
}
