/*
 * Downloads an update APK through the system DownloadManager into the app's external Downloads
 * directory and opens it with the package installer. startDownload deletes any old file of that
 * name, enqueues the request, registers the completion receiver and starts a
 * DownloadProgressPoller on the calling thread's Handler. installApk copies the downloaded content
 * into the cache directory and starts an install intent for a FileProvider URI to that copy.
 * Listener callbacks are posted to the main looper, and static accessors expose this manager's
 * state to helper classes such as the poller. cancelDownload unregisters the receiver, deletes the
 * cached copy and removes the task.
 */
package com.quaderel.xgnyydc.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpdateAppManager {
    public final Context context;
    public final String url;
    public final String fileName;
    /**
     * Fetched lazily in startDownload and null until then, so queryDownloadStatus must not run
     * before it.
     */
    public DownloadManager downloadManager;
    /**
     * Set by startDownload to block a second request; in this class it is cleared only through
     * setDownloading.
     */
    public boolean downloading = false;
    /**
     * Id returned by enqueue; it filters status queries and names the task that cancelDownload
     * removes.
     */
    public long downloadId;
    /**
     * Registered for the download-complete broadcast in startDownload.
     */
    public BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    public DownloadListener listener;

    public UpdateAppManager(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }

    public static void setDownloading(UpdateAppManager manager, boolean downloading) {
        manager.downloading = downloading;
    }

    public static DownloadManager getDownloadManager(UpdateAppManager manager) {
        return manager.downloadManager;
    }

    public static void callInstallApk(UpdateAppManager manager, Uri uri) {
        manager.installApk(uri);
    }

    public static long getDownloadId(UpdateAppManager manager) {
        return manager.downloadId;
    }

    public static void setDownloadReceiver(UpdateAppManager manager, BroadcastReceiver downloadReceiver) {
        manager.downloadReceiver = downloadReceiver;
    }

    public static BroadcastReceiver getDownloadReceiver(UpdateAppManager manager) {
        return manager.downloadReceiver;
    }

    public static DownloadListener getListener(UpdateAppManager manager) {
        return manager.listener;
    }

    public void startDownload(boolean autoDownload) {
        // An absent or empty URL only reports an error through the listener; downloading stays
        // false.
        if (url == null || url.isEmpty()) {
            if (listener != null) {
                postToMainLooper(() -> listener.onError(new Exception("无效的下载地址")));
            }
            return;
        }
        // A repeated call while a download is active returns without any effect.
        if (downloading) {
            return;
        }
        downloading = true;

        // Deletes any earlier file at the destination path before the new request is built.
        deleteOldFile();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(true);
        // Automatic downloads show no notification; manual ones show one during the download and
        // after it completes.
        if (autoDownload) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        } else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        //Android 10 以下才设置在下载界面中不可见
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            request.setVisibleInDownloadsUi(false);
        }

        request.setTitle("应用更新");
        request.setDescription("正在下载新版本...");
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        // If the service is unavailable, downloadId keeps its previous value.
        if (downloadManager != null) {
            downloadId = downloadManager.enqueue(request);
        }

        //注册广播接收下载完成
        if (Build.VERSION.SDK_INT >= 33) {//Android 13及以上
            // From API 33 the export flag is passed explicitly; RECEIVER_EXPORTED lets the
            // broadcast from the system download service reach this receiver.
            context.registerReceiver(downloadReceiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(downloadReceiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        //定时查询下载进度
        Handler handler = new Handler();
        // The Handler is bound to the calling thread's looper, so the first poll runs 100 ms later
        // on that thread.
        handler.postDelayed(new DownloadProgressPoller(this, handler), 100/*ms*/);
    }

    /**
     * 查询系统DownloadManager数据
     * @return Cursor
     */
    public Cursor queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        // Limits the cursor to this manager's download; the caller must close it.
        query.setFilterById(downloadId);
        return downloadManager.query(query);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 从URI 复制 APK 到缓存目录
     */
    public final File copyUriToCache(Context context, Uri uri) throws IOException {
        // try-with-resources closes the input stream, also when the null check throws.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("无法打开文件流");
            }
            //固定文件名，覆盖旧文件
            File cacheFile = new File(context.getCacheDir(), fileName);
            try (FileOutputStream out = new FileOutputStream(cacheFile)) {
                byte[] buffer = new byte[1024];
                int len;
                // Copies in chunks of at most 1024 bytes until read returns -1 at the end of the
                // stream.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return cacheFile;
        }
    }

    public final void installApk(Uri uri) {
        // getUriForFile needs this authority to match a configured FileProvider.
        final String authority = context.getPackageName() + ".fileprovider";
        try {
            File apkFile = copyUriToCache(context, uri);
            Uri fileUri = FileProvider.getUriForFile(context, authority, apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            // Gives the installer read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure while copying or starting the installer is logged and passed to the
            // listener on the main thread.
            Log.e("installApk", "安装失败", e);
            if (listener != null) {
                postToMainLooper(() -> listener.onError(e));
            }
        }
    }

    public final void deleteOldFile() {
        // Same directory and name as the destination set in startDownload.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (file.exists()) {
            boolean deleted = file.delete();
            if (!deleted) {
                Log.e("UpdateAppManager", "旧文件删除失败: " + file.getAbsolutePath());
            }
        }
    }

    public void cancelDownload() {
        // 反注册广播接收器
        if (downloadReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered; the error is logged and
            // the field is left as it was.
            try {
                context.unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
            } catch (Exception e) {
                Log.e("UpdateAppManager", "unregisterReceiver error", e);
            }
        }

        // 删除缓存里的 APK
        File apkFile = new File(context.getCacheDir(), fileName);
        if (apkFile.exists()) {
            boolean deleted = apkFile.delete();
            if (!deleted) {
                Log.e("UpdateAppManager", "缓存APK删除失败: " + apkFile.getAbsolutePath());
            }
        }

        // 从 DownloadManager 移除下载任务
        if (downloadId != -1 && downloadManager != null) {
            // remove also stops a download still in progress.
            downloadManager.remove(downloadId);
        }
    }

    public static void runOnMainThread(Runnable action) {
        // Same behavior as postToMainLooper.
        postToMainLooper(action);
    }

    public static void postToMainLooper(Runnable action) {
        // The action is queued on the main thread and runs later, even when called from the main
        // thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(action);
    }

    /**
     * Callbacks from this class are posted to the main thread.
     */
    public interface DownloadListener {
        void onError(Throwable e);
        void onComplete();
        void onProgress(int progress); // 0 ~ 100
    }

}
