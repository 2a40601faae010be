/*
 * Builds the user-center screen. initData reads the saved user and book JSON, builds a menu whose
 * rows depend on myuser.isGuest and myuser.isOnline, and binds it to listview through
 * MenuItemAdapter. When online, it asks ApiClient for the app config; appsHandler appends the
 * returned rows and then requests share links, which appShareHandler caches and shows in
 * listview2. Offline non-guests instead get one local share row backed by a QR image written once
 * to the app files directory. Tapping a menu row opens an activity by class name, opens a URI,
 * opens a signed download URL, or shares a web page to WeChat. setListener wires the
 * account-deletion and exit dialogs.
 */
package app.word.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.book.Book;
import com.quaderel.xgnyydc.user.UserInfo;
import com.quaderel.xgnyydc.view.ListViewForScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.payment.dialog.PayRequest;
import app.payment.dialog.StringHolder;
import app.word.ui.dialog.GenericDialog;
import app.ui.HtmlUtils;
import app.device.SharedPrefsUtil;
import app.device.DeviceUtils;
import app.network.api.ApiClient;
import ui.adapter.BaseListAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.google.zxing.QRCodeEncoder;
import app.core.ui.data.Link;
import app.data.json.JsonUtil;

/**
 * 个人中心Fragment
 */
@ContentView(R.layout.fragment_user_center)
public class UserCenterFragment extends BaseFragment {

    /**
     * Menu rows, bound to MenuItemAdapter over UserCenterItems once initData has built the list.
     */
    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;

    /**
     * Share rows. appShareHandler (online) or the offline non-guest branch of initData sets its
     * adapter; for offline guests it gets none.
     */
    @ViewInject(R.id.listview2)
    public ListViewForScrollView listview2;
    //菜单项
    private ArrayList<PayRequest> UserCenterItems;
    /**
     * Built in initData and read by ShareItemAdapter when it binds online QR images, so initData
     * must run before any share row is drawn.
     */
    private ImageOptions imageOptions2;
    public PayRequest m_useritemservice;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.version_tv)
    private TextView version_tv;
    @ViewInject(R.id.logo_iv)
    private ImageView logo_iv;
    @ViewInject(R.id.name_tv)
    private TextView name_tv;
    @ViewInject(R.id.useroff_bt)
    private Button useroff_bt;
    @ViewInject(R.id.logout_bt)
    private Button logout_bt;

    /**
     * Receives the app-config reply on the main thread. Code 17 carries a StringHolder of JSON
     * menu rows, and code -17 carries no rows; both then request the share links. Any other code
     * stops here, so no share request is made in that case.
     */
    public Handler appsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StringHolder data;
            if (msg != null) {
                int what = msg.what;
                if (what == 17) {
                    data = (StringHolder) msg.obj;
                    if (data != null) {
                        // Removes every backslash before parsing, so escaped quotes become plain
                        // ones: [{\"sign\":\"x\"}] becomes [{"sign":"x"}].
                        data.setValue(data.getValue().replaceAll("\\\\", ""));
                        ArrayList<PayRequest> payRequests = (ArrayList<PayRequest>) JsonUtil.parseList(data.getValue(), PayRequest.class);
                        // Server rows go after the locally built ones. The adapter holds this same
                        // list, so notifyDataSetChanged is enough to show them.
                        UserCenterItems.addAll(payRequests);
                        listViewAdapter.notifyDataSetChanged();
                    }
                } else if (what != -17) {
                    // Unknown result codes end the chain here, and listview2 then gets no server
                    // share list.
                    return;
                }
                //获取分享app二维码
                ApiClient.getInstance(appShareHandler).getAppShare();
            }
        }
    };
    /**
     * Receives the share-link reply. Only code 38 with a non-empty list of Link is used; a null or
     * empty list leaves listview2 and the cached shares unchanged.
     */
    public Handler appShareHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == 38) {
                //文本分享信息初始化
                ArrayList<Link> links = (ArrayList<Link>) msg.obj;
                if (links != null && links.size() > 0) {
                    // Caches the links as JSON in preferences before showing them.
                    SharedPrefsUtil.setAppShares(getActivity(), JsonUtil.toJson(links));
                    ShareItemAdapter shareItemAdapter = new ShareItemAdapter(getActivity(), links);
                    listview2.setAdapter(shareItemAdapter);
                }
            }
        }
    };

    /**
     * 初始化
     */
    @Override
    public void initData() {
        // Runs the base setup first, because the injected views and myuser used below come from
        // BaseFragment.
        super.initData();
        title_tv.setText("个人中心");

        // Avatar options: an 80dp square with a 40dp corner radius, which draws it as a circle.
        // The launcher icon is shown if loading fails.
        ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80)).
                setRadius(DensityUtil.dip2px(40)).setImageScaleType(ImageView.ScaleType.FIT_XY).
                setFailureDrawableId(R.mipmap.ic_launcher).build();
        //界面分享二维码
        imageOptions2 = new ImageOptions.Builder().
                setImageScaleType(ImageView.ScaleType.FIT_XY).
                setFailureDrawableId(R.mipmap.ic_launcher).build();

        version_tv.setText(String.format(Locale.getDefault(), "版本：%s  V%s", "com.quaderel.xgnyydc", "1.7.9"));
        // The book is parsed here only to build the subtitle of the change-textbook row.
        Book book = JsonUtil.fromJson(SharedPrefsUtil.getBook(getActivity()), Book.class);
        String value = SharedPrefsUtil.getUser(getActivity());
        // With no saved user, nothing below runs: no menu list is built, no adapter is set, and no
        // network request is made.
        if (!value.equals("")) {
            UserInfo userInfo = JsonUtil.fromJson(value, UserInfo.class);
            // The avatar is fetched from the network only when online; otherwise the launcher icon
            // is shown.
            if (myuser.isOnline) {
                x.image().bind(logo_iv, userInfo.getHeadimgurl(), imageOptions, null);
            } else {
                logo_iv.setImageResource(R.mipmap.ic_launcher);
            }
            // Display name built from the ids. For example, userId 12 and groupId 3 give "A12-B3".
            String s = "A" + myuser.userId + "-B" + myuser.groupId;
            name_tv.setText(s);

            // A fresh list is built on each call, and the order of the adds is the display order.
            // Each PayRequest is used as a menu row: sign is the title and icon key, appId is the
            // subtitle, and nonceStr is the activity class to open. partnerId and prepayId are
            // left unset here; the adapter reads them for rows parsed from the server.
            UserCenterItems = new ArrayList<>();
            PayRequest menuItem;
            //登录或激活菜单做为第一选项
            if (!myuser.isGuest) {
                menuItem = new PayRequest();
                menuItem.setSign("APP激活");
                menuItem.setAppId("");
                menuItem.setNonceStr("com.quaderel.xgnyydc.alipay.PayDemoActivity");
                UserCenterItems.add(menuItem);
            }

            //重新选择课本
            menuItem = new PayRequest();
            menuItem.setSign("更换课本");
            // Offline, the grade is appended. For example, name "X" and grade "3" give "X 3";
            // online, only "X" is shown.
            menuItem.setAppId(myuser.isOnline ? book.getName() : book.getName() + " " + book.getGrade());
            menuItem.setNonceStr("com.quaderel.xgnyydc.book.BookActivity");
            UserCenterItems.add(menuItem);

            if (!myuser.isGuest) {
                menuItem = new PayRequest();
                menuItem.setSign("我的订单");
                menuItem.setAppId("");
                menuItem.setNonceStr("com.quaderel.xgnyydc.user.UserOrderActivity");
                UserCenterItems.add(menuItem);

                menuItem = new PayRequest();
                menuItem.setSign("重新登录");
                menuItem.setAppId("");
                menuItem.setNonceStr("com.quaderel.xgnyydc.user.ReloginActivity");
                UserCenterItems.add(menuItem);
            }

            //用户协议
            menuItem = new PayRequest();
            menuItem.setSign("用户服务协议");
            menuItem.setAppId("");
            menuItem.setNonceStr("com.quaderel.xgnyydc.user.UserXieyiActivity");
            UserCenterItems.add(menuItem);

            //隐私
            menuItem = new PayRequest();
            menuItem.setSign("用户隐私政策");
            menuItem.setAppId("");
            menuItem.setNonceStr("com.quaderel.xgnyydc.user.UserYinsiActivity");
            UserCenterItems.add(menuItem);


            //联系我们
            menuItem = new PayRequest();
            menuItem.setSign("联系我们");
            menuItem.setAppId("");
            menuItem.setNonceStr("com.quaderel.xgnyydc.user.ContactUsActivity");
            UserCenterItems.add(menuItem);

            //练习音频设置
            menuItem = new PayRequest();
            menuItem.setSign("用户练习音频设置");
            menuItem.setAppId("");
            menuItem.setNonceStr("com.quaderel.xgnyydc.set.SettingsActivity");
            UserCenterItems.add(menuItem);

            //清除缓存
            menuItem = new PayRequest();
            menuItem.setSign("清除缓存");
            menuItem.setAppId("");
            menuItem.setNonceStr("com.quaderel.xgnyydc.set.ClearActivity");
            UserCenterItems.add(menuItem);

            //非游客可下载
            if (!myuser.isGuest) {
                //下载
                menuItem = new PayRequest();
                // This row and the share row below set no nonceStr, so a tap on them falls through
                // to the exact title comparisons in the click listener. Those titles must stay
                // identical in both places.
                menuItem.setSign("下载更新");
                menuItem.setAppId("");
                UserCenterItems.add(menuItem);
            }

            //非游客可分享
            if (!myuser.isGuest) {
                menuItem = new PayRequest();
                menuItem.setSign("推荐给朋友");
                menuItem.setAppId("");
                UserCenterItems.add(menuItem);
            }

            // The field is assigned before getAppConfig is sent, so appsHandler finds the adapter
            // in place when the reply arrives.
            listViewAdapter = new MenuItemAdapter(getActivity(), UserCenterItems);
            listview.setAdapter(listViewAdapter);

            // Online users start the config-then-share request chain. Offline non-guests get a
            // single local share row. Offline guests get no share list at all.
            if (myuser.isOnline) {
                //登录
                //获取应用配置
                ApiClient.getInstance(appsHandler).getAppConfig();
            } else if (!myuser.isGuest) {
                //非游客未登录
                ArrayList<Link> links = new ArrayList<>();
                Link l = new Link();
                l.setLabel(getString(R.string.app_name) + "App");
                // The href is left empty because offline rows take their image from the local QR
                // file, not from the href.
                l.setHref("");
                links.add(l);

                try {
                    //判断图片是否存在
                    String dirPath = MyApplication.getInstance().getFilesDir() + "/";
                    String fileName = "img_appqcode.jpg";
                    // The path must match the one ShareItemAdapter decodes from. Changing one
                    // without the other leaves the offline row without an image.
                    File file = new File(dirPath + fileName);
                    //文件不存在时生成二维码
                    if (!file.exists()) {
                        // The QR image is generated only when the file is missing, so later calls
                        // reuse it. If the file appears between the exists check and this call,
                        // createNewFile returns false and generation is skipped.
                        boolean newFile = file.createNewFile();
                        if (newFile) {
                            String qrdata = "https://app.example/Ufiles/wxlink?appid=com.quaderel.xgnyydc&source=com.quaderel.xgnyydc";
                            // Encodes a 300-pixel black QR code and passes the decoded launcher
                            // icon as the encoder's last argument.
                            Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(qrdata, 300, Color.BLACK,
                                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                            FileOutputStream fos = new FileOutputStream(file);
                            // Written as JPEG at quality 100.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                        }
                    }
                } catch (IOException e) {
                    //生成失败时忽略
                }
                // The share row is attached even if generation above threw, since the IOException
                // is swallowed.
                ShareItemAdapter shareItemAdapter = new ShareItemAdapter(getActivity(), links);
                listview2.setAdapter(shareItemAdapter);
            }
        }
    }
    //菜单Adapter
    private MenuItemAdapter listViewAdapter;

    /**
     * 文本分享Adapter
     */
    public class ShareItemAdapter extends BaseListAdapter<Link> {
        /**
         * Share rows use layout userceter_list_item2. Only the title and the icon are filled in.
         */
        public ShareItemAdapter(Context context, ArrayList<Link> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view recycling: views are looked up once per inflated row and cached in the
            // tag as a ViewHolder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.userceter_list_item2, parent, false);
                TextView titleView = convertView.findViewById(R.id.tv);
                TextView subtitleView = convertView.findViewById(R.id.tv2);
                TextView valueView = convertView.findViewById(R.id.tv3);
                ImageView icon_iv = convertView.findViewById(R.id.icon_iv);

                viewHolder = new ViewHolder(titleView, subtitleView, valueView, icon_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Link item = items.get(position);
            viewHolder.titleView.setText(item.getLabel());
            // myuser.isOnline is checked at bind time, not when the list was built. Online, the
            // href is treated as an image URL.
            if (myuser.isOnline) {
                //获取网络图片
                x.image().bind(viewHolder.iconView, item.getHref(), imageOptions2, null);
            } else {
                //本地生成的二维码
                String dirPath = MyApplication.getInstance().getFilesDir() + "/";
                String fileName = "img_appqcode.jpg";
                String file = dirPath + fileName;
                // BitmapFactory.decodeFile returns null for a missing or unreadable file, and the
                // icon is then cleared.
                viewHolder.iconView.setImageBitmap(BitmapFactory.decodeFile(file));
            }
            return convertView;
        }
    }

    /**
     * 菜单Adapter
     */
    public class MenuItemAdapter extends BaseListAdapter<PayRequest> {
        /**
         * Menu rows use layout userceter_list_item. Each row shows title, subtitle, an optional
         * value, and an icon chosen by title.
         */
        public MenuItemAdapter(Context context, ArrayList<PayRequest> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.userceter_list_item, parent, false);

                TextView titleView = convertView.findViewById(R.id.tv);
                TextView subtitleView = convertView.findViewById(R.id.tv2);
                TextView valueView = convertView.findViewById(R.id.tv3);
                ImageView icon_iv = convertView.findViewById(R.id.icon_iv);
                viewHolder = new ViewHolder(titleView, subtitleView, valueView, icon_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //初始化基本数据
            final PayRequest item = items.get(position);
            viewHolder.titleView.setText(item.getSign());
            viewHolder.subtitleView.setText(item.getAppId());
            // The value view is shown only for a non-empty partnerId. It is reset in the else
            // branch so a recycled view does not keep an earlier row's text or visibility.
            if (item.getPartnerId() != null && !item.getPartnerId().equals("")) {
                viewHolder.valueView.setText(item.getPartnerId());
                viewHolder.valueView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.valueView.setText("");
                viewHolder.valueView.setVisibility(View.GONE);
            }
            //图标初始化
            if (item.getSign().equals("APP激活")) {
                viewHolder.iconView.setImageResource(R.mipmap.user_active);
            } else if (item.getSign().equals("更换课本")) {
                viewHolder.iconView.setImageResource(R.mipmap.user_kb);
            } else if (item.getSign().equals("重新登录")) {
                viewHolder.iconView.setImageResource(R.mipmap.user_login);
            } else if (item.getSign().equals("我的订单")) {
                viewHolder.iconView.setImageResource(R.mipmap.user_order);
            } else if (item.getSign().equals("联系我们")) {
                viewHolder.iconView.setImageResource(R.mipmap.user_us);
            } else if (item.getSign().equals("用户服务协议")) {
                viewHolder.iconView.setImageResource(R.mipmap.user_xy);
            } else if (item.getSign().equals("用户隐私政策")) {
                viewHolder.iconView.setImageResource(R.mipmap.user_yinsi);
            } else if (item.getSign().equals("用户练习音频设置")) {
                viewHolder.iconView.setImageResource(R.mipmap.user_lx_audio);
            } else if (item.getSign().equals("清除缓存")) {
                viewHolder.iconView.setImageResource(R.mipmap.user_clear);
            } else if (item.getSign().equals("下载更新")) {
                viewHolder.iconView.setImageResource(R.mipmap.user_download);
            } else {
                viewHolder.iconView.setImageResource(R.mipmap.user_app);
            }

            //事件监听
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The action follows a fixed precedence: class name, then prepayId as a
                        // URI, then the download title, then the share title. A row with both a
                        // class name and a prepayId only opens the class.
                        String nonceStr = item.getNonceStr();
                        if (nonceStr != null && !item.getNonceStr().equals("")) {
                            // A name that is not a loadable class throws ClassNotFoundException,
                            // which is caught below, and nothing opens.
                            Class mClass = Class.forName(item.getNonceStr());
                            startActivity(new Intent(getActivity(), mClass));
                        } else if (item.getPrepayId() != null && !item.getPrepayId().equals("")) {
                            // The prepayId is opened as a URI with ACTION_VIEW, for example a web
                            // link in the browser.
                            Uri uri = Uri.parse(item.getPrepayId());
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        } else if (item.getSign().equals("下载更新")) {
                            //下载最新APP
                            int funcId = 99;//下载最新APP
                            int appVersion = 107009;
                            int versionCode = 10700900;
                            String appPkg = "com.quaderel.xgnyydc";
                            // Each request carries a random 6-character nonce and the time in
                            // whole seconds; for example, 5000 ms becomes "5".
                            String randStr = DeviceUtils.randomAlphanumeric(6);
                            String queryTime = String.valueOf((int) (System.currentTimeMillis() / 1000));

                            Map<String, String> map = new HashMap<>();
                            map.put("innerversion", String.valueOf(versionCode));
                            map.put("appid", appPkg);
                            map.put("userid", String.valueOf(myuser.userId));
                            map.put("appversion", String.valueOf(appVersion));
                            map.put("api", "3");
                            map.put("time", queryTime);
                            map.put("funcid", String.valueOf(funcId));
                            map.put("nonce", randStr);

                            // If signing throws, querySign stays empty and the bare download path
                            // is opened.
                            String querySign = "";
                            try {
                                // Signs all eight map entries. The result is appended directly to
                                // the path, so it forms the whole query part of the URL.
                                querySign = DeviceUtils.buildSignedQuery(map, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String url = "https://app.example/v3/Ufiles/downloadmax" + querySign;
                            Uri uri = Uri.parse(url);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        } else if (item.getSign().equals("推荐给朋友")) {
                            //分享网页到微信
                            IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getInstance(), HtmlUtils.titleText, true);
                            api.registerApp(HtmlUtils.titleText);

                            //初始化一个WXWebpageObject对象，填写分享的网页地址
                            String h5Url = "https://mp.weixin.qq.com/s/exampleArticle";
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = h5Url;

                            //定义一个WXMediaMessage对象，并将的WebPage对象放在其mediaObject成员变量中。
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = "推荐下载 ";
                            msg.description = "推荐下载" + getString(R.string.app_name) + "App";

                            // The launcher icon is scaled to 96x96 and PNG-encoded as the share
                            // thumbnail. The scaled bitmap is recycled inside bitmapToPngBytes.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), 96, 96, true);
                            msg.thumbData = bitmapToPngBytes(thumbBmp, true);

                            // A new share code, "Share" plus 8 random characters, is stored on
                            // myuser before the request is sent.
                            String shareCode = "Share" + DeviceUtils.randomAlphanumeric(8);
                            myuser.shareCode = shareCode;

                            //构造一个请求
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The transaction is made unique by a millisecond suffix, for example
                            // "webpage" followed by the current time in ms.
                            req.transaction = makeTimestampedName("webpage");
                            // WXSceneSession sends the page to a chat, not to the timeline.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            req.message = msg;
                            api.sendReq(req);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        /**
         * A null name yields just the millisecond timestamp; otherwise the timestamp is appended
         * to the name.
         */
        private String makeTimestampedName(String name) {
            if (name == null) {
                return String.valueOf(System.currentTimeMillis());
            }
            return name + System.currentTimeMillis();
        }

        /**
         * Compresses to PNG, where the quality value has no effect, and optionally recycles the
         * source bitmap. Recycling is safe at that point because the bytes already sit in the
         * stream.
         */
        private byte[] bitmapToPngBytes(Bitmap bmp, boolean shouldRecycle) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            if (shouldRecycle) {
                bmp.recycle();
            }
            byte[] result = output.toByteArray();
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * 修改顶部状态栏
     */
    @Override
    public void initImmersionBar() {
        // Status-bar text and navigation-bar icons are set to light, not dark.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.navigationBarDarkIcon(false);
        mImmersionBar.init();
    }

    /**
     * 初始化布局
     */
    @Override
    public void initView() {
        // Only delegates to BaseFragment; the views are injected through the annotations.
        super.initView();
    }

    /**
     * Hidden Changed 生命周期
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    /**
     * 添加监听
     */
    @Override
    public void setListener() {
        // Sets up two buttons. Each one asks for confirmation in a cancelable dialog before
        // acting.
        super.setListener();
        //注销用户按钮
        useroff_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenericDialog.createCancelable(getActivity(), "注销账号", "将删除用户所有信息及学习激活记录等，并退出应用，确定要注销账号吗", null, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Account deletion clears every saved preference, which removes
                                // the user and book JSON read by initData. The app exits about
                                // 1000 ms later.
                                dialog.dismiss();
                                //清除用户数据
                                SharedPrefsUtil.clearAll(MyApplication.getInstance());
                                //关闭程序
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // Runs on the posting thread's looper after the 1000 ms
                                        // delay set below.
                                        MyApplication.getInstance().exit();
                                    }
                                }, 1000);
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        //退出App按钮
        logout_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenericDialog.createCancelable(getActivity(), "退出App", "确定要退出吗", null, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Plain exit: preferences are kept, so the same user is loaded on
                                // the next start.
                                MyApplication.getInstance().exit();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * 列表项控件
     */
    public static class ViewHolder {
        /**
         * Shared by both adapters, so each row layout must provide tv, tv2, tv3 and icon_iv.
         */
        public TextView titleView;
        public TextView subtitleView;
        public TextView valueView;
        public ImageView iconView;

        public ViewHolder(TextView titleView, TextView subtitleView, TextView valueView, ImageView iconView) {
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.valueView = valueView;
            this.iconView = iconView;
        }
    }
}
