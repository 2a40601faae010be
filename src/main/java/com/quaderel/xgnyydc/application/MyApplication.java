package com.quaderel.xgnyydc.application;

import android.app.Activity;
import android.app.Application;
import android.os.Process;
import android.util.DisplayMetrics;

import com.danikula.videocache.HttpProxyCacheServer;

import java.util.ArrayList;
import java.util.List;

import app.common.base.user.AppState;
import app.device.CacheDirUtil;
import app.device.DeviceUtils;
import app.device.SharedPrefsUtil;

import org.xutils.x;

/**
 * The application: holds the user state, the open activities, the device id and the shared
 * media cache for the whole process.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private static HttpProxyCacheServer proxy;
    public static final AppState appState = new AppState();
    // folder (with a trailing separator) that downloaded audio, images and recordings go to
    public static String cacheDir;
    public static boolean isTestMode = false;
    public static final Config config = new Config();
    // key of the request signatures
    public static String signKey = "com.quaderel.xgnyydc";

    public static class Config {
        // contact by e-mail instead of the WeChat service account
        public boolean emailMode;
    }

    public String deviceId;
    public int screenWidth;
    public int screenHeight;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        cacheDir = CacheDirUtil.getCacheDirPath(this) + "/";
        deviceId = DeviceUtils.getDeviceId(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(instance);
        }
        return proxy;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    // Closes every screen before the app restarts at the login screen; the stored ids stay.
    public void logout() {
        appState.isOnline = false;
        finishAllActivities();
    }

    // The ad carousels start again from their first ad.
    public void clearAdIds() {
        SharedPrefsUtil.setWelcomeAd(this, 0);
        SharedPrefsUtil.setHomeAd(this, 0);
    }

    public void exit() {
        finishAllActivities();
        Process.killProcess(Process.myPid());
    }

    // what the WeChat pay callback (WXPayEntryActivity) checks; PayDemoActivity sets the book when
    // its WeChat order is made
    public static final PayInfo payInfo = new PayInfo();

    public static class PayInfo {
        // ask the user whether the payment went through before querying the order
        public boolean needConfirm;
        // the book whose WeChat payment is queried (ApiClient.queryWxPayByBook)
        public int orderNo;
    }
}
