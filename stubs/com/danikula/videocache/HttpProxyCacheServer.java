/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer, which no package registry serves.
 * A small replacement written from the app's callers: getProxyUrl hands back a cached copy of
 * a media URL once it has been fetched, and the URL itself until then, while the first request
 * fetches it into the cache folder in the background.
 */
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final Set<String> fetching = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        cacheRoot = new File(context.getCacheDir(), "video-cache");
        cacheRoot.mkdirs();
    }

    public String getProxyUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        File cached = cacheFile(url);
        if (cached.exists()) {
            return cached.getAbsolutePath();
        }
        synchronized (fetching) {
            if (fetching.add(url)) {
                new Thread(() -> fetch(url, cached)).start();
            }
        }
        return url;
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1));
    }

    // Written under a temporary name and renamed, so a half-fetched file is never handed out.
    private void fetch(String url, File target) {
        File part = new File(target.getPath() + ".part");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            part.delete();
            return;
        } finally {
            synchronized (fetching) {
                fetching.remove(url);
            }
        }
        part.renameTo(target);
    }
}
