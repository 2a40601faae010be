/*
 * Builds the personal-centre screen. initData reads the stored book and user JSON through
 * SharedUtils and fills UserCenterItems, with rows that depend on myuser.m_checkstatus and
 * myuser.m_olduser. ListViewAdapter shows those rows in listview, and ListViewAdapter2 shows
 * AppShare rows in listview2. When m_olduser is set, two requests run in sequence: appsHandler
 * appends the rows from app() and then asks for app_share(), whose result appShareHandler shows.
 * Otherwise one local share row is built, backed by a cached QR image file. A tapped row opens an
 * activity by class name, opens a link, or sends a WeChat share, and both buttons confirm through
 * BaseDialog before exiting.
 */
package com.quaderel.xgnyydc.fragment;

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

import com.alibaba.fastjson.JSON;
import com.google.zxing.QRCodeEncoder;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quaderel.xgnyydc.DataSave;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.adpter.SimpleBaseAdapter;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.book.Book;
import com.quaderel.xgnyydc.entity.AppShare;
import com.quaderel.xgnyydc.http.AsyncHttpPost;
import com.quaderel.xgnyydc.user.AppTuijian;
import com.quaderel.xgnyydc.user.UserCenterItem;
import com.quaderel.xgnyydc.user.UserInfo;
import com.quaderel.xgnyydc.util.SharedUtils;
import com.quaderel.xgnyydc.util.Transformfunc;
import com.quaderel.xgnyydc.view.BaseDialog;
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

@ContentView(R.layout.fragment_user_center)
public class HomeMyFragment extends BaseFragment {
    @ViewInject(R.id.logo_iv)
    private ImageView logo_iv;
    @ViewInject(R.id.useroff_bt)
    private Button useroff_bt;
    @ViewInject(R.id.version_tv)
    private TextView version_tv;
    @ViewInject(R.id.name_tv)
    private TextView name_tv;
    @ViewInject(R.id.logout_bt)
    private Button logout_bt;
    @ViewInject(R.id.listview)
    ListViewForScrollView listview;
    @ViewInject(R.id.listview2)
    ListViewForScrollView listview2;
    /**
     * This list is shared state. initData fills it, ListViewAdapter displays the same reference,
     * and appsHandler appends to it. It is only created when a stored user string exists, and
     * appsHandler's addAll relies on that.
     */
    private ArrayList<UserCenterItem> UserCenterItems;
    /**
     * Kept as a field so appsHandler can call notifyDataSetChanged after appending the server
     * rows.
     */
    private ListViewAdapter listViewAdapter;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    /**
     * Used only by ListViewAdapter2 to load remote AppShare photos when m_olduser is set. It has
     * no fixed size, unlike the avatar options.
     */
    private ImageOptions imageOptions2;
    UserCenterItem m_useritemservice;
    @Override
    protected void initData() {
        super.initData();
        title_tv.setText("个人中心");
        // The corner radius is half the side, so the avatar is drawn as a circle. At density 2
        // this gives a 160 px square with an 80 px radius.
        ImageOptions options = new ImageOptions.Builder().setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                .setRadius(DensityUtil.dip2px(40)).setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();
        imageOptions2 = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.ic_launcher).build();
        version_tv.setText(String.format(Locale.getDefault(),"版本：%s  V%s","com.quaderel.xgnyydc","1.7.6"));
        // The book is parsed before the user check but is read only for the subtitle of the "更换课本"
        // row.
        Book book = JSON.parseObject(SharedUtils.getBook(getActivity()), Book.class);
        String usestr = SharedUtils.getUser(getActivity());
        // Nothing below runs when no user is stored, so neither list gets an adapter and both stay
        // empty.
        if (!usestr.equals("")) {
            UserInfo userInfo = JSON.parseObject(usestr, UserInfo.class);
            if(myuser.m_olduser) {
                x.image().bind(logo_iv, userInfo.getHeadimgurl(), options, null);
            }else{
                logo_iv.setImageResource(R.mipmap.ic_launcher);
            }
            // The display name joins the two ids. For example, id 12 and book_id 3 give "A12-B3".
            String username="A"+userInfo.getId()+"-B"+userInfo.getBook_id();
            name_tv.setText(username);
            // Rows keep the order in which they are added, which fixes their list positions. With
            // m_checkstatus false there are 11 rows. With it true only 6 remain: 更换课本, the two
            // policy rows, 联系我们, 用户练习音频设置 and 清除缓存.
            UserCenterItems = new ArrayList<>();
            if(!myuser.m_checkstatus) {
                UserCenterItem userCenterItem = new UserCenterItem();
                userCenterItem.setTitle("APP激活");
                userCenterItem.setTitle2("");
                // The class name must be fully qualified because the adapter loads it with
                // Class.forName on tap. A wrong name throws ClassNotFoundException, which is
                // caught, so the tap does nothing.
                userCenterItem.setClassname("com.quaderel.xgnyydc.alipay.PayDemoActivity");
                UserCenterItems.add(userCenterItem);
            }
            UserCenterItem userCenterItem = new UserCenterItem();
            userCenterItem.setTitle("更换课本");
            if(myuser.m_olduser) {
                // The subtitle depends on m_olduser: it shows only the book name when set, and the
                // name plus grade otherwise.
                userCenterItem.setTitle2(book.getName());
            }else{
                userCenterItem.setTitle2(book.getName()+" "+book.getGrade());
            }
            userCenterItem.setClassname("com.quaderel.xgnyydc.book.BookDetailActivity");
            UserCenterItems.add(userCenterItem);
            if(!myuser.m_checkstatus) {
                UserCenterItem userCenterItem2 = new UserCenterItem();
                userCenterItem2.setTitle("我的订单");
                userCenterItem2.setTitle2("");
                userCenterItem2.setClassname("com.quaderel.xgnyydc.user.UserOrderActivity");
                UserCenterItems.add(userCenterItem2);
                UserCenterItem userCenterItem3 = new UserCenterItem();
                userCenterItem3.setTitle("重新登录");
                userCenterItem3.setTitle2("");
                userCenterItem3.setClassname("com.quaderel.xgnyydc.user.ReloginActivity");
                UserCenterItems.add(userCenterItem3);
            }
            UserCenterItem userCenterItem5 = new UserCenterItem();
            userCenterItem5.setTitle("用户服务协议");
            userCenterItem5.setTitle2("");
            userCenterItem5.setClassname("com.quaderel.xgnyydc.user.UserXieyiActivity");
            UserCenterItems.add(userCenterItem5);
            UserCenterItem userCenterItem6 = new UserCenterItem();
            userCenterItem6.setTitle("用户隐私政策");
            userCenterItem6.setTitle2("");
            userCenterItem6.setClassname("com.quaderel.xgnyydc.user.UserYinsiActivity");
            UserCenterItems.add(userCenterItem6);
            UserCenterItem userCenterItem7 = new UserCenterItem();
            userCenterItem7.setTitle("联系我们");
            userCenterItem7.setTitle2("");
            userCenterItem7.setClassname("com.quaderel.xgnyydc.user.ContactUsActivity");
            UserCenterItems.add(userCenterItem7);
            UserCenterItem userCenterItem8 = new UserCenterItem();
            userCenterItem8.setTitle("用户练习音频设置");
            userCenterItem8.setTitle2("");
            userCenterItem8.setClassname("com.quaderel.xgnyydc.set.SettingsActivity");
            UserCenterItems.add(userCenterItem8);
            UserCenterItem userCenterItem9 = new UserCenterItem();
            userCenterItem9.setTitle("清除缓存");
            userCenterItem9.setTitle2("");
            userCenterItem9.setClassname("com.quaderel.xgnyydc.set.ClearActivity");
            UserCenterItems.add(userCenterItem9);
            if (!myuser.m_checkstatus) {
                UserCenterItem userCenterItem4 = new UserCenterItem();
                userCenterItem4.setTitle("下载更新");
                userCenterItem4.setTitle2("");
                // Builds the signed query for the download row. The parameter map, including a
                // 6-character nonce and the current time, goes to Transformfunc.Signal, and its
                // result is appended to the base address. If signing throws, sign stays empty and
                // the bare base address is used.
                String nonce = Transformfunc.getNumSmallLetter(6);
                Map<String, String> map = new HashMap<>();
                map.put("innerversion", "10700600");
                map.put("appid", "com.quaderel.xgnyydc");
                map.put("userid", String.valueOf(myuser.m_ID));
                map.put("appversion", String.valueOf(107006));
                map.put("api", "3");
                // Dividing by 1000 turns milliseconds into seconds, and the value is then narrowed
                // to int before being stored as text.
                map.put("time", String.valueOf((int) (System.currentTimeMillis() / 1000)));
                map.put("funcid", String.valueOf(99));
                map.put("nonce", nonce);
                String sign = "";
                try {
                    sign = Transformfunc.Signal(map, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a link is set, with no class name, so on click the adapter takes the
                // ACTION_VIEW branch for this row.
                userCenterItem4.setLink("https://app.service.example/v3/Ufiles/downloadmax" + sign);
                UserCenterItems.add(userCenterItem4);
            }
            if (!myuser.m_checkstatus) {
                UserCenterItem userCenterItem10 = new UserCenterItem();
                // Neither a class name nor a link is set. The adapter reaches its share code only
                // through the exact title "推荐给朋友", so renaming it here also needs a matching
                // change there.
                userCenterItem10.setTitle("推荐给朋友");
                userCenterItem10.setTitle2("");
                UserCenterItems.add(userCenterItem10);
            }
            listViewAdapter = new ListViewAdapter(getActivity(), UserCenterItems);
            listview.setAdapter(listViewAdapter);
            // When m_olduser is set, more rows come from the server through AsyncHttpPost and
            // arrive in appsHandler. Otherwise the share list is built locally, and only when
            // m_checkstatus is false.
            if(myuser.m_olduser) {
                AsyncHttpPost.getInstance(appsHandler).app();
            }else{
                if(!myuser.m_checkstatus) {
                    ArrayList<AppShare> appShares = new ArrayList<>();
                    AppShare appShare = new AppShare();
                    appShare.setInfo(getString(R.string.app_name) + "App");
                    // The photo is left empty because, for this branch, ListViewAdapter2 reads the
                    // QR file from disk instead of the photo field.
                    appShare.setPhoto("");
                    String filepath = MyApplication.getInstance().getFilesDir() + "/img_appqcode.jpg";
                    File file = new File(filepath);
                    // The QR image is generated only while the cache file is absent, so later
                    // visits reuse it. An IOException is swallowed, and the adapter then decodes
                    // whatever the file holds.
                    if (!file.exists()) {
                        try {
                            if(file.createNewFile()) {
                                // Encodes a 300 px black QR bitmap and passes the launcher icon as
                                // the encoder's fourth argument.
                                Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode("https://app.service.example/Ufiles/wxlink?appid=com.quaderel.xgnyydc&source=com.quaderel.xgnyydc", 300
                                        , Color.BLACK, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                                FileOutputStream fos = new FileOutputStream(file);
                                // The file is written as JPEG at quality 100. ListViewAdapter2
                                // decodes this same path, so the two path strings must stay
                                // identical.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                                fos.close();
                            }
                        } catch (IOException e) {
                        }

                    }
                    // A single AppShare row is added, so listview2 shows one entry built from the
                    // app name.
                    appShares.add(appShare);
                    ListViewAdapter2 listViewAdapter2 = new ListViewAdapter2(getActivity(), appShares);
                    listview2.setAdapter(listViewAdapter2);
                }
            }
        }
    }
    /**
     * Adds nothing to the base class's initView.
     */
    @Override
    protected void initView() {
        super.initView();
    }
    @Override
    protected void setListener() {
        super.setListener();
        // Account removal clears every value stored through SharedUtils, then waits 1000 ms before
        // AppExit. The Handler is bound to the looper of the thread running the dialog callback.
        useroff_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseDialog.getDialog(getActivity(), "注销账号",
                        "将删除用户所有信息及学习激活记录等，并退出应用，确定要注销账号吗", null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                SharedUtils.clearAll(MyApplication.getInstance());
                                new Handler().postDelayed(new Runnable(){
                                    public void run() {
                                        MyApplication.getInstance().AppExit();
                                    }
                                }, 1000);
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        });
        // Unlike useroff_bt, this button exits at once and leaves the stored user and book data in
        // place.
        logout_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseDialog.getDialog(getActivity(), "退出App",
                        "确定要退出吗", null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                MyApplication.getInstance().AppExit();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * Bound to the main looper so it can update the list and adapter directly. Both code 17 and
     * code -17 go on to request app_share, so the share list is requested whether or not this step
     * returned rows. Any other code ends the sequence.
     */
    Handler appsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 17) {
                    AppTuijian  appTuijian = (AppTuijian) msg.obj;
                    if (appTuijian != null) {
                        // The regex "\\\\" matches one literal backslash, so escaped quotes become
                        // plain. For example, [{\"title\":\"X\"}] becomes [{"title":"X"}] before
                        // it is parsed as an array of UserCenterItem.
                        appTuijian.setContent(appTuijian.getContent().replaceAll("\\\\", ""));
                        ArrayList<UserCenterItem> userCenterItems = (ArrayList<UserCenterItem>) JSON.parseArray(appTuijian.getContent(), UserCenterItem.class);
                        // The server rows go after the local rows and usually carry a class name
                        // or link that the adapter's click dispatch uses. Titles not known to the
                        // adapter get the default icon.
                        UserCenterItems.addAll(userCenterItems);
                        listViewAdapter.notifyDataSetChanged();
                    }
                    AsyncHttpPost.getInstance(appShareHandler).app_share();
                } else if (msg.what == -17) {
                    AsyncHttpPost.getInstance(appShareHandler).app_share();
                }
            }
        }
    };
    /**
     * For code 38, a non-empty AppShare list is saved as JSON through SharedUtils and replaces
     * listview2's adapter. A null or empty list leaves the current share row in place.
     */
    Handler appShareHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 38) {
                    ArrayList<AppShare> appShares = (ArrayList<AppShare>) msg.obj;
                    if (appShares != null&&appShares.size()>0) {
                        SharedUtils.putAppShares(getActivity(), JSON.toJSONString(appShares));
                        ListViewAdapter2 listViewAdapter2 = new ListViewAdapter2(getActivity(), appShares);
                        listview2.setAdapter(listViewAdapter2);
                    }
                }
            }
        }
    };
    /**
     * A view holder that caches the four child views of a row so recycled rows skip findViewById.
     * Both adapters use it because their layouts share the same ids.
     */
    public static class TextViewTag {
        public TextView textView, textView2, textView3;
        public ImageView imageView;

        public TextViewTag(TextView textView, TextView textView2, TextView textView3, ImageView imageView) {
            this.textView = textView;
            this.textView2 = textView2;
            this.textView3 = textView3;
            this.imageView = imageView;
        }
    }
    /**
     * Binds UserCenterItem rows and routes each tap according to which of the item's fields are
     * set.
     */
    private class ListViewAdapter extends SimpleBaseAdapter<UserCenterItem> {
        public ListViewAdapter(Context context, ArrayList<UserCenterItem> datas) {
            super(context, datas);
        }
        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes when rows are inserted before it.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewTag tag = null;
            // A new row is inflated and tagged only when no recycled view is offered. Otherwise
            // the cached holder is reused, which requires that every convertView came from this
            // adapter.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.userceter_list_item, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.tv);
                TextView textView2 = (TextView) convertView.findViewById(R.id.tv2);
                TextView textView3 = (TextView) convertView.findViewById(R.id.tv3);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.icon_iv);
                tag = new TextViewTag(textView, textView2, textView3, imageView);
                convertView.setTag(tag);
            } else {
                tag = (TextViewTag) convertView.getTag();
            }
            final UserCenterItem  userCenterItem = datas.get(position);
            tag.textView.setText(userCenterItem.getTitle());
            tag.textView2.setText(userCenterItem.getTitle2());
            // A null or empty third title hides its view with GONE so the row takes no space for
            // it. The text is also cleared so a recycled row shows nothing stale.
            if (userCenterItem.getTitle3() == null || userCenterItem.getTitle3().equals("")) {
                tag.textView3.setText("");
                tag.textView3.setVisibility(View.GONE);
            } else {
                tag.textView3.setText(userCenterItem.getTitle3());
                tag.textView3.setVisibility(View.VISIBLE);
            }

            // The icon is chosen by exact title text. Any other title, including "推荐给朋友" and the
            // rows added by appsHandler, falls through to user_app. Changing a title in initData
            // without changing it here changes that row's icon.
            if(userCenterItem.getTitle().equals("APP激活"))
                tag.imageView.setImageResource(R.mipmap.user_active);
            else
                if(userCenterItem.getTitle().equals("更换课本"))
                    tag.imageView.setImageResource(R.mipmap.user_kb);
                else
                    if(userCenterItem.getTitle().equals("重新登录"))
                        tag.imageView.setImageResource(R.mipmap.user_login);
                    else
                        if(userCenterItem.getTitle().equals("我的订单"))
                            tag.imageView.setImageResource(R.mipmap.user_order);
                        else
                            if(userCenterItem.getTitle().equals("联系我们"))
                                tag.imageView.setImageResource(R.mipmap.user_us);
                            else
                                if(userCenterItem.getTitle().equals("用户服务协议"))
                                    tag.imageView.setImageResource(R.mipmap.user_xy);
                                else
                                    if(userCenterItem.getTitle().equals("用户隐私政策"))
                                        tag.imageView.setImageResource(R.mipmap.user_yinsi);
                                    else
                                        if(userCenterItem.getTitle().equals("用户练习音频设置"))
                                            tag.imageView.setImageResource(R.mipmap.user_lx_audio);
                                        else
                                            if(userCenterItem.getTitle().equals("清除缓存"))
                                                tag.imageView.setImageResource(R.mipmap.user_clear);
                                            else
                                                if(userCenterItem.getTitle().equals("下载更新"))
                                                    tag.imageView.setImageResource(R.mipmap.user_download);
                                                else
                                                    tag.imageView.setImageResource(R.mipmap.user_app);
            // The listener is set on every bind, so a recycled view drops its old item. Dispatch
            // order is: class name first, then link, then the share title. A row with none of
            // these does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (userCenterItem.getClassname() == null || userCenterItem.getClassname().equals("")) {
                            if (userCenterItem.getLink() == null || userCenterItem.getLink().equals("")) {
                                //推荐给朋友
                                if(userCenterItem.getTitle().equals("推荐给朋友")){
                                    // The API is created and registered with DataSave.wx_app_id
                                    // before sendReq, and the request needs that registration.
                                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(MyApplication.getInstance(), DataSave.wx_app_id, true);
                                    iwxapi.registerApp(DataSave.wx_app_id);
                                    WXWebpageObject webpage = new WXWebpageObject();
                                    webpage.webpageUrl = "https://mp.weixin.qq.com/s/p11jKFXQXDowwqzRa22gGQ";
                                    WXMediaMessage msg = new WXMediaMessage(webpage);
                                    msg.title = "推荐下载 ";
                                    msg.description = "推荐下载" + getString(R.string.app_name) + "App";
                                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                                    // The thumbnail is scaled to 96 x 96. The scaled copy is
                                    // recycled inside bmpToByteArray once its bytes are taken.
                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 96, 96, true);
                                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                                    // A fresh state is stored on myuser before sending: "Share"
                                    // followed by 8 random characters.
                                    myuser.m_WXstate = "Share" + Transformfunc.getNumSmallLetter(8);
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = buildTransaction("webpage");
                                    // WXSceneSession sends the page to a chat session rather than
                                    // to another scene.
                                    req.scene = SendMessageToWX.Req.WXSceneSession;
                                    req.message = msg;
                                    iwxapi.sendReq(req);
                                }
                            } else {
                                Uri uri = Uri.parse(userCenterItem.getLink());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        } else {
                            //直接类名跳转
                            Class cls = Class.forName(userCenterItem.getClassname());
                            // Starts the activity whose class name the item holds. The class must
                            // exist in the app, or the catch below absorbs the error.
                            startActivity(new Intent(getActivity(), cls));
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
        //构建一个用于请求的唯一标识
        private String buildTransaction(final String type) {
            // Adds the current milliseconds to the type. "webpage" becomes "webpage" followed by
            // those digits, and a null type gives the digits alone.
            return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
        }
        //Bitmap转换成比特数组
        private byte[] bmpToByteArray(final Bitmap bmp,boolean needRecycle){
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect. Recycling is safe only
            // after compress has written the bytes, which is why it comes after.
            bmp.compress(Bitmap.CompressFormat.PNG,100,output);
            if(needRecycle) {
                bmp.recycle();
            }
            byte[] result = output.toByteArray();
            try{
                output.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }
    }
    /**
     * Binds AppShare rows for listview2 using the same holder and ids as ListViewAdapter.
     */
    private class ListViewAdapter2 extends SimpleBaseAdapter<AppShare> {
        public ListViewAdapter2(Context context, ArrayList<AppShare> datas) {
            super(context, datas);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewTag tag = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.userceter_list_item2, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.tv);
                TextView textView2 = (TextView) convertView.findViewById(R.id.tv2);
                TextView textView3 = (TextView) convertView.findViewById(R.id.tv3);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.icon_iv);
                tag = new TextViewTag(textView, textView2, textView3, imageView);
                convertView.setTag(tag);
            } else {
                tag = (TextViewTag) convertView.getTag();
            }
            AppShare appShare = datas.get(position);
            tag.textView.setText(appShare.getInfo());
            // With m_olduser set, the photo is loaded from its address using imageOptions2.
            // Otherwise the cached QR file is decoded, and BitmapFactory.decodeFile returns null
            // for a missing or unreadable file, which leaves the image empty.
            if(myuser.m_olduser) {
                x.image().bind(tag.imageView, appShare.getPhoto(), imageOptions2, null);
            }else{
                String filepath=MyApplication.getInstance().getFilesDir() +"/img_appqcode.jpg";
                tag.imageView.setImageBitmap(BitmapFactory.decodeFile(filepath));
            }
            return convertView;
        }
    }
    /**
     * Sets up the status bar with colour transform and keyboard handling both disabled.
     */
    @Override
    public void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).statusBarColorTransformEnable(false).keyboardEnable(false).init();
    }
    /**
     * Left empty, so showing or hiding this fragment does not rebuild or refresh either list.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    }
}
