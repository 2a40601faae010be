/*
 * Shows a WeChat and an Alipay payment QR code for the current book and then checks whether
 * payment went through. onCreate reuses the bitmaps stored on myuser if they are fresh and match
 * this user and book; otherwise it asks for the WeChat code, and payHandler2 then asks for the
 * Alipay code through payHandler. Each payment button waits two seconds, then queries its trade
 * and sends the reply to activeHandler (WeChat) or activeHandler3 (Alipay). On success the book
 * status becomes "1", an optional review dialog may appear, and gotoLoginActivity logs out and
 * opens the login screen; onResume follows the same path when the review flag is set.
 */
package com.quaderel.xgnyydc.alipay;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.LoginActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.book.Book;

import com.gyf.immersionbar.ImmersionBar;
import com.google.zxing.QRCodeEncoder;
import app.device.SharedPrefsUtil;
import app.device.DeviceUtils;
import app.network.api.ApiClient;
import app.word.ui.dialog.DialogUtil;
import app.word.ui.dialog.ToastUtil;
import app.data.json.JsonUtil;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_by_qcode)
public class PayByQrcodeActivity extends BaseActivity {

    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.bt1)
    private Button bt1;//微信支付
    @ViewInject(R.id.bt2)
    private Button bt2;//支付宝支付
    @ViewInject(R.id.iv)
    private ImageView iv;//微信支付二维码
    @ViewInject(R.id.iv2)
    private ImageView iv2;//支付宝支付二维码

    private String m_saleprice;
    private Dialog dialog2;

    /**
     * Handles the Alipay QR reply, message code 113, whose obj is a JSONArray of code, status,
     * order URL and QR content. On code 0 and "success" it draws a 300 px black code with the
     * fb_icon logo and stores it on myuser; any other message code only shows a toast.
     */
    public Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 113://支付宝付款二维码
                        JSONArray result = (JSONArray) msg.obj;
                        if (result != null) {
                            int code = result.optInt(0, -1);
                            String status = result.optString(1, "");
                            // Written before the success check, so a failed reply still replaces
                            // the stored URL, and an empty third element makes bt2 report that
                            // there is no payment info.
                            myuser.aliPayUrl = result.optString(2, "");
                            String qrcodeContent = result.optString(3, "");
                            if (code == 0 && status.equalsIgnoreCase("success")) {
                                Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(qrcodeContent, 300, Color.BLACK,
                                        BitmapFactory.decodeResource(getResources(), R.mipmap.fb_icon));
                                iv2.setImageBitmap(bitmap);

                                myuser.aliPayBitmap = bitmap;
                                // Both handlers write the same createTime, so the later Alipay
                                // write decides the cache age that onCreate checks.
                                myuser.createTime = System.currentTimeMillis();
                            }
                        }
                        break;

                    default:
                        ToastUtil.show("支付宝二维码生成异常！");
                        break;
                }
            }
        }
    };

    /**
     * Handles the WeChat QR reply, message code 112, in the same array layout as payHandler,
     * drawing the code with the wx_icon logo.
     */
    public Handler payHandler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 112://微信付款二维码
                        JSONArray result = (JSONArray) msg.obj;
                        if (result != null) {
                            int code = result.optInt(0, -1);
                            String status = result.optString(1, "");
                            myuser.wxPayUrl = result.optString(2, "");
                            String qrcodeContent = result.optString(3, "");
                            if (code == 0 && status.equalsIgnoreCase("success")) {
                                Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(qrcodeContent, 300, Color.BLACK,
                                        BitmapFactory.decodeResource(getResources(), R.mipmap.wx_icon));
                                iv.setImageBitmap(bitmap);

                                myuser.wxPayBitmap = bitmap;
                                myuser.createTime = System.currentTimeMillis();
                            }
                        }

                        // The Alipay request is made only after a 112 reply arrives, whether or
                        // not WeChat succeeded, so the two requests run one after the other.
                        // m_saleprice was set in onCreate before the WeChat request; with any
                        // other message code, no Alipay code is requested and iv2 stays empty.
                        ApiClient.getInstance(payHandler).getAliPayCode(myuser.bookId, m_saleprice);
                        break;

                    default:
                        ToastUtil.show("微信二维码生成异常！");
                        break;
                }
            }
        }
    };

    /**
     * Handles the WeChat trade query, message code 114; the array holds status, remind flag,
     * remind title and remind message, and only the exact status "SUCCESS" counts as paid.
     */
    public Handler activeHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 114:
                        JSONArray result = (JSONArray) msg.obj;
                        if (result != null) {
                            String status = result.optString(0, "");
                            // Defaults to 0 when missing, which skips the review dialog.
                            int remind = result.optInt(1, 0);
                            String remind_title = result.optString(2, "");
                            String remind_message = result.optString(3, "");

                            if (status.equals("SUCCESS")) {
                                SharedPrefsUtil.setBookStatus(PayByQrcodeActivity.this, "1");//充值成功
                                ToastUtil.showLong("已成功激活，感谢您的使用！");

                                // The dialog appears only when remind is 1 and both texts are
                                // non-empty; otherwise the login screen follows after 2000 ms.
                                if (remind == 1 && !TextUtils.isEmpty(remind_title) && !TextUtils.isEmpty(remind_message)) {
                                    String[] buttonTexts = {"取消", "去商店好评"};
                                    DialogUtil.showDialog(PayByQrcodeActivity.this, remind_title, remind_message, buttonTexts, new DialogUtil.DialogListener() {

                                        @Override
                                        public void onButtonClicked(Dialog dialog, int position, Object tag) {
                                            // Position 1 is the second button text. Instead of
                                            // leaving now, it sets the shouldGoLogin flag, so
                                            // onResume sends the user to login when they come back
                                            // from the store.
                                            if (position == 1) {//去好评
                                                SharedPrefsUtil.setShouldGoLogin(PayByQrcodeActivity.this, 1);
                                                DeviceUtils.openAppStoreComment(PayByQrcodeActivity.this);
                                            } else //取消
                                                gotoLoginActivity(1000);
                                        }

                                        @Override
                                        public void onCancelDialog(Dialog dialog, Object tag) {
                                            gotoLoginActivity(1000);
                                        }

                                    }, false, true, null);
                                } else
                                    gotoLoginActivity(2000);
                            } else {
                                // A non-success status also logs out and opens login, just like a
                                // missing result array.
                                ToastUtil.showLong("支付未成功，请稍后再试。");
                                gotoLoginActivity(2000);
                            }
                        } else {
                            ToastUtil.showLong("支付未成功，请稍后再试。");
                            gotoLoginActivity(2000);
                        }
                        break;

                    default:
                        // Any other message code only shows a toast; the user stays on this screen
                        // and can press the button again.
                        ToastUtil.showLong("未支付或系统延迟请稍后重试！");
                        break;
                }
            }
        }
    };
    /**
     * Handles the Alipay trade query, message code 115, in the same array layout, but accepts
     * TRADE_SUCCESS, TRADE_FINISHED or SUCCESS as paid.
     */
    public Handler activeHandler3 = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 115:
                        JSONArray result = (JSONArray) msg.obj;
                        if (result != null) {
                            String status = result.optString(0, "");
                            int remind = result.optInt(1, 0);
                            String remind_title = result.optString(2, "");
                            String remind_message = result.optString(3, "");

                            if (status.equals("TRADE_SUCCESS") || status.equals("TRADE_FINISHED") || status.equals("SUCCESS")) {
                                SharedPrefsUtil.setBookStatus(PayByQrcodeActivity.this, "1");//充值成功
                                ToastUtil.showLong("已成功激活，感谢您的使用！");

                                if (remind == 1 && !TextUtils.isEmpty(remind_title) && !TextUtils.isEmpty(remind_message)) {
                                    String[] buttonTexts = {"取消", "去商店好评"};
                                    DialogUtil.showDialog(PayByQrcodeActivity.this, remind_title, remind_message, buttonTexts, new DialogUtil.DialogListener() {

                                        @Override
                                        public void onButtonClicked(Dialog dialog, int position, Object tag) {
                                            if (position == 1) {//去好评
                                                SharedPrefsUtil.setShouldGoLogin(PayByQrcodeActivity.this, 1);
                                                DeviceUtils.openAppStoreComment(PayByQrcodeActivity.this);
                                            } else //取消
                                                gotoLoginActivity(1000);
                                        }

                                        @Override
                                        public void onCancelDialog(Dialog dialog, Object tag) {
                                            gotoLoginActivity(1000);
                                        }

                                    }, false, true, null);
                                } else
                                    gotoLoginActivity(2000);
                            } else {
                                ToastUtil.showLong("支付未成功，请稍后再试。");
                                gotoLoginActivity(2000);
                            }
                        } else {
                            ToastUtil.showLong("支付未成功，请稍后再试。");
                            gotoLoginActivity(2000);
                        }
                        break;

                    default:
                        ToastUtil.showLong("未支付或系统延迟请稍后重试！");
                        break;
                }
            }
        }
    };


    /**
     * After mills milliseconds, clears the app ads value, logs out and starts LoginActivity,
     * without finishing this activity. Callers pass 1000 after a dialog choice or on resume, and
     * 2000 otherwise.
     */
    private void gotoLoginActivity(int mills) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                SharedPrefsUtil.setAppAds(PayByQrcodeActivity.this, "");
                MyApplication.getInstance().logout();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }

        }, mills);
    }

    @Override
    public void initImmersionBar() {
        // Offsets the toolbar below the status bar and lets the layout adjust for the keyboard.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.toolbar);
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.init();
    }

    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        title_tv.setText("扫描二维码支付");

        long now = System.currentTimeMillis();
        // For userId 7 and bookId 42 this gives "U7B42A"; both stored order URLs must contain it,
        // so codes made for another user or book are not reused.
        String idx = "U" + myuser.userId + "B" + myuser.bookId + "A";
        boolean b1 = !TextUtils.isEmpty(myuser.wxPayUrl) && myuser.wxPayUrl.contains(idx);
        boolean b2 = !TextUtils.isEmpty(myuser.aliPayUrl) && myuser.aliPayUrl.contains(idx);
        boolean b3 = myuser.wxPayBitmap != null;
        boolean b4 = myuser.aliPayBitmap != null;
        // cached QR codes are reused for 90 minutes
        boolean b5 = (now - myuser.createTime) < (60 * 60 * 1000 + 30 * 60 * 1000);

        // All five checks must hold; if any one fails, both codes are requested again, not just
        // the stale one.
        boolean hasCacheOrder = b1 && b2 && b3 && b4 && b5;
        if (hasCacheOrder) {
            iv.setImageBitmap(myuser.wxPayBitmap);
            iv2.setImageBitmap(myuser.aliPayBitmap);
        } else {
            // The sale price comes from the book JSON in shared preferences and is set only on
            // this path, which is the only path that leads to payHandler2 reading it.
            m_saleprice = JsonUtil.fromJson(SharedPrefsUtil.getBook(this), Book.class).getSale_price();
            ApiClient.getInstance(payHandler2).getWxPayCode(myuser.bookId, m_saleprice);//微信付款码
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, including the first one after onCreate, so a flag left at 1
        // redirects to login right away.
        int shouldGoLogin = SharedPrefsUtil.getShouldGoLogin(PayByQrcodeActivity.this);
        if (shouldGoLogin == 1)
            gotoLoginActivity(1000);
    }

    @Override
    public void setListener() {
        super.setListener();

        left_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes only this screen; a query already posted still delivers to its handler.
                finish();
            }
        });

        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The URL is read at click time, so pressing before the QR reply arrives shows the
                // no-payment-info toast.
                String wxPayUrl = myuser.wxPayUrl;
                if (wxPayUrl != null && wxPayUrl.length() > 0) {//微信
                    dialog2 = showWaitDialog("支付结果确认中...", false, null);
                    // After 2000 ms the wait dialog is closed and the trade query is sent; dialog2
                    // is shared by both buttons, hence the null and showing check.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (dialog2 != null && dialog2.isShowing())
                                dialog2.dismiss();

                            // Reads myuser.wxPayUrl again when the delay ends, not the value
                            // checked at click time.
                            ApiClient.getInstance(activeHandler).queryWxPayTrade(myuser.bookId, myuser.wxPayUrl);
                        }
                    }, 2000);
                } else
                    ToastUtil.show("没有付款信息！");
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String aliPayUrl = myuser.aliPayUrl;
                if (aliPayUrl != null && aliPayUrl.length() > 0) {//支付宝
                    dialog2 = showWaitDialog("支付结果确认中...", false, null);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (dialog2 != null && dialog2.isShowing())
                                dialog2.dismiss();

                            // Like the WeChat query, this uses myuser.aliPayUrl as it stands when
                            // the delay ends, and the reply goes to activeHandler3.
                            ApiClient.getInstance(activeHandler3).queryAliPayTrade(myuser.bookId, myuser.aliPayUrl);
                        }
                    }, 2000);
                } else
                    ToastUtil.show("没有付款信息！");
            }
        });
    }

}
