/*
 * Runs the startup screen. It restores the saved user and book ids into the shared myuser object,
 * then either shows the agreement panel or sends one of three ApiClient requests, whose replies
 * arrive on adsHandler or appsHandler on the main looper. Those handlers update myuser and the
 * saved user and book JSON, may fill the ad ViewPager and rotate it every three seconds through
 * task, and then leave for LoginActivity after a delay unless if_click_ad was set by tapping an
 * ad. adsHandler's ad reply also chains a getWordContent request to bdHandler, which stores the
 * returned text before leaving. The countdown timer and the close button are other ways out of the
 * ad panel, and onDestroy stops both the timer and the rotation.
 */
package com.quaderel.xgnyydc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.app.ActivityCompat;

import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.book.Book;
import com.quaderel.xgnyydc.user.UserInfo;
import com.quaderel.xgnyydc.user.UserXieyiActivity;
import com.quaderel.xgnyydc.user.UserYinsiActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.data.json.JsonUtil;
import app.ui.HtmlUtils;
import app.ui.Strings;
import app.payment.dialog.OrderRecord;
import app.network.api.ApiClient;
import app.word.ui.dialog.ToastUtil;
import app.device.DeviceUtils;
import app.device.SharedPrefsUtil;
import app.word.exercise.WordContent;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONArray;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//入口启动页
@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    //顶部广告，图片轮播组件
    @ViewInject(R.id.ad_rl)
    private RelativeLayout ad_rl;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.close_tv)
    private TextView close_tv;

    /**
     * Ten-second countdown shown on close_tv. It is created only in appsHandler's ad branch, so it
     * can still be null, which is why onFinish and onDestroy check it.
     */
    private AdCountDownTimer m_counttimer;
    /**
     * Ads currently bound to the pager. Each handler that loads ads replaces it with a new list,
     * and both task and the adapter read it.
     */
    private ArrayList<OrderRecord> adsList;
    /**
     * One inflated page per ad, filled by createPageItems, which only appends, and handed to
     * AdPagerAdapter as its page list.
     */
    private final List<View> viewList = new ArrayList<>();
    /**
     * Image options the adapter uses when binding ad pictures. Both handlers build them before
     * attaching the adapter, so instantiateItem always finds a value.
     */
    private ImageOptions imageOptions2;
    /**
     * Index of the ad on screen. It is seeded from the saved welcome-ad index and advanced by
     * task.
     */
    private int now_ad_num = 0;
    /**
     * Set when an ad image is tapped. Every delayed launch of LoginActivity that checks it does
     * nothing once it is true.
     */
    private boolean if_click_ad = false;

    //底部用户协议界面，涉及闪屏广告
    @ViewInject(R.id.xieyi_rl)
    private RelativeLayout xieyi_rl;
    @ViewInject(R.id.iv1)
    private ImageView iv1;
    @ViewInject(R.id.ty_bt)
    private Button ty_bt;
    @ViewInject(R.id.bty_bt)
    private Button bty_bt;
    @ViewInject(R.id.llselect)
    private LinearLayout llselect;
    @ViewInject(R.id.xieyi3_tv)
    private TextView xieyi3_tv;
    @ViewInject(R.id.xieyi4_tv)
    private TextView xieyi4_tv;


    /**
     * Agreement checkbox state: 0 means not agreed, 1 means agreed. onCreate loads it from the
     * saved agreement and iv1 toggles it.
     */
    private int xieyi = 0;

    /**
     * Inflates one viewpage_item per ad and appends it to viewList, so adapter page i pairs with
     * adList index i only when viewList was empty before the call.
     */
    public void createPageItems(List<OrderRecord> adList) {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < adList.size(); i++) {
            View view = inflater.inflate(R.layout.viewpage_item, null);

            viewList.add(view);
        }
    }
    //加载轮播广告图
    public class AdPagerAdapter extends PagerAdapter {
        /**
         * The page at a given position uses views.get(position) for its layout and
         * ads.get(position) for its image and action, so the two lists are expected in the same
         * order.
         */
        public final List<View> views;
        public final List<OrderRecord> ads;

        public AdPagerAdapter(List<View> views, List<OrderRecord> adsList) {
            this.views = views;
            this.ads=adsList;
        }

        /**
         * Removes the same cached View that instantiateItem added. Pages are reused from views and
         * are never inflated again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            // The page count comes from the views list, not from the ads list.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page View itself as
            // its key.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            //广告图片
            ImageView image_view = view.findViewById(R.id.image_view);
            //序号
            TextView text_view = view.findViewById(R.id.text_view);
            // While login is still needed, the picture is loaded straight from the server by its
            // remark file name. Otherwise a file already downloaded to the cache directory is
            // preferred, and if there is none the cache proxy supplies the URL.
            if (myuser.needLogin) {
                x.image().bind(image_view, "http://cz.appsite.example/upload/ad/" + ads.get(position).getRemark(), imageOptions2, null);
            } else {//加载已下载的文件
                // Cached file name is bookId, an underscore, then the remark. For example, book 14
                // with remark "a.png" gives cacheDir + "14_a.png".
                String localUrl = MyApplication.cacheDir + myuser.bookId + "_" + ads.get(position).getRemark();
                String des_file;
                File f1 = new File(localUrl);
                if (!f1.exists()) {//已下载文件不存在
                    //通过缓存代理获取链接
                    String filename = ads.get(position).tradeNo + "&filename=" + ads.get(position).getRemark();
                    des_file = MyApplication.getProxy().getProxyUrl(filename);
                } else {
                    des_file = localUrl;
                }

                x.image().bind(image_view, des_file, imageOptions2, null);
            }
            // One-based page counter, so position 0 of 3 ads shows "1/3".
            text_view.setText(String.valueOf(position + 1) + "/" + ads.size());

            container.addView(view);

            // The listener captures this page's position, so a tap always acts on the ad shown on
            // that page.
            image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //根据广告类型，打开对应链接或app市场
                    OrderRecord ord = ads.get(position);
                    // fee is the ad's action code. 0 opens getQrCode as a URL with ACTION_VIEW, 2
                    // opens the market details page for the package named in getQrCode, and any
                    // other value does nothing. if_click_ad is set before startActivity, so
                    // pending delayed launches of LoginActivity stay suppressed.
                    if (ord.fee == 0) {//打开链接
                        if_click_ad = true;
                        Uri u = Uri.parse(ord.getQrCode());
                        Intent it = new Intent(Intent.ACTION_VIEW, u);
                        startActivity(it);
                    } else if (ord.fee == 2) {//打开对应android应用市场
                        // Only the market branch catches a failed launch, for example when no app
                        // handles market: URIs, and shows a toast instead.
                        try {
                            if_click_ad = true;
                            Uri marketUri = Uri.parse("market://details?id=" + ord.getQrCode());
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(marketIntent);
                        } catch (Exception e) {
                            ToastUtil.show("您的手机没有安装Android应用市场");
                            e.printStackTrace();
                        }
                    }

                }
            });
            return view;
        }
    }

    /**
     * Handles the replies to getAds and createUser. Code 15 carries a List<OrderRecord> of ads,
     * code 98 carries a JSONArray whose first element is the login row, and any other code only
     * shows the failure toast.
     */
    public Handler adsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 15) {//广告信息
                    // Clears the cached ad JSON first, so an empty reply leaves no earlier ads
                    // behind.
                    SharedPrefsUtil.setAppAds(WelcomeActivity.this, "");
                    List<OrderRecord> orderRecords = (List<OrderRecord>) msg.obj;

                    if (orderRecords.size() > 0) {
                        SharedPrefsUtil.setAppAds(WelcomeActivity.this, JsonUtil.toJson(orderRecords));
                        String book_status = SharedPrefsUtil.getBookStatus(WelcomeActivity.this);
                        // Ads are shown only when the saved book status is "1". With any other
                        // status they are only cached.
                        if (book_status.equals("1")) {//需要设置对应广告
                            imageOptions2 = new ImageOptions.Builder()
                                    .setRadius(DensityUtil.dip2px(5))
                                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                                    .setLoadingDrawableId(R.mipmap.ic_launcher)
                                    .setFailureDrawableId(R.mipmap.ic_launcher)
                                    .build();
                            // The list is read back from the JSON just saved. The length check
                            // skips very short strings such as "" or "[]" before parsing.
                            String apps = SharedPrefsUtil.getAppAds(WelcomeActivity.this);
                            if (apps.length() > 10) {//活动广告信息
                                orderRecords = JsonUtil.parseList(SharedPrefsUtil.getAppAds(WelcomeActivity.this), OrderRecord.class);
                                adsList = new ArrayList<>();
                                if (orderRecords != null && orderRecords.size() > 0) {
                                    for (int i = 0; i < orderRecords.size(); i++) {
                                        // Only records whose subject is "a" go into the carousel;
                                        // the others stay in the cache only.
                                        if (orderRecords.get(i).getSubject() != null && orderRecords.get(i).getSubject().equals("a")) {//活动广告
                                            adsList.add(orderRecords.get(i));
                                        }
                                    }
                                    if (adsList.size() > 0) {//有活动服务广告，加载轮播图
                                        createPageItems(adsList);
                                        //设置ViewPager的适配器
                                        viewPager.setAdapter(new WelcomeActivity.AdPagerAdapter(viewList, adsList));

                                        // Hides the pager for 200 ms, then shows the ad after the
                                        // one saved last time. With 3 ads and a saved index of 0,
                                        // 3-0 > 1, so page 1 is shown and 1 is saved. With a saved
                                        // index of 2, 3-2 = 1, so the pager goes back to page 0
                                        // and saves 0.
                                        viewPager.setVisibility(View.INVISIBLE);
                                        viewPager.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                viewPager.setVisibility(View.VISIBLE);
                                                now_ad_num = SharedPrefsUtil.getWelcomeAd(WelcomeActivity.this);

                                                if (adsList.size() - now_ad_num > 1) {
                                                    SharedPrefsUtil.setWelcomeAd(WelcomeActivity.this, now_ad_num + 1);
                                                    viewPager.setCurrentItem(now_ad_num + 1, false);
                                                } else {
                                                    SharedPrefsUtil.setWelcomeAd(WelcomeActivity.this, 0);
                                                    viewPager.setCurrentItem(0, false);
                                                }
                                                // Syncs now_ad_num with the page actually shown, so
                                                // task continues the rotation from it.
                                                now_ad_num = viewPager.getCurrentItem();
                                            }
                                        }, 200);

                                        //开启handler定时任务
                                        handler.post(task);

                                        // Shows the ad panel at once, while the pager itself
                                        // appears after the 200 ms delay.
                                        ad_rl.setVisibility(View.VISIBLE);
                                    } else {//无活动服务广告，隐藏广告模块
                                        ad_rl.setVisibility(View.GONE);
                                    }
                                } else {
                                    SharedPrefsUtil.setAppAds(WelcomeActivity.this, "");
                                }
                            }
                        }
                    } else {
                        SharedPrefsUtil.setAppAds(WelcomeActivity.this, "");
                    }

                    //获取baidu token
                    ApiClient.getInstance(bdHandler).getWordContent();

                } else if (msg.what == 98) { //获取登录信息 id,bookid,isvip,linkurl,showurltext
                    // tip starts as the failure text and is cleared only when a row arrives. Any
                    // non-empty tip left at the end is toasted.
                    String tip = "获取登录信息失败，请重试！";
                    JSONArray array = (JSONArray) msg.obj;
                    if (array != null) {
                        tip = "";
                        // Login row layout: 0 user id, 1 book id, 2 vip flag, 3 link URL, 4 title
                        // text. Missing ints default to 0 and missing strings to "".
                        JSONArray auts = array.optJSONArray(0);
                        int id = auts.optInt(0, 0);//用户id
                        int bid = auts.optInt(1, 0);//bookid

                        int isvip = auts.optInt(2, 0);//是否vip
                        final String linkUrl = auts.optString(3, "");
                        String titleText = auts.optString(4, "");
                        HtmlUtils.linkUrl = linkUrl;
                        HtmlUtils.titleText = titleText;
                        // Only a flag of exactly 1 marks the user as VIP.
                        myuser.isVip = 1 == isvip;

                        // 如果userId>0, 则已经是注册用户
                        if (id > 0) {
                            //  1，更新登录信息：userId,bookId
                            myuser.needLogin = false;
                            // The id is written only when it changed. It is stored under "UserID"
                            // in the "kaouyu" preferences, where onCreate reads it on the next
                            // start.
                            if (myuser.userId != id) {
                                myuser.userId = id;
                                SharedPreferences sh = getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
                                SharedPreferences.Editor shEd = sh.edit();
                                shEd.putInt("UserID", myuser.userId);
                                shEd.apply();
                            }
                            if (myuser.bookId != bid) {//如果bookID发生变化
                                myuser.setBookId(bid);
                            }
                            // Rebuilds the saved user JSON: parse what is stored or start from a
                            // new UserInfo, then overwrite only the id and book id, so other saved
                            // fields are kept.
                            UserInfo userInfo;
                            String user = SharedPrefsUtil.getUser(WelcomeActivity.this);
                            if (!TextUtils.isEmpty(user)) {
                                userInfo = JsonUtil.fromJson(user, UserInfo.class);
                            } else {
                                userInfo = null;
                            }
                            if (userInfo == null) {
                                userInfo = new UserInfo();
                            }
                            userInfo.setId(String.valueOf(myuser.userId));
                            userInfo.setBook_id(String.valueOf(myuser.bookId));
                            SharedPrefsUtil.setUserId(WelcomeActivity.this, String.valueOf(myuser.userId));
                            String bValue = JsonUtil.toJson(userInfo);
                            SharedPrefsUtil.setUser(WelcomeActivity.this, bValue);

                            // Same rebuild for the saved book JSON: only its id is replaced with
                            // the current book id.
                            Book book;
                            String bConf = SharedPrefsUtil.getBook(WelcomeActivity.this);
                            if (!TextUtils.isEmpty(bConf)) {
                                book = JsonUtil.fromJson(bConf, Book.class);
                            } else {
                                book = null;
                            }
                            if (book == null) {
                                book = new Book();
                            }
                            book.setId(String.valueOf(myuser.bookId));
                            SharedPrefsUtil.setBookId(WelcomeActivity.this, String.valueOf(myuser.bookId));
                            SharedPrefsUtil.setBook(WelcomeActivity.this, JsonUtil.toJson(book));
                            // Leaves for LoginActivity after 2 s unless an ad was tapped. The
                            // Handler has no explicit looper, so it uses the current thread's
                            // looper, which is the main one inside handleMessage.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {//延迟2秒再启动主页面
                                    if (!if_click_ad) {
                                        goLoginActivity();
                                    }
                                }
                            }, 2000);

                        } else {
                            // A user id of 0 or less means the reply carries no registered user,
                            // so a toast is shown and the screen stays.
                            tip = "同步用户信息错误";
                        }
                    } else {
                        tip = "解析同步信息错误";
                    }
                    if (!TextUtils.isEmpty(tip)) {
                        ToastUtil.show(tip);
                    }
                } else//请求错误
                {
                    // Any reply code other than 15 or 98 counts as a failed request.
                    ToastUtil.show("获取登录信息失败，请重试！");
                }
            }
        }
    };
    /**
     * Posts task, the ad rotation. adsHandler and appsHandler start it and onDestroy removes it.
     */
    private final Handler handler = new Handler();
    private final Runnable task = new Runnable() {
        // Reschedules itself before advancing, so it runs every 3 s until its callbacks are
        // removed.
        public void run() {
            //3秒调用一次该方法
            handler.postDelayed(this, 3000);
            // Cyclic advance: with 3 ads the index goes 0, 1, 2, then back to 0.
            if (now_ad_num < adsList.size() - 1) {
                now_ad_num++;
            } else {
                now_ad_num = 0;
            }
            // Passing false jumps straight to the page instead of scrolling.
            viewPager.setCurrentItem(now_ad_num, false);
        }
    };

    //处理getBaiduToken的返回结果，然后进入登录页
    public Handler bdHandler = new Handler(Looper.getMainLooper()) {
        // Handles the getWordContent reply. Code 47 means success with a WordContent and -47 means
        // failure. Both leave for LoginActivity after 2 s unless an ad was tapped, and any other
        // code starts nothing.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 47) {
                    WordContent item = (WordContent) msg.obj;
                    // Only non-null text overwrites Strings.value, so a reply without text keeps
                    // the earlier value.
                    if (item != null && item.getText() != null) {
                        Strings.value = item.getText();
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {//延迟2秒再启动主页面
                            if (!if_click_ad) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }, 2000);
                } else if (msg.what == -47) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {//延迟2秒再启动主页面
                            if (!if_click_ad) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }, 2000);
                }
            }
        }
    };

    /**
     * Starts LoginActivity and finishes this activity, so pressing back does not return to the
     * startup screen.
     */
    private void goLoginActivity() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    //处理返回的广告信息handler
    public Handler appsHandler = new Handler(Looper.getMainLooper()) {
        // Handles the userLogin reply. Code 97 carries a JSONArray with the user and ad data. Any
        // other code is reported with its number appended to the error text.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                String tip = "";
                if (msg.what == 97) {//接收用户信息
                    JSONArray jA = (JSONArray) msg.obj;
                    if (jA != null) {
                        tip = "";
                        // Reply layout: 0 user id, 1 status, 2 mode, 3 notice URL, 4 notice text,
                        // 5 vip flag (above 0 means VIP), 6 ad rows, 8 link URL, 9 title text.
                        // Index 7 is not read.
                        int userId = jA.optInt(0, 0);
                        myuser.status = jA.optInt(1, 0);
                        myuser.mode = jA.optInt(2, 0);
                        myuser.noticeUrl = jA.optString(3, "");
                        myuser.noticeText = jA.optString(4, "");

                        myuser.isVip = jA.optInt(5, 0) > 0; // >0:vip; <=0:free
                        JSONArray jBookVip = jA.optJSONArray(6);
                        String linkurl = jA.optString(8, "");
                        String showurltext = jA.optString(9, "");

                        //htmlActivity信息
                        HtmlUtils.linkUrl = linkurl;
                        HtmlUtils.titleText = showurltext;

                        if (userId > 0) {
                            // 更新用户ID
                            if (myuser.userId != userId) {
                                // A stored positive id that differs from the reply stops here.
                                // Only the toast is shown, and the early return also skips
                                // navigation, so the screen stays.
                                if (myuser.userId > 0) {//已登录，提示用户ID错误
                                    ToastUtil.show("用户信息出错，请退出后重试。");
                                    return;
                                } else {
                                    // With no stored id, the reply's id is adopted and persisted,
                                    // and the user JSON is rebuilt the same way as in adsHandler.
                                    myuser.userId = userId;
                                    SharedPreferences sh = getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor shEd = sh.edit();
                                    shEd.putInt("UserID", myuser.userId);
                                    shEd.apply();

                                    UserInfo userInfo;
                                    String user = SharedPrefsUtil.getUser(WelcomeActivity.this);
                                    if (!TextUtils.isEmpty(user)) {
                                        userInfo = JsonUtil.fromJson(user, UserInfo.class);
                                    } else {
                                        userInfo = null;
                                    }
                                    if (userInfo == null) {
                                        userInfo = new UserInfo();
                                    }

                                    userInfo.setId(String.valueOf(myuser.userId));
                                    userInfo.setBook_id(String.valueOf(myuser.bookId));

                                    SharedPrefsUtil.setUserId(WelcomeActivity.this, String.valueOf(myuser.userId));
                                    String bValue = JsonUtil.toJson(userInfo);
                                    SharedPrefsUtil.setUser(WelcomeActivity.this, bValue);
                                }
                            }
                            // Any positive id in the reply clears needLogin, whether or not it
                            // changed the stored id.
                            myuser.needLogin = false;
                        }
                        // Tests myuser.userId, not the reply's id, so an id restored in onCreate
                        // counts even when the reply carries 0.
                        if (myuser.userId > 0) {//已注册用户
                            //已注册(未升级到VIP)，且广告信息不为空，加载广告
                            int isAssign = 0; // 是否加载广告 0:否
                            // Ads are considered only for non-VIP users with a non-empty ad array,
                            // and the raw array is cached as the app ads.
                            if (!myuser.isVip && jBookVip != null && jBookVip.length() > 0) {
                                //把广告信息存入缓存
                                SharedPrefsUtil.setAppAds(WelcomeActivity.this, jBookVip.toString());

                                // Only the first ad row is read. Its fields are image file name,
                                // target, type, action code, and the trade number used for
                                // caching.
                                JSONArray jBook = jBookVip.optJSONArray(0);
                                String img = jBook.optString(0, "");//广告图片url
                                String aUrl = jBook.optString(1, "");//广告目标地址
                                int aType = jBook.optInt(2, 0); //广告类型
                                int fee = jBook.optInt(3, 0); //0：跳转链接，2：跳转android应用市场
                                String tradeNo = jBook.optString(4, "");//用于广告图片缓存

                                // Link ads pointing at a "wxlink?" URL get a source parameter
                                // appended, e.g. ".../wxlink?id=5" becomes
                                // ".../wxlink?id=5&source=com.quaderel.xgnyydc".
                                if (fee == 0 && aUrl.contains("wxlink?")) {//微信链接，附加来源渠道
                                    aUrl += "&source=com.quaderel.xgnyydc";
                                }
                                // Accepts only type 1 with action code 0 or 2, the same codes the
                                // page click handler acts on.
                                if (aType == 1 && (fee == 0 || fee == 2)) {//广告类型1，且fee=0(跳转链接)或2(跳转到android应用市场)
                                    isAssign = 1; // 需要加载广告

                                    adsList = new ArrayList<>();
                                    // Maps the row onto the OrderRecord fields the adapter reads:
                                    // remark holds the image name, tradeNo the cache key, fee the
                                    // action code, and qrCode the target.
                                    OrderRecord orderRecord = new OrderRecord();
                                    orderRecord.setRemark(img);
                                    orderRecord.tradeNo = tradeNo;//用于拼接图片下载地址

                                    orderRecord.fee = fee;//0：跳转链接，2：跳转android应用市场
                                    orderRecord.setQrCode(aUrl);//跳转地址，或android应用市场地址

                                    adsList.add(orderRecord);
                                    // Same options as adsHandler's but without the corner radius.
                                    imageOptions2 = new ImageOptions.Builder()
                                            .setImageScaleType(ImageView.ScaleType.FIT_XY)
                                            .setLoadingDrawableId(R.mipmap.ic_launcher)
                                            .setFailureDrawableId(R.mipmap.ic_launcher)
                                            .build();

                                    createPageItems(adsList);
                                    //设置ViewPager的适配器
                                    viewPager.setAdapter(new WelcomeActivity.AdPagerAdapter(viewList, adsList));

                                    viewPager.setVisibility(View.INVISIBLE);
                                    // Same start-page selection as in adsHandler. With a single
                                    // ad, 1-0 = 1, so page 0 is shown and 0 is saved each time.
                                    viewPager.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            viewPager.setVisibility(View.VISIBLE);
                                            now_ad_num = SharedPrefsUtil.getWelcomeAd(WelcomeActivity.this);

                                            if (adsList.size() - now_ad_num > 1) {
                                                SharedPrefsUtil.setWelcomeAd(WelcomeActivity.this, now_ad_num + 1);
                                                viewPager.setCurrentItem(now_ad_num + 1, false);
                                            } else {
                                                SharedPrefsUtil.setWelcomeAd(WelcomeActivity.this, 0);
                                                viewPager.setCurrentItem(0, false);
                                            }
                                        }
                                    }, 200);

                                    //开启handler定时任务
                                    handler.post(task);

                                    // The panel stays visible until the countdown ends or close_tv
                                    // is tapped.
                                    ad_rl.setVisibility(View.VISIBLE);

                                    //设置定时器
                                    m_counttimer = new AdCountDownTimer(10 * 1000, 1000);
                                    // Ten seconds in 1 s ticks. Its onFinish moves on even when an
                                    // ad was tapped.
                                    m_counttimer.start();
                                }
                            }
                            // With no ad to show, leave after 1.5 s unless an ad was tapped.
                            if (isAssign == 0) { // 不需要加载广告，1.5秒后进入app
                                new Handler().postDelayed(new Runnable() {
                                    public void run() { //延迟1.5秒再启动主页面
                                        if (!if_click_ad) {
                                            goLoginActivity();
                                        }
                                    }
                                }, 1500);
                            }
                        } else {
                            // Neither the saved preferences nor the reply gave a positive user id.
                            tip = "用户信息出错";
                        }
                    } else {
                        tip = "解析登录信息错误";
                    }
                } else {
                    // For example, a reply code of 500 shows the error text followed by 500.
                    tip = "请求服务错误：" + msg.what;
                }
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtil.show(tip);
                }
            }
        }
    };

    /**
     * Drives close_tv's label while the ad panel is up. When it finishes it hides the panel and
     * opens LoginActivity after 1 s.
     */
    public class AdCountDownTimer extends CountDownTimer {

        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Integer division truncates the remaining time, so 9600 ms shows 9.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //剩余时间millisUntilFinished 是以毫秒为单位，显示的时候记得转换为秒为单位。

            //设置时间显示样式
            close_tv.setText(" 关闭推荐 " + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            //当倒计时完成之后，也就意味着闪屏广告消失，所以我们应该在这里跳转到应用的主界面了。
            ad_rl.setVisibility(View.GONE);
            if (m_counttimer != null) {
                m_counttimer.cancel();
            }
            //延迟1秒启动主页面
            new Handler().postDelayed(new Runnable() {
                // Unlike the other delayed launches, this one does not check if_click_ad.
                public void run() {
                    goLoginActivity();
                }
            }, 1000);

        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.toolbar);
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        llselect.setVisibility(View.VISIBLE);
        SharedPreferences sh = getApplicationContext().getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
        // Test mode zeroes the stored user and book ids and forces needLogin. It then writes fixed
        // test ids into the saved user and book JSON, but only when those JSON strings already
        // exist.
        if (MyApplication.isTestMode) {
            myuser.needLogin = true;
            SharedPreferences.Editor shEd = sh.edit();
            shEd.putInt("UserID", 0);
            shEd.putInt("CurBook", 0);
            shEd.apply();

            String user = SharedPrefsUtil.getUser(WelcomeActivity.this);
            if (!TextUtils.isEmpty(user)) {
                UserInfo userInfo = JsonUtil.fromJson(user, UserInfo.class);
                userInfo.setId("2385485");
                userInfo.setBook_id("14");
                userInfo.setUnionid("b88e2f8bbae937cf898262adfb7f889e");

                //用户设备id和unionid :
                SharedPrefsUtil.setUnid(WelcomeActivity.this, "b88e2f8bbae937cf898262adfb7f889e");
                SharedPrefsUtil.setUserId(WelcomeActivity.this, "2385485");
                String bValue = JsonUtil.toJson(userInfo);
                SharedPrefsUtil.setUser(WelcomeActivity.this, bValue);
            }
            String bConf = SharedPrefsUtil.getBook(WelcomeActivity.this);
            if (!TextUtils.isEmpty(bConf)) {
                Book book = JsonUtil.fromJson(bConf, Book.class);
                book.setId("14");
                SharedPrefsUtil.setBookId(WelcomeActivity.this, "14");
                SharedPrefsUtil.setBook(WelcomeActivity.this, JsonUtil.toJson(book));
            }
        } else {//读取sharePreferences中存储的用户信息
            // Outside test mode a positive stored UserID means the user is registered, and the
            // user and book JSON are rebuilt from the stored UserID and book id.
            myuser.userId = sh.getInt("UserID", 0);
            // An empty stored book id becomes 0; otherwise the string is parsed, so "14" gives 14.
            myuser.bookId = TextUtils.isEmpty(SharedPrefsUtil.getBookId(this)) ? 0 : Integer.parseInt(SharedPrefsUtil.getBookId(this));
            if (myuser.userId > 0) {
                UserInfo userInfo;
                String user = SharedPrefsUtil.getUser(WelcomeActivity.this);
                if (!TextUtils.isEmpty(user)) {
                    userInfo = JsonUtil.fromJson(user, UserInfo.class);
                } else {
                    userInfo = null;
                }
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setId(String.valueOf(myuser.userId));
                userInfo.setBook_id(String.valueOf(myuser.bookId));

                SharedPrefsUtil.setUserId(WelcomeActivity.this, String.valueOf(myuser.userId));
                String bValue = JsonUtil.toJson(userInfo);
                SharedPrefsUtil.setUser(WelcomeActivity.this, bValue);

                Book book;
                String bConf = SharedPrefsUtil.getBook(WelcomeActivity.this);
                if (!TextUtils.isEmpty(bConf)) {
                    book = JsonUtil.fromJson(bConf, Book.class);
                } else {
                    book = null;
                }
                if (book == null) {
                    book = new Book();
                }
                book.setId(String.valueOf(myuser.bookId));

                SharedPrefsUtil.setBookId(WelcomeActivity.this, String.valueOf(myuser.bookId));
                SharedPrefsUtil.setBook(WelcomeActivity.this, JsonUtil.toJson(book));

                myuser.needLogin = false;//无需登录，注册用户
            } else {
                myuser.needLogin = true;//需要登录
            }
        }

        // Clears the cached ad JSON on every start, so only a fresh reply can fill it.
        SharedPrefsUtil.setAppAds(WelcomeActivity.this, "");

        //判断用户是否同意隐私政策和用户协议
        xieyi = SharedPrefsUtil.getUserAgreement(WelcomeActivity.this);
        // 0 means the agreement was never accepted. The panel is brought in front of the other
        // views with the radio unchecked, and no request is sent until ty_bt is tapped.
        if (xieyi == 0) {//显示用户协议界面
            iv1.setImageResource(R.mipmap.radio);
            xieyi_rl.setVisibility(View.VISIBLE);
            xieyi_rl.bringToFront();

        } else { // 不显示用户协议界面
            // The device id is fetched only once and kept on the application instance.
            if (TextUtils.isEmpty(MyApplication.getInstance().deviceId)) {
                String deviceId = DeviceUtils.getDeviceId(getApplicationContext());
                MyApplication.getInstance().deviceId = deviceId;
            }

            iv1.setImageResource(R.mipmap.radio2);

            xieyi_rl.setVisibility(View.GONE);

            // hasUnionid becomes true only when login is needed and the saved user JSON is neither
            // "" nor "{}" and parses to a user with a non-null unionid.
            boolean hasUnionid = false;
            if (myuser.needLogin) {//检查是否已保存过用户信息：UnionID
                String json = SharedPrefsUtil.getUser(this);
                if (!"".equals(json) && !json.equals("{}")) {
                    UserInfo userInfo = JsonUtil.fromJson(json, UserInfo.class);
                    if (userInfo != null && userInfo.getUnionid() != null) {//用户unionId已保存
                        hasUnionid = true;
                    }
                }
            }
            if (hasUnionid)// 需要登录且已保存unionId
            {
                // With a saved unionid, test mode fetches only the ads and otherwise a user is
                // created; both replies go to adsHandler. Without one, userLogin is sent and its
                // reply goes to appsHandler.
                if (MyApplication.isTestMode && myuser.needLogin) {
                    ApiClient.getInstance(adsHandler).getAds();
                } else {
                    ApiClient.getInstance(adsHandler).createUser();
                }
            } else { // 查询登录信息
                ApiClient.getInstance(appsHandler).userLogin();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_counttimer != null) {
            m_counttimer.cancel();
        }
        handler.removeCallbacks(task);
    }

    @Override
    public void setListener() {
        //点击“同意并继续使用”
        ty_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // xieyi here is the checkbox state set by iv1, not only the saved agreement.
                if (xieyi == 0) {
                    ToastUtil.show("请先阅读《隐私政策》和《许可协议》，并勾选“同意”。");
                } else {
                    if (TextUtils.isEmpty(MyApplication.getInstance().deviceId)) {
                        String deviceId = DeviceUtils.getDeviceId(getApplicationContext());
                        MyApplication.getInstance().deviceId = deviceId;
                    }
                    // Saves the acceptance, so the next onCreate skips the panel. The request
                    // chosen next follows the same rules as in onCreate.
                    SharedPrefsUtil.setUserAgreement(WelcomeActivity.this, 1);
                    xieyi_rl.setVisibility(View.GONE);
                    boolean hasUnionid = false;
                    if (myuser.needLogin) {//检查是否已保存过用户信息：UnionID
                        String json = SharedPrefsUtil.getUser(WelcomeActivity.this);
                        if (!"".equals(json) && !json.equals("{}")) {
                            UserInfo userInfo = JsonUtil.fromJson(json, UserInfo.class);
                            if (userInfo != null && userInfo.getUnionid() != null) {//用户unionId已保存
                                hasUnionid = true;
                            }
                        }
                    }
                    if (hasUnionid)// 需要登录且已保存unionId
                    {
                        if (MyApplication.isTestMode && myuser.needLogin) {
                            ApiClient.getInstance(adsHandler).getAds();
                        } else {
                            ApiClient.getInstance(adsHandler).createUser();
                        }
                    } else { // 查询登录信息
                        ApiClient.getInstance(appsHandler).userLogin();
                    }

                }
            }
        });

        //点击“隐私政策”
        xieyi3_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UserYinsiActivity.class);
                startActivity(intent);
            }
        });
        //点击“许可协议”
        xieyi4_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UserXieyiActivity.class);
                startActivity(intent);
            }
        });
        //点击“不同意”
        bty_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing finishes this activity and calls the application's exit.
                ToastUtil.show("您将无法继续使用本软件！");
                finish();
                MyApplication.getInstance().exit();
            }
        });

        //关闭广告
        close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the ad at once and leaves after 2 s without checking if_click_ad.
                ad_rl.setVisibility(View.GONE);

                //延迟2秒启动主页面
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 2000);
            }
        });
        //同意勾选
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle starts from the saved agreement, not from the current xieyi. While
                // nothing has been saved (0), every tap gives xieyi 1 and the checked image.
                xieyi = SharedPrefsUtil.getUserAgreement(WelcomeActivity.this);
                if (xieyi == 0) {
                    iv1.setImageResource(R.mipmap.radio2);
                    xieyi = 1;
                } else {
                    iv1.setImageResource(R.mipmap.radio);
                    xieyi = 0;
                }
            }
        });
    }
}
