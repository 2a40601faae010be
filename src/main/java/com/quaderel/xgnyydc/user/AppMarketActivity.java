/*
 * Shows a list of downloadable apps fetched from the server, with icons cached as files under a
 * private app directory and download, share, link and QR code actions on each row. onCreate builds
 * the toolbar, shows a wait dialog and starts the list request. onFetchComplete parses the rows,
 * queues icon downloads, binds AppListAdapter and closes the dialog. Each row's download button
 * calls startAppUpdate, which keeps at most one UpdateAppManager in updateManager and mirrors its
 * progress in the shared loading overlay; onDestroy dismisses the dialog and cancels any running
 * download.
 */
package com.quaderel.xgnyydc.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.http.HttpConcurrentFetcher;
import app.device.DensityUtil2;
import com.quaderel.xgnyydc.util.DownloadManager2;
import app.device.DeviceUtils;
import com.quaderel.xgnyydc.util.UpdateAppManager;

import com.gyf.immersionbar.ImmersionBar;

import com.google.zxing.QRCodeEncoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Acts as its own fetch callback, so the server list arrives in onFetchComplete or onFetchError of
 * this instance.
 */
public class AppMarketActivity extends BaseActivity implements HttpConcurrentFetcher.FetchCallback {

    /**
     * Wait dialog shown while the list loads; it is set to null after dismissal so the list, error
     * and destroy paths do not dismiss it twice.
     */
    private Dialog progressDialog;
    private Toolbar toolbar;
    /**
     * Icon cache directory, the files dir plus "/app/"; icons are stored here under each app's
     * versionName and read back by getView.
     */
    private String appDirPath;
    /**
     * Screen size in pixels from onCreate, falling back to 720 by 1280 when there is no
     * WindowManager; only the width is read, to size the QR dialog.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Overlay holding the progress bar and percentage text; it is visible only while a download
     * started by startAppUpdate runs.
     */
    private FrameLayout loadingContainer;
    private ProgressBar downloadProgress;
    private TextView progressText;

    /**
     * The one active download; each new request cancels and replaces it, and onDestroy cancels it.
     */
    private UpdateAppManager updateManager;

    /**
     * Applies ImmersionBar with the toolbar as title bar, so the toolbar must already be found, as
     * onCreate does before calling this.
     */
    public void initToolbar() {
        ImmersionBar.with(this).titleBar(toolbar).init();
    }

    /**
     * Starts downloading a package; the second argument receives the row's fileName from
     * DownloadClickListener. An empty URL only shows a toast and leaves any current download
     * running. The listener is attached and the overlay shown before startDownload, so the first
     * progress callbacks land on a visible bar.
     */
    private void startAppUpdate(String appUrl, String appVersion) {
        if(TextUtils.isEmpty(appUrl)) {
            Toast.makeText(this, "更新地址无效", Toast.LENGTH_SHORT).show();
            return;
        }

        // 取消之前的下载
        if(updateManager != null) {
            // Cancelling first means tapping a second row stops the earlier download, so only one
            // listener drives the shared progress bar.
            updateManager.cancelDownload();
            updateManager = null;
        }

        // 创建更新管理器
        updateManager = new UpdateAppManager(this, appUrl, appVersion);
        updateManager.setListener(new UpdateAppManager.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                downloadProgress.setProgress(progress);
                progressText.setText(progress + "%");
                // Hides the overlay as soon as 100 is reported, even before onComplete arrives.
                if(progress >= 100) {
                    loadingContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // 隐藏进度条并提示
                loadingContainer.setVisibility(View.GONE);
                Toast.makeText(AppMarketActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                downloadProgress.setProgress(100);
                progressText.setText("100%");
                loadingContainer.setVisibility(View.GONE);
            }
        });

        // 显示进度条
        loadingContainer.setVisibility(View.VISIBLE);
        
        // 开始下载
        updateManager.startDownload(false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without permission the activity stays empty; onDestroy repeats this check because none
        // of the fields are set in that case.
        super.onCreate(savedInstanceState);

        // 无权限时不初始化
        if(!hasPermission()) return;

        // 2. 设置布局
        setContentView(R.layout.activity_app_market);

        // 2.5 初始化控件引用
        loadingContainer = findViewById(R.id.loading_container);
        downloadProgress = findViewById(R.id.download_progress);
        progressText = findViewById(R.id.progress_text);

        // 3. 查找Toolbar和标题控件
        toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        LinearLayout backBtn = toolbar.findViewById(R.id.back_button);

        // 3. 初始化Toolbar
        initToolbar();

        // 5. 设置标题
        toolbarTitle.setText("烤鱿鱼应用商店");

        // 6. 返回按钮点击事件
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // 结束当前Activity
            }
        });

        // 显示加载对话框
        progressDialog = showWaitDialog("加载中...", true, null);

        // 请求应用列表
        HttpConcurrentFetcher fetcher = HttpConcurrentFetcher.getInstance();
        // The wait dialog above is cancelable and is closed by the list callback once rows render,
        // or by onFetchError. checkExecutor runs on the shared fetcher before the request; the
        // request code doubles as the argument string, and the reply comes back tagged with it.
        fetcher.checkExecutor();
        fetcher.marketapp(String.valueOf(HttpConcurrentFetcher.HTTP_USR_MARKETAPP), this);

        // 获取屏幕尺寸
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }else{
            screenWidth = 720;
            screenHeight = 1280;
        }

        // App目录
        appDirPath = getFilesDir()+"/app/";
        // The directory is created with mkdirs if missing, so icon downloads and the file lookups
        // in getView have a place to write to.
        File targetDir = new File(appDirPath);
        if(!targetDir.exists()) targetDir.mkdirs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 无权限时不处理
        if(!hasPermission()) return;

        // 关闭对话框
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // 取消下载
        if(updateManager != null) {
            updateManager.cancelDownload();
            updateManager = null;
        }
    }

    /**
     * One market row parsed from a JSON array; onFetchComplete writes the private fields directly,
     * which the enclosing class may do for a nested class.
     */
    public static class AppInfo {
        private String packageName = "";
        private String appName = "";
        private String iconUrl;
        private String linkUrl = "";
        private String fileName = "";
        private String downloadUrl = "";
        private String versionName;
        private int versionCode;
        private int fileSize;
        private int downloadCount;
        private int rating;
        private int score;

        /**
         * The string fields have static getters that take the row as an argument, while the
         * numeric fields have plain instance getters; both just return the stored field.
         */
        public static String getVersionName(AppInfo app) {
            return app.versionName;
        }

        public static String getIconUrl(AppInfo app) {
            return app.iconUrl;
        }

        public static String getAppName(AppInfo app) {
            return app.appName;
        }

        public static String getLinkUrl(AppInfo app) {
            return app.linkUrl;
        }

        public static String getDownloadUrl(AppInfo app) {
            return app.downloadUrl;
        }

        public static String getFileName(AppInfo app) {
            return app.fileName;
        }

        public int getScore() {
            return score;
        }

        public int getFileSize() {
            return fileSize;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public int getDownloadCount() {
            return downloadCount;
        }

        public int getRating() {
            return rating;
        }
    }

    @Override
    public void onFetchComplete(int requestCode, String requestArgs, JSONArray arr, String message, byte[] imgBuffer) {
        // Replies for other request codes, or without a data array, are ignored, so the wait
        // dialog stays up in those cases.
        if(requestCode!=HttpConcurrentFetcher.HTTP_USR_MARKETAPP || arr==null) return;

        ArrayList<AppInfo> lstApp = new ArrayList<>();

        DownloadManager2 downloadManager = DownloadManager2.getInstance();
        downloadManager.prepare();

        for(int index=0; index<arr.length(); index++){
            AppInfo curApp = new AppInfo();
            // Each element is itself an array read by position: 0 package, 1 name, 4 file name, 5
            // download URL, 6 and 7 "##" lists, 8 link, and 9 to 13 numbers; missing entries fall
            // back to "" or 0.
            JSONArray item = arr.optJSONArray(index);
            curApp.packageName = item.optString(0, "");
            curApp.appName = item.optString(1, "");
            curApp.fileName = item.optString(4, "");
            curApp.downloadUrl = item.optString(5, "");
            String versionImgs = item.optString(6, "");
            String remarkImgs = item.optString(7, "");
            curApp.linkUrl = item.optString(8, "");
            curApp.versionCode = item.optInt(9, 0);
            curApp.fileSize = item.optInt(10, 0);
            curApp.downloadCount = item.optInt(11, 0);
            curApp.rating = item.optInt(12, 0);
            curApp.score = item.optInt(13, 0);
            // Only the first "##" piece is kept; for "a.png##b.png" the versionName becomes
            // "a.png". It serves as the icon's file name in appDirPath.
            curApp.versionName = versionImgs.split("##").length>0 ? versionImgs.split("##")[0] : "";
            curApp.iconUrl = remarkImgs.split("##").length>0 ? remarkImgs.split("##")[0] : "";

            // 图标下载
            if(TextUtils.isEmpty(curApp.iconUrl) || TextUtils.isEmpty(curApp.versionName)) continue;
            // Rows without an icon URL or icon file name, or whose file name resolves outside
            // appDirPath, are dropped from the list rather than shown without an icon.
            if(!isInsideAppDir(curApp.versionName)) continue;
            // The icon download is queued now, so getView can often find the file already on disk.
            downloadManager.download(curApp.iconUrl, appDirPath, curApp.versionName);

            lstApp.add(curApp);
        }

        // 列表渲染
        if(!lstApp.isEmpty()) {
            // This runs only when at least one row survived; with none, the list is never bound.
            ListView listView = findViewById(R.id.app_list);
            listView.setAdapter(new AppListAdapter(AppMarketActivity.this, lstApp));
            // 列表项点击不做处理
            listView.setOnItemClickListener(new EmptyItemClickListener());
            // Dismissal is posted to the list's queue, so it runs after the adapter is set.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        }
    }

    @Override
    public void onFetchError(HttpConcurrentFetcher.HttpFetcherError error, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves both paths canonically, so "." and ".." segments and links are expanded before
     * comparing. With appDirPath "/data/f/app/", "icon.png" gives "/data/f/app/icon.png" and
     * passes, while "../x" gives "/data/f/x" and fails. The added separator also rejects a sibling
     * such as "/data/f/app2". Any IOException counts as outside.
     */
    private boolean isInsideAppDir(String name) {
        try {
            File base = new File(appDirPath).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Binds each AppInfo to a recycled row view; the ViewHolder kept in the view tag avoids
     * repeating findViewById on each bind.
     */
    public class AppListAdapter extends BaseAdapter {
        private final ArrayList<AppInfo> apps;
        private LayoutInflater inflater;

        public AppListAdapter(Context context, ArrayList<AppInfo> arrApps){
            inflater = LayoutInflater.from(context);
            apps = arrApps;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        /**
         * Returns null rather than the row; the click listeners read the AppInfo from the button
         * tags instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder boundHolder;

            // 1. 复用convertView
            if (convertView == null) {
                // 加载item布局
                convertView = inflater.inflate(R.layout.item_app_market, parent, false);
                // 初始化ViewHolder并缓存控件
                boundHolder = new ViewHolder();
                boundHolder.nameText = convertView.findViewById(R.id.app_name);
                boundHolder.iconView = convertView.findViewById(R.id.app_icon);
                boundHolder.linkButton = convertView.findViewById(R.id.link_button);
                boundHolder.downloadButton = convertView.findViewById(R.id.download_button);
                boundHolder.shareButton = convertView.findViewById(R.id.share_button);
                boundHolder.qrHintText = convertView.findViewById(R.id.qr_hint);
                convertView.setTag(boundHolder); // 绑定ViewHolder到convertView
            } else {
                // 直接复用已缓存的ViewHolder
                boundHolder = (ViewHolder) convertView.getTag();
            }

            // 0. 图标比例调整
            boundHolder.iconView.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after layout so the measured width is known, then sets the height to
                    // width times 96/64; a 128 px wide icon becomes 192 px tall.
                    int width = boundHolder.iconView.getWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            width,
                            (int)(width * 96 / 64.f)
                    );
                    boundHolder.iconView.setLayoutParams(params);
                }
            });

            AppInfo curApp = apps.get(position);

            // 1. 加载图标
            File file = new File(appDirPath + AppInfo.getVersionName(curApp));
            // Uses the cached icon file when present. Otherwise loadImage fetches it into the same
            // path, and the callback skips the update if the activity is gone.
            if(file.exists() && file.isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                boundHolder.iconView.setImageBitmap(bitmap);
            }

            else {
                DownloadManager2 downloadManager = DownloadManager2.getInstance();
                downloadManager.prepare();
                downloadManager.loadImage(
                        AppInfo.getIconUrl(curApp),
                        appDirPath,
                        AppInfo.getVersionName(curApp),
                        new DownloadManager2.ImageLoadCallback() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, int requestCode) {
                                // 先检查Activity是否存活
                                if (!DeviceUtils.isActivityAlive(AppMarketActivity.this)) return;

                                boundHolder.iconView.setImageBitmap(bitmap);
                            }
                        }
                );
            }

            // 2. 显示应用名称
            boundHolder.nameText.setText(AppInfo.getAppName(curApp));

            // 3. 下载按钮
            boundHolder.downloadButton.setTag(curApp);
            // The row's AppInfo rides on the button tag, so one listener class serves every row
            // and reads the app at click time.
            boundHolder.downloadButton.setOnClickListener(new DownloadClickListener());

            // 3. 分享按钮
            boundHolder.shareButton.setTag(curApp);
            boundHolder.shareButton.setOnClickListener(new ShareClickListener());

            // 3. 链接按钮
            boundHolder.linkButton.setTag(AppInfo.getLinkUrl(curApp));
            // The link button carries just the URL string, which LinkClickListener parses.
            boundHolder.linkButton.setOnClickListener(new LinkClickListener());

            // 4. 生成并显示二维码
            boundHolder. qrHintText.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the text view has its width; every row encodes the same fixed
                    // download URL with the qr_logo image in the middle.
                    boundHolder. qrHintText.setText("扫码下载（点击放大）");
                    // The QR side is the text width less 24 dp; a 600 px wide view at density 2
                    // gives 600 - 48 = 552 px.
                    int qrSize = boundHolder. qrHintText.getWidth() - DensityUtil2.dip2px(AppMarketActivity.this, 24.0F);

                    Bitmap qrBitmap = QRCodeEncoder.syncEncodeQRCode(
                            "https://downloads.example/Ufiles/wxlink?appid=com.quaderel.xgnyydc&source=com.quaderel.xgnyydc",
                            qrSize,
                            Color.BLACK,
                            BitmapFactory.decodeResource(getResources(), R.drawable.qr_logo)
                    );

                    // setBounds is needed because setCompoundDrawables uses the drawable's bounds
                    // as given; the same drawable is reused in the enlarged dialog.
                    final Drawable qrDrawable = new BitmapDrawable(getResources(), qrBitmap);
                    qrDrawable.setBounds(0, 0, qrSize, qrSize);
                    boundHolder. qrHintText.setCompoundDrawables(null, null, null, qrDrawable);

                    // 点击放大二维码
                    boundHolder. qrHintText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog referDialog = new Dialog(AppMarketActivity.this, R.style.qr_dialog);
                            referDialog.setContentView(R.layout.dialog_qr_code);

                            // 设置弹窗大小为屏幕宽度的90%
                            Window window = referDialog.getWindow();
                            if (window != null) {
                                // Width and height both use screenWidth, so the dialog is square;
                                // at 720 px it is 648 by 648.
                                int dialogWidth = (int) (screenWidth * 0.9);
                                int dialogHeight = (int) (screenWidth * 0.9); // 保持正方形
                                window.setLayout(dialogWidth, dialogHeight);
                                window.setGravity(Gravity.CENTER);
                                window.setDimAmount(0.7f); // 设置背景遮罩透明度
                            }

                            // 设置点击外部可关闭
                            referDialog.setCanceledOnTouchOutside(true);
                            referDialog.setCancelable(true);

                            ImageView imageView = referDialog.findViewById(R.id.qr_image);
                            imageView.setImageDrawable(qrDrawable);

                            referDialog.show();
                        }
                    });
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView nameText;
            public ImageView iconView;
            public Button linkButton;
            public Button downloadButton;
            public Button shareButton;
            public TextView qrHintText;
        }

        /**
         * Passes the row's package name and the numbers from columns 9 to 13 to
         * DeviceUtils.shareApp.
         */
        public class ShareClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // 分享
                AppInfo curApp = (AppInfo) view.getTag();
                DeviceUtils.shareApp(
                        AppMarketActivity.this,
                        curApp.getPackageName(),
                        curApp.getVersionCode(),
                        curApp.getFileSize(),
                        curApp.getDownloadCount(),
                        curApp.getRating(),
                        curApp.getScore()
                );
            }
        }

        public class LinkClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // 用浏览器打开链接
                Uri uri = Uri.parse((String)v.getTag());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // Checks for an activity that can handle the URL before starting it, since
                // startActivity with no handler throws ActivityNotFoundException; otherwise it
                // shows a toast.
                if(!MyApplication.getInstance().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                    startActivity(intent);
                } else {
                    // 没有可用浏览器
                    Toast.makeText(AppMarketActivity.this, "您的系统没有可用浏览器。", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Starts the package download for the tagged row through startAppUpdate, which cancels any
         * earlier one.
         */
        public class DownloadClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // 下载应用安装包
                AppInfo curApp = (AppInfo) v.getTag();
                startAppUpdate(AppInfo.getDownloadUrl(curApp), AppInfo.getFileName(curApp));
            }
        }
    }

    /**
     * A no-op listener; row clicks do nothing, and all actions go through the row's buttons.
     */
    public static class EmptyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }
}
