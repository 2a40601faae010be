package com.quaderel.xgnyydc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.device.DownloadTask;

/**
 * Fetches the app market's icons into a folder, each with app.device.DownloadTask; loadImage
 * also hands the fetched picture back on the main thread.
 */
public class DownloadManager2 {
    private static final DownloadManager2 instance = new DownloadManager2();

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap, int requestCode);
    }

    public static DownloadManager2 getInstance() {
        return instance;
    }

    // Nothing to set up: every download is a task of its own.
    public void prepare() {
    }

    public void download(String url, String dir, String name) {
        // No listener, so the caller learns nothing of success or failure. dir needs a trailing
        // separator, because the path is dir + name.
        new DownloadTask(null).execute(url, dir + name);
    }

    // A failed download or a file that is no picture calls nothing back.
    public void loadImage(String url, String dir, String name, final ImageLoadCallback callback) {
        new DownloadTask(new DownloadTask.DownloadListener() {
            @Override
            public void onProgress(Integer... progress) {
            }

            @Override
            public void onComplete(String result) {
                // A result starting with "ERR_" marks a failed task. Any other result is the saved
                // file's path.
                Bitmap bitmap = result.startsWith("ERR_") ? null : BitmapFactory.decodeFile(result);
                // requestCode is always 0 from here.
                if (bitmap != null) callback.onImageLoaded(bitmap, 0);
            }
        }).execute(url, dir + name);
    }
}
