/*
 * Drives a login or re-login screen where the user picks WeChat or Alipay, authorizes through that
 * SDK, and is then routed by the payment records the server returns. Clicks call ApiClient
 * methods, whose replies come back to appinfoHandler as Message codes. Alipay authorization runs
 * on a worker thread and posts its result to aliHandler, which then either stores the user id or
 * asks the server for payment data. m_fakelogin, read from the "logintype" extra in onCreate,
 * decides in each success path whether to store the identity and restart LoginActivity or to look
 * up payment records. Positive codes carry JSONArray data, and negative codes become error toasts.
 */
package com.quaderel.xgnyydc.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.LoginActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;

import java.util.Map;

import com.gyf.immersionbar.ImmersionBar;
import app.payment.dialog.PaidRecordDialog;
import app.payment.dialog.QrLoginDialog;
import app.device.SharedPrefsUtil;
import app.device.DeviceUtils;
import app.model.PayAuthResult;
import app.network.api.ApiClient;
import app.word.ui.dialog.ToastUtil;
import app.ui.HtmlUtils;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 重新登录页面
 */
@ContentView(R.layout.activity_user_relogin)
public class ReloginActivity extends BaseActivity {
    /**
     * Filled by the xUtils ViewInject annotation from the layout named in ContentView; each of
     * these view fields is null until injection has run.
     */
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.tvWelcome)
    private TextView tvWelcome;
    @ViewInject(R.id.tvPolicy)
    private TextView tvPP;
    @ViewInject(R.id.tvInfo)
    private TextView tvInfo;
    @ViewInject(R.id.rgLogintype)
    private RadioGroup m_rgLogintype;
    @ViewInject(R.id.tvCodeLogin)
    private TextView m_tvCodeLogin;
    @ViewInject(R.id.btLogin)
    private Button btLogin;
    @ViewInject(R.id.btCancel)
    private Button btCancel;

    /**
     * True when the launching Intent passes "logintype" equal to "1". It switches the title, the
     * state prefix and what happens after a successful WeChat or Alipay authorization.
     */
    private boolean m_fakelogin;

    /**
     * Static, and rebuilt and registered on every onCreate; the WeChat branch of the login button
     * uses it directly, so it must be set before that click.
     */
    public static IWXAPI WXapi;

    /**
     * Only SDK_AUTH_FLAG is checked by aliHandler, where it tags the Message built by the Alipay
     * worker thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    /**
     * After the base setup, fills the welcome and policy texts and wires the login, cancel and
     * QR-code controls.
     */
    @Override
    public void initView() {
        super.initView();
        tvWelcome.setText("欢迎使用" + getString(R.string.app_name) + "。");
        tvPP.getPaint().setAntiAlias(true);
        // Span ranges count chars: 您可以阅读完整版 takes 0..7, so 用户协议 is [8,12), 和 is 12 and 隐私政策 is
        // [13,17). Changing the wording means recounting these ends.
        SpannableString span = new SpannableString("您可以阅读完整版用户协议和隐私政策");
        span.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each clickable span covers the same range as its bold span; type 1 opens the user
        // agreement and type 2 the privacy policy.
        span.setSpan(new PolicyLinkSpan(1), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new PolicyLinkSpan(2), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPP.setText(span);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; the
        // transparent highlight hides the selection color on tap.
        tvPP.setMovementMethod(LinkMovementMethod.getInstance());
        tvPP.setHighlightColor(getResources().getColor(android.R.color.transparent));

        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh state on every click is the "UserLogin" or "ReLogin" prefix plus 8
                // random alphanumerics, so "ReLogin" plus 8 chars gives a 15-char value. The same
                // value is sent as the WeChat request state.
                myuser.state = (m_fakelogin ? "UserLogin":"ReLogin")+DeviceUtils.randomAlphanumeric(8);

                if(m_rgLogintype.getCheckedRadioButtonId() == R.id.rbWX) {
                    // Keeps the current login mode before switching to the chosen provider.
                    myuser.savedLoginMode = myuser.loginMode;
                    dialog = showWaitDialog("正在打开微信...", true, null);
                    // If WeChat is missing or too old, the helper toasts the reason and no request
                    // is sent.
                    if (isWXAppInstalledAndSupported(WXapi)) {
                        // send oauth request
                        final SendAuth.Req req = new SendAuth.Req();
                        // snsapi_userinfo asks WeChat for a user-info authorization. sendReq hands
                        // off to the WeChat app and returns at once, so the wait dialog is closed
                        // right after.
                        req.scope = "snsapi_userinfo";
                        req.state = myuser.state;
                        WXapi.sendReq(req);
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    }
                } else if(m_rgLogintype.getCheckedRadioButtonId() == R.id.rbALI) {
                    myuser.savedLoginMode = myuser.loginMode;
                    // The reply goes through appinfoHandler, where code 124 carries the string
                    // passed to the Alipay SDK.
                    ApiClient.getInstance(appinfoHandler).getAliAuth();
                } else ToastUtil.show("请选择登录方式。");
            }
        });
        // Declining here ends the whole app through MyApplication rather than just closing this
        // screen.
        btCancel.setText("拒绝并退出");
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().exit();
            }
        });
        // The QR-code link starts hidden and is shown only while the WeChat option is checked. Its
        // click rechecks that option before asking the server for QR data, which code 123 turns
        // into a scan dialog.
        m_tvCodeLogin.setVisibility(View.INVISIBLE);
        m_tvCodeLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {if(m_rgLogintype.getCheckedRadioButtonId() == R.id.rbWX) ApiClient.getInstance(appinfoHandler).getWxQrCode();} });
        m_rgLogintype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ReloginActivity.this.m_tvCodeLogin.setVisibility(checkedId==R.id.rbWX ? View.VISIBLE:View.INVISIBLE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than "1", including a missing extra, gives the re-login mode.
        m_fakelogin = "1".equals(getIntent().getStringExtra("logintype"));
        title_tv.setText(m_fakelogin? "登录":"重新登录");

        // Requests the info text; the reply is handled by appinfoHandler.
        ApiClient.getInstance(appinfoHandler).getAppInfo();

        // Creates the WeChat API with HtmlUtils.titleText as the app id and signature checking on,
        // then registers that id so sendReq can reach WeChat.
        WXapi = WXAPIFactory.createWXAPI(this, HtmlUtils.titleText, true);
        WXapi.registerApp(HtmlUtils.titleText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setListener(){
        super.setListener();

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // 处理接口返回结果的消息句柄
    public Handler appinfoHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so views can be updated directly. msg.what picks the branch,
        // and msg.obj holds a JSONArray for the positive codes.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    // Shows the first string of the first inner array, so [["text", ...]] sets
                    // "text"; a null array gives an error toast instead.
                    case 121:
                        JSONArray info = (JSONArray)msg.obj;
                        if(info != null) {
                            String imgshow = info.optJSONArray(0).optString(0);
                            tvInfo.setText(imgshow);
                        } else ToastUtil.show("解析简要说明失败！");
                        break;
                    // Expects [qrdata, appId, pkgName]. The dialog reports the scan result, and
                    // only a WechatAuth_Err_OK code is sent on to findWxPay.
                    case 123:
                        info = (JSONArray)msg.obj;
                        if (info != null) {
                            String qrdata = info.optString(0);
                            String appId = info.optString(1);
                            String pkgName = info.optString(2);
                            new QrLoginDialog(ReloginActivity.this, qrdata, appId, pkgName, new QrLoginDialog.AuthCallback() {
                                @Override
                                public void onResult(OAuthErrCode errorCode, String code) {
                                    if (errorCode == OAuthErrCode.WechatAuth_Err_OK)
                                        ApiClient.getInstance(appinfoHandler).findWxPay(code);
                                    else ToastUtil.show("未正常扫码授权。");
                                }}).show();
                        } else ToastUtil.show("解析微信二维码信息失败！");
                        break;
                    // authV2 blocks until the user finishes, so it runs on a new thread. Its
                    // result map is posted to aliHandler, which brings it back to the main thread.
                    case 124:
                        final String authInfo = ((JSONArray)msg.obj).optString(0, "");

                        Runnable authRunnable = new Runnable() {
                            @Override
                            public void run() {
                                AuthTask authTask = new AuthTask(ReloginActivity.this);
                                Map<String, String> result = authTask.authV2(authInfo,true);
                                Message msg = new Message();
                                msg.what = SDK_AUTH_FLAG;
                                msg.obj = result;
                                aliHandler.sendMessage(msg);
                            }
                        };
                        Thread authThread = new Thread(authRunnable);
                        authThread.start();
                        break;
                    // Scans inner arrays of [sum, time] and keeps the first pair where both are
                    // positive, so [[0,5],[30,100]] yields sum 30 and time 100. Such a pair opens
                    // the paid-record dialog with the whole array; otherwise ads are cleared, the
                    // user is logged out and LoginActivity is started for guest use.
                    case 125: {
                        info = (JSONArray)msg.obj;
                        int paysum = 0, paytime = 0;
                        if (info != null) {
                            for (int idx = 0; idx < info.length(); ++idx) {
                                JSONArray payinfo = info.optJSONArray(idx);
                                int sum = payinfo.optInt(0, 0), time = payinfo.optInt(1, 0);
                                if (sum > 0 && time > 0) {
                                    paysum = sum;
                                    paytime = time;
                                    break;
                                }
                            }
                        }
                        if (paysum > 0 && paytime > 0) {
                            PaidRecordDialog dialog = new PaidRecordDialog(ReloginActivity.this, info);
                            dialog.show2();
                        } else {
                            // 当前没有付费，返回登录界面
                            ToastUtil.show("登录成功。您还没有付费，将以访客（Guest）身份使用App。");
                            SharedPrefsUtil.setAppAds(getApplicationContext(), "");
                            MyApplication.getInstance().logout();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    }
                    // In re-login mode this repeats the payment check of case 125 for the WeChat
                    // path. In m_fakelogin mode the array is instead read as the WeChat user
                    // record.
                    case 122:
                        info = (JSONArray)msg.obj;
                        if(m_fakelogin) {
                            if(info != null && info.length()>0) {
                                // The openid comes from index 8 of the first inner array. After
                                // storing it and clearing ads, logout and the LoginActivity start
                                // wait 1.5 s on the current thread's looper.
                                String openid = info.optJSONArray(0).optString(8,"");
                                ToastUtil.show("微信授权已成功，正在为您跳转...");
                                SharedPrefsUtil.setOpenId(getApplicationContext(), openid);
                                SharedPrefsUtil.setAppAds(getApplicationContext(), "");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyApplication.getInstance().logout();
                                        Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                                        startActivity(intent);
                                    }
                                }, 1500L);
                            } else ToastUtil.show("微信授权失败，请重试。");
                        } else {
                            int paysum = 0, paytime = 0;
                            if(info != null) {
                                for (int idx = 0; idx < info.length(); ++idx) {
                                    JSONArray payinfo = info.optJSONArray(idx);
                                    int sum = payinfo.optInt(0, 0), time = payinfo.optInt(1, 0);
                                    if (sum > 0 && time > 0) {
                                        paysum = sum;
                                        paytime = time;
                                        break;
                                    }
                                }
                            }
                            if (paysum > 0 && paytime > 0) {
                                PaidRecordDialog dialog = new PaidRecordDialog(ReloginActivity.this, info);
                                dialog.show2();
                            } else {
                                // 当前没有付费，返回登录界面
                                ToastUtil.show("登录成功。您还没有付费，将以访客（Guest）身份使用App。");
                                SharedPrefsUtil.setAppAds(getApplicationContext(), "");
                                MyApplication.getInstance().logout();
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                    // Negative codes name which request failed; any other unknown code gives the
                    // generic server error.
                    default:
                        String s = "服务器通信失败！";
                        if (msg.what == -121) s = "获取简要说明失败！";
                        else if (msg.what == -123) s = "获取微信二维码信息失败！";
                        else if (msg.what == -122) s = "微信获取付费信息失败。";
                        else if (msg.what == -124) s = "获取支付宝授权信息失败！";
                        else if (msg.what == -125) s = "支付宝获取付费信息失败。";
                        ToastUtil.show(s);
                        break;
                }
            }
        }
    };
    /**
     * Handles the map posted by the Alipay worker. Authorization counts as successful only when
     * resultStatus is "9000" and the result code is "200".
     */
    private final Handler aliHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_AUTH_FLAG) {
                PayAuthResult authResult = new PayAuthResult((Map<String, String>) msg.obj,true);
                String resultStatus = authResult.getResultStatus();
                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    // The result is an a=b&c=d string, and prefixing a fixed URL lets Uri parse it
                    // as a query. For example, "user_id=1&auth_code=x" gives user_id "1" and
                    // auth_code "x".
                    Uri parseUri = Uri.parse("https://login.example?" + authResult.getResult());
                    String alipayUserid = parseUri.getQueryParameter("user_id");
                    String authCode = parseUri.getQueryParameter("auth_code");
                    ToastUtil.show("支付宝授权已成功，正在为您跳转...");

                    // In m_fakelogin mode only the Alipay user id is stored, and after 1.5 s the
                    // app logs out and opens LoginActivity. Otherwise the user id and auth code go
                    // to findAliPay, whose reply arrives in appinfoHandler.
                    if (m_fakelogin) {
                        SharedPrefsUtil.setAliUserId(getApplicationContext(), alipayUserid);
                        SharedPrefsUtil.setAppAds(getApplicationContext(), "");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyApplication.getInstance().logout();
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }, 1500L);
                    } else ApiClient.getInstance(appinfoHandler).findAliPay(alipayUserid, authCode);
                } else {
                    // 其他状态值则为授权失败
                    ToastUtil.show("支付宝未能正常授权！");
                }
            }
        }
    };
    /**
     * Inner, not static, so onClick can start activities and updateDrawState can read resources
     * from the enclosing activity.
     */
    public class PolicyLinkSpan extends ClickableSpan {
        public final int linkType;

        public PolicyLinkSpan(int type) {
            this.linkType = type;
        }

        @Override
        public void onClick(View widget) {
            switch (linkType) {
            case 1://用户协议
                startActivity(new Intent(ReloginActivity.this, UserXieyiActivity.class)); break;
            case 2://隐私政策
                startActivity(new Intent(ReloginActivity.this, UserYinsiActivity.class)); break;
            }
        }

        /**
         * Draws the link in R.color.colorlink with an underline instead of the default link color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.colorlink));
            ds.setUnderlineText(true); //设置下划线
        }
    }

    /**
     * Toasts and returns false when WeChat is not installed or reports a supported API below the
     * required constant; otherwise it returns true.
     */
    private static boolean isWXAppInstalledAndSupported(IWXAPI api) {
        String errtxt = null;
        if (!api.isWXAppInstalled()) errtxt = "微信客户端未安装，请确认";
        else if (api.getWXAppSupportAPI() < 0x22000001) errtxt = "您的微信版本过低，不支持微信扫码登录，请安装或升级微信版本。";

        if(errtxt != null) {
            ToastUtil.show(errtxt);
            return false;
        } else return true;
    }
}
