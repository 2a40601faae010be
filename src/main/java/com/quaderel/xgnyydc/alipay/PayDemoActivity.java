/*
 * Drives the screen that activates one book: it loads the book's price and purchase state from the
 * server, shows the price, detail text and up to five feature lines, and starts an Alipay or
 * WeChat payment when the user picks one. Work passes through four main-looper handlers.
 * bookHandler fills the screen and wires the buttons. payHandler turns an order reply into either
 * an Alipay PayTask run on a worker thread or a WeChat PayReq. mHandler receives the Alipay result
 * and, on success, asks the server to confirm the order, and activeHandler3 acts on that
 * confirmation. A confirmed purchase is stored in shared preferences as book status "1" and ends
 * in a logout and a jump to the login screen.
 */
package com.quaderel.xgnyydc.alipay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.LoginActivity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.application.MyConstants;
import com.quaderel.xgnyydc.book.Book;

import java.util.Locale;
import java.util.Map;

import com.gyf.immersionbar.ImmersionBar;
import app.word.ui.dialog.ToastUtil;
import app.word.ui.dialog.DialogUtil;
import app.device.SharedPrefsUtil;
import app.device.DeviceUtils;
import android.util.Pair;
import app.model.PayAuthResult;
import core.app.common.pay.PayResult;
import app.network.api.ApiClient;
import ui.model.UnitItem;
import app.data.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_main)
public class PayDemoActivity extends BaseActivity {

    /**
     * Back row; its click listener, set in setListener, closes this screen.
     */
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;

    @ViewInject(R.id.title_tv)
    private TextView title_tv;

    @ViewInject(R.id.tvfeaturetitle)
    private TextView tvfeaturetitle;

    /**
     * Five feature rows: llfeatureN is shown only when the book's ad info has at least N lines,
     * and tvfeatureN holds that line.
     */
    @ViewInject(R.id.tvfeature1)
    private TextView tvfeature1;
    @ViewInject(R.id.tvfeature2)
    private TextView tvfeature2;
    @ViewInject(R.id.tvfeature3)
    private TextView tvfeature3;
    @ViewInject(R.id.tvfeature4)
    private TextView tvfeature4;
    @ViewInject(R.id.tvfeature5)
    private TextView tvfeature5;

    /**
     * tv1 and tv2 are hidden once data arrives; tv3 shows the struck-through list price, tv4 the
     * sale price and tv5 the HTML detail text.
     */
    @ViewInject(R.id.tv1)
    private TextView tv1;
    @ViewInject(R.id.tv2)
    private TextView tv2;
    @ViewInject(R.id.tv3)
    private TextView tv3;
    @ViewInject(R.id.tv4)
    private TextView tv4;
    @ViewInject(R.id.tv5)
    private TextView tv5;

    @ViewInject(R.id.llfeature1)
    private LinearLayout llfeature1;
    @ViewInject(R.id.llfeature2)
    private LinearLayout llfeature2;
    @ViewInject(R.id.llfeature3)
    private LinearLayout llfeature3;
    @ViewInject(R.id.llfeature4)
    private LinearLayout llfeature4;
    @ViewInject(R.id.llfeature5)
    private LinearLayout llfeature5;

    /**
     * bt1 and bt4 request an order with pay type 1 and 0; bt6 either opens QR-code payment or the
     * store page, chosen by the label bookHandler gives it.
     */
    @ViewInject(R.id.bt1)
    private Button bt1;
    @ViewInject(R.id.bt4)
    private Button bt4;
    @ViewInject(R.id.bt6)
    private Button bt6;

    /**
     * Price block, hidden once the book counts as bought.
     */
    @ViewInject(R.id.price_ll)
    private LinearLayout price_ll;

    @ViewInject(R.id.buy_tv)
    private TextView buy_tv;

    /**
     * Wait dialog shown during the 3000 ms pause after a successful Alipay result; the delayed
     * runnable closes it before querying the order.
     */
    private Dialog dialog2;

    /**
     * Book built from the cached JSON in preferences and then overwritten with server fields in
     * bookHandler; the button listeners read it, and it stays null until the first detail reply.
     */
    private Book thisBook;

    /**
     * Set by payHandler message 9: first is the trade number later sent with queryOrder3, second
     * is the Alipay order string.
     */
    private Pair<String, String> payInfo;

    /**
     * What codes for mHandler: PayTask.payV2 results arrive as SDK_PAY_FLAG, and SDK_AUTH_FLAG
     * messages are read as authorization results.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Filled only by genPayReq and sent by sendPayReq; the WeChat path in payHandler builds its
     * own local request instead.
     */
    public PayReq req;
    /**
     * WeChat API created with the application context and no app id; onCreate registers
     * MyConstants.APP_ID on it before any request can be sent.
     */
    public final IWXAPI msgApi = WXAPIFactory.createWXAPI(MyApplication.getInstance(), null);

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:

                    // msg.obj is the map returned by PayTask.payV2; every sender in this class
                    // puts that map in, which keeps the cast valid.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.parseResult();
                    String resultInfo = payResult.getResultStatus();

                    // Only the status string "9000" counts as a completed payment; any other
                    // status, including errors, ends in the cancel toast.
                    if (TextUtils.equals(resultInfo, "9000")) {

                        dialog2 = showWaitDialog("支付结果确认中...", false, null);

                        // After 3000 ms on this thread's looper the wait dialog closes and the
                        // server is asked for the order state; activeHandler3 handles the reply
                        // and acts only on message 108.
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        if (dialog2 != null && dialog2.isShowing()) {
                                            dialog2.dismiss();
                                        }

                                        // Online users query by stored user id, stored book id,
                                        // the fixed code "104" and the trade number in payInfo;
                                        // other users query by myuser.bookId alone.
                                        boolean isLogin = myuser.isOnline;
                                        ApiClient client = ApiClient.getInstance(activeHandler3);

                                        if (isLogin) {

                                            client.queryOrder3(SharedPrefsUtil.getUserId(PayDemoActivity.this), SharedPrefsUtil.getBookId(PayDemoActivity.this), "104", payInfo.first);

                                        } else {

                                            client.queryAliPay(myuser.bookId);
                                        }
                                    }
                                },
                                3000);

                    } else {
                        ToastUtil.show("您取消了支付");
                    }
                    break;
                case SDK_AUTH_FLAG: {
                    PayAuthResult authResult = new PayAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Both branches append the result object's string form to the localized
                        // message and show it in an alert with one confirm button.
                        showAlert(PayDemoActivity.this, getString(R.string.auth_success) + authResult);
                    } else {
                        // 其他状态值则为授权失败
                        showAlert(PayDemoActivity.this, getString(R.string.auth_failed) + authResult);
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Handles the book detail request from onCreate. Any non-null message first closes the loading
     * dialog; what 106 with a non-null array fills the screen, a null array at 106 does nothing
     * more, and any other code shows a load-failure toast.
     */
    public Handler bookHandler =new Handler(Looper.getMainLooper()){
        public void handleMessage(Message message){
            super.handleMessage(message);
            if(message!=null){
                dialog.dismiss();
                if(message.what==106){
                    JSONArray jarray=(JSONArray)message.obj;
                    if(jarray!=null){
                        // Index 0 is the book id; a missing or zero id reads as 0 and is treated
                        // as a failed lookup.
                        if(jarray.optInt(0,0)==0){
                            ToastUtil.show("获取书本信息失败！");
                            return;
                        }

                        // The feature texts were set INVISIBLE in onCreate and are shown now that
                        // their content is known.
                        tvfeature1.setVisibility(View.VISIBLE);
                        tvfeature2.setVisibility(View.VISIBLE);
                        tvfeature3.setVisibility(View.VISIBLE);
                        tvfeature4.setVisibility(View.VISIBLE);
                        tvfeature5.setVisibility(View.VISIBLE);


                        // Starting from the cached book keeps fields the array does not carry,
                        // such as name, grade, semester and the active flag; a null result from
                        // the cache gives a fresh Book.
                        thisBook=JsonUtil.fromJson(SharedPrefsUtil.getBook(PayDemoActivity.this),Book.class);
                        if(thisBook==null){
                            thisBook=new Book();
                        }
                        // Array layout: 0 id, 1 list price, 2 sale price, 3 HTML detail, 4 feature
                        // lines, 5 amount paid, 6 pay time, 7 expiry date. Prices and amount are
                        // in hundredths, as the later division by 100.0 shows; a missing sale
                        // price defaults to "9999".
                        thisBook.setId(jarray.optString(0,"0"));

                        thisBook.setPrice(jarray.optString(1,"0"));
                        thisBook.setSale_price(jarray.optString(2,"9999"));
                        thisBook.setDetail(jarray.optString(3,""));
                        thisBook.setAd_info(jarray.optString(4,""));
                        // pay_value defaults to -1, so only a present, non-negative amount marks
                        // the book as bought; for example 1500 replaces the ad info with three
                        // CRLF-separated lines showing 15.00, the pay time and the expiry date.
                        int pay_value=jarray.optInt(5,-1);
                        String pay_time=jarray.optString(6,"");
                        String exp_date=jarray.optString(7,"");
                        if(pay_value>=0){

                            thisBook.setAd_info(String.format(Locale.getDefault(),
                                    "本书您已购买。\r\n支付金额：￥%.2f\r\n支付时间：%s\r\n有效日期：%s",
                                    pay_value/100.0,pay_time,exp_date));
                            thisBook.setActive(true);

                        }

                        // Stores status "1" or "0", the merged book JSON and its id, so the click
                        // checks below and later screens read the same state.
                        SharedPrefsUtil.setBookStatus(PayDemoActivity.this,thisBook.isActive()?"1":"0");
                        SharedPrefsUtil.setBook(PayDemoActivity.this,JsonUtil.toJson(thisBook));
                        SharedPrefsUtil.setBookId(PayDemoActivity.this,thisBook.getId());

                        buy_tv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        buy_tv.setBackgroundColor(getResources().getColor(R.color.darker_gray));

                        // Name, grade and semester come from the cached book, not from the server
                        // array, and are joined with single spaces.
                        String g_s = thisBook.getName() +" "+ thisBook.getGrade() +" "+ thisBook.getSemester();
                        tvfeaturetitle.setText(g_s);
                        tv1.setVisibility(View.GONE);
                        tv2.setVisibility(View.GONE);

                        //Original Price
                        if(Integer.parseInt(thisBook.getPrice())>Integer.parseInt(thisBook.getSale_price())+49){

                            // The list price is struck through only when it exceeds the sale price
                            // by at least 50: price 1990 and sale 990 gives 1990 > 1039, so tv3
                            // shows 19.90 struck out, while sale 1950 hides tv3.
                            tv3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tv3.setText(String.format(Locale.getDefault(),"定价：￥%.2f",Float.parseFloat(thisBook.getPrice())/100.0));
                            tv3.setVisibility(View.VISIBLE);
                        }else{
                            tv3.setVisibility(View.GONE);
                        }

                        // A sale price of 990 is shown as ￥9.90.
                        tv4.setText(String.format(Locale.getDefault(), "￥%.2f", Float.parseFloat(thisBook.getSale_price())/100.0));

                        if(thisBook.getDetail()!=null){
                            // The detail is stored as HTML and rendered with its markup applied.
                            tv5.setText(Html.fromHtml(thisBook.getDetail()));
                        }

                        //Features List
                        String[] fts = thisBook.getAd_info().split("\r\n");
                        // Ad info is split on CRLF; the first five pieces fill rows 1 to 5 and
                        // rows past the piece count are hidden, so two lines show rows 1 and 2
                        // only, and pieces after the fifth are not shown.
                        if(fts.length>0){
                            llfeature1.setVisibility(View.VISIBLE);
                            tvfeature1.setText(fts[0]);
                        }else{
                            llfeature1.setVisibility(View.GONE);
                        }
                        if(fts.length>1){
                            llfeature2.setVisibility(View.VISIBLE);
                            tvfeature2.setText(fts[1]);
                        }else{
                            llfeature2.setVisibility(View.GONE);
                        }
                        if(fts.length>2){
                            llfeature3.setVisibility(View.VISIBLE);
                            tvfeature3.setText(fts[2]);
                        }else{
                            llfeature3.setVisibility(View.GONE);
                        }
                        if(fts.length>3){
                            llfeature4.setVisibility(View.VISIBLE);
                            tvfeature4.setText(fts[3]);
                        }else{
                            llfeature4.setVisibility(View.GONE);
                        }
                        if(fts.length>4){
                            llfeature5.setVisibility(View.VISIBLE);
                            tvfeature5.setText(fts[4]);
                        }else{
                            llfeature5.setVisibility(View.GONE);
                        }

                        // Either the stored status or the book's own flag counts as bought: bt1
                        // turns grey with the activated label, bt4 and the price block are hidden,
                        // and bt6 becomes the rating button.
                        if(SharedPrefsUtil.getBookStatus(PayDemoActivity.this).equals("1")||thisBook.isActive()){
                            bt1.setBackgroundColor(getResources().getColor(R.color.light_gray));
                            bt1.setText("已激活");
                            bt4.setVisibility(View.GONE);
                            bt6.setText("打分支持");
                            price_ll.setVisibility(View.GONE);

                        }else{

                            bt6.setText("扫码支付");
                            price_ll.setVisibility(View.VISIBLE);
                        }
                        // Both buy buttons check the purchase state again at click time, because
                        // activeHandler3 may have stored status "1" since this handler ran; the
                        // order reply goes to payHandler.
                        bt1.setOnClickListener(new View.OnClickListener(){
                            public void onClick(View view){

                                if(!SharedPrefsUtil.getBookStatus(PayDemoActivity.this).equals("1")&&!thisBook.isActive()){

                                    ApiClient client =ApiClient.getInstance(payHandler);
                                    client.requestPay(1,thisBook.getId(),thisBook.getSale_price());
                                }else{
                                    ToastUtil.show("本用户已经购买此书，请勿重复购买。");
                                }
                            }
                        });

                        // Same check as bt1, but requests the order with pay type 0.
                        bt4.setOnClickListener(new View.OnClickListener(){
                            public void onClick(View view){
                                if(!SharedPrefsUtil.getBookStatus(PayDemoActivity.this).equals("1")&&!thisBook.isActive()){

                                    ApiClient client =ApiClient.getInstance(payHandler);
                                    client.requestPay(0,thisBook.getId(),thisBook.getSale_price());
                                }else{
                                    ToastUtil.show("本用户已经购买此书，请勿重复购买。");
                                }

                            }
                        });

                        bt6.setOnClickListener(new View.OnClickListener(){
                            public void onClick(View view){

                                // The branch follows bt6's current label, which this handler set
                                // above.
                                if("扫码支付".equals(bt6.getText().toString())){

                                    if(SharedPrefsUtil.getBookStatus(PayDemoActivity.this).equals("1")||thisBook.isActive()){
                                        ToastUtil.show("本用户已经购买此书，请勿重复购买。");
                                    }else{
                                        // Unbought books go to the QR-code payment screen; bought
                                        // ones get the duplicate-purchase toast.
                                        Intent intent2 = new Intent(PayDemoActivity.this, PayByQrcodeActivity.class);
                                        startActivity(intent2);
                                    }

                                }else{

                                    try{
                                        // Opens this app's store listing with
                                        // FLAG_ACTIVITY_NEW_TASK; any failure, such as no store
                                        // app to handle the URI, is reported by toast and the
                                        // stack trace.
                                        Uri uri =Uri.parse("market://details?id=com.quaderel.xgnyydc");
                                        Intent intent =new Intent(Intent.ACTION_VIEW,uri);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);

                                    }catch(Exception e){
                                        ToastUtil.show("您的手机没有安装Android应用市场");
                                        e.printStackTrace();
                                    }

                                }


                            }
                        });
                    }

                }else{
                    ToastUtil.show("获取课本失败！");
                }
            }
        }
    };


    /**
     * Handles replies to requestPay: 9 carries an Alipay trade number and order string, 109 a
     * WeChat prepay array, 110 an Alipay order string with its trade number; any other code shows
     * an order-error toast.
     */
    public Handler payHandler =new Handler(Looper.getMainLooper()){
        public void handleMessage(Message message){
            super.handleMessage(message);

            if(message!=null){
                if(message.what==9){
                    payInfo=(Pair<String, String>)message.obj;
                    // A null or empty order string stops here, before the trade number is saved or
                    // the payment starts.
                    if(payInfo.second==null||payInfo.second.equals("")){
                        return;
                    }
                    // The trade number is saved to preferences and also kept in payInfo for the
                    // order query after payment.
                    SharedPrefsUtil.setOutTradeNo(PayDemoActivity.this,payInfo.first);
                    payV2(payInfo.second);

                }else if(message.what==109){
                    JSONArray jarray=(JSONArray)message.obj;

                    // Index 0 is a result code and index 1 a message; only code 0 with message
                    // "success" goes on, and other replies are dropped without a message.
                    int resCode=jarray.optInt(0,-1);
                    String resMsg=jarray.optString(1,"");
                    if(resCode==0&&resMsg.equals("success")){

                        // Index 2 is the trade number and index 3 the WeChat parameter object;
                        // MyApplication.payInfo.orderNo receives myuser.bookId.
                        myuser.outTradeNo=jarray.optString(2,"");
                        MyApplication.payInfo.orderNo=myuser.bookId;
                        JSONObject jobj=jarray.optJSONObject(3);
                        if(jobj==null){
                            return;
                        }
                        // A missing return_code or result_code counts as SUCCESS, so only an
                        // explicit other value shows the returned error text or the default
                        // message.
                        if(jobj.optString("return_code","SUCCESS").equals("SUCCESS")){
                            if(jobj.optString("result_code","SUCCESS").equals("SUCCESS")){
                                if (!msgApi.isWXAppInstalled()) {
                                    ToastUtil.show("您尚未安装微信，请安装微信后再试。");//提示未安装微信
                                    return;
                                }

                                // A local request, separate from the req field; each field is
                                // copied from its lowercase key, and optString gives an empty
                                // string for a missing key.
                                PayReq req=new PayReq();
                                req.appId = jobj.optString("appid");
                                req.nonceStr=jobj.optString("noncestr");
                                req.packageValue=jobj.optString("package");
                                req.partnerId=jobj.optString("partnerid");
                                req.prepayId=jobj.optString("prepayid");
                                req.timeStamp=jobj.optString("timestamp");
                                req.sign=jobj.optString("sign");
                                msgApi.sendReq(req);

                            }else{
                                resMsg=jobj.optString("err_code_des","微信支付失败。");
                                ToastUtil.show(resMsg);
                            }
                        }else{
                            resMsg=jobj.optString("return_msg","微信支付调用返回错误。");
                            ToastUtil.show(resMsg);
                        }

                    }
                }else if(message.what==110){
                    JSONArray jarray=(JSONArray)message.obj;
                    String outTradeNo=jarray.optString(0,"");
                    String aliresMsg=jarray.optString(1,"FAIL");
                    // Index 1 defaults to "FAIL", so a missing order string and an explicit FAIL
                    // both do nothing.
                    if(!aliresMsg.equals("FAIL")){

                        myuser.outTradeNo=outTradeNo;
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a
                                // new thread and posts its result map to mHandler as SDK_PAY_FLAG,
                                // the same path payV2 uses.
                                PayTask alipay = new PayTask(PayDemoActivity.this);
                                Map<String, String> result = alipay.payV2(aliresMsg, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    }
                }else{
                    ToastUtil.show("订单异常！");
                }
            }
        }
    };


    /**
     * Handles the order query sent after a successful Alipay result. Message 108 carries the trade
     * status, a show-back flag, a dialog title and dialog text; any other code shows a data-error
     * toast and stays on this screen.
     */
    public Handler activeHandler3=new Handler(Looper.getMainLooper()){
        public void handleMessage(Message message){
            super.handleMessage(message);
            if(message!=null){

                if(message.what==108){
                    JSONArray jobj=(JSONArray)message.obj;
                    boolean isActive=false;
                    int showBack=0;
                    String title="";
                    String showStr="";
                    if(jobj!=null){
                        String receiptinfo=jobj.optString(0,"");
                        showBack=jobj.optInt(1,0);
                        title=jobj.optString(2,"");
                        showStr=jobj.optString(3,"");
                        // Any of the three paid statuses marks the book active in preferences; a
                        // null array or any other status leaves isActive false.
                        if(receiptinfo.equals("TRADE_SUCCESS")||receiptinfo.equals("TRADE_FINISHED")||receiptinfo.equals("SUCCESS")){
                            isActive=true;
                            SharedPrefsUtil.setBookStatus(PayDemoActivity.this,"1");
                            ToastUtil.show("已成功激活，感谢您的使用！");

                        }

                    }
                    if(isActive){
                        // On success with showBack 1 and both texts present a two-choice dialog
                        // appears; on success otherwise, login follows after 2000 ms, and on
                        // failure after 2500 ms.
                        if(showBack==1){
                            if(!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(showStr)){
                                String[] choices={"取消","去商店好评"};
                                DialogUtil.showDialog(PayDemoActivity.this,title,showStr,choices, new DialogUtil.DialogListener() {
                                    @Override
                                    public void onButtonClicked(Dialog dialog, int position, Object tag) {
                                        // Choice 1 sets the go-login flag before opening the store
                                        // comment page, so onResume sends the user to login on
                                        // return; choice 0 or cancelling goes there after 1000 ms.
                                        if(position==1){
                                            SharedPrefsUtil.setShouldGoLogin(PayDemoActivity.this,1);
                                            DeviceUtils.openAppStoreComment(PayDemoActivity.this);
                                        }else{
                                            gotoLoginActivity(1000);
                                        }
                                    }
                                    @Override
                                    public void onCancelDialog(android.app.Dialog dialog, Object tag) {
                                        gotoLoginActivity(1000);
                                    }
                                },false,true,null);

                                return;
                            }else{

                                gotoLoginActivity(2000);
                            }
                        }else{
                            gotoLoginActivity(2000);
                        }

                    }else{
                        ToastUtil.show("支付出现问题，请稍后再试。");
                        gotoLoginActivity(2500);
                    }

                }else{
                    ToastUtil.show("支付返回数据出错，请稍后再试。");
                }
            }


        }
    };


    /**
     * Copies UnitItem values into the req field, with the fixed package value "Sign=WXPay" and the
     * sort order as the timestamp string, then sends it through sendPayReq.
     */
    private void genPayReq(UnitItem uu) {
        req = new PayReq();
        req.appId = uu.getBookId();
        req.partnerId = uu.getUnitId();
        req.prepayId = uu.getUserId();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = uu.getUnitName();
        req.timeStamp = "" + uu.getSortOrder();
        req.sign = uu.getDisplayName();
        sendPayReq();
    }

    /**
     * Registers MyConstants.APP_ID on msgApi and sends the req field, which must already be set,
     * as genPayReq does.
     */
    private void sendPayReq() {
        msgApi.registerApp(MyConstants.APP_ID);
        msgApi.sendReq(req);
    }

    /**
     * After TimeDelay milliseconds on the calling thread's looper, clears the app-ads preference,
     * logs out and starts LoginActivity; every caller in this class runs on the main thread.
     */
    private void gotoLoginActivity(int TimeDelay){
        new android.os.Handler().postDelayed(
            new Runnable() {
                public void run() {
                    SharedPrefsUtil.setAppAds(PayDemoActivity.this,"");
                    MyApplication.getInstance().logout();
                    Intent it=new Intent();
                    it.setClass(getApplicationContext(),LoginActivity.class);

                    startActivity(it);
                }
            },TimeDelay
        );
    }


    /**
     * 支付宝支付业务
     *
     */
    public void payV2(final String orderInfo) {
        // PayTask.payV2 blocks, so it runs on a new thread; the result map is logged and posted to
        // mHandler as SDK_PAY_FLAG, where its status is read.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayDemoActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }

        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is set when the user leaves for the store comment page from the success dialog,
        // so returning here leads to login after 1000 ms.
        if(SharedPrefsUtil.getShouldGoLogin(PayDemoActivity.this)==1){
            gotoLoginActivity(1000);
        }
    }

    /**
     * Shows the text with one confirm button, whose null listener simply closes the dialog; no
     * dismiss listener is attached.
     */
    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(onDismiss)
                .show();
    }


    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initImmersionBar() {
        // Pads the toolbar for the status bar and uses dark status-bar icons; init applies both
        // settings.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the WeChat app id here, before payHandler can send a PayReq through msgApi.
        msgApi.registerApp(MyConstants.APP_ID);
        title_tv.setText("APP激活");
        // The loading dialog goes into the inherited dialog field, which bookHandler closes when
        // the detail reply arrives.
        dialog = showWaitDialog("数据加载中...", false, null);

        // Feature texts stay hidden but keep their space until bookHandler has content for them.
        tvfeature1.setVisibility(View.INVISIBLE);
        tvfeature2.setVisibility(View.INVISIBLE);
        tvfeature3.setVisibility(View.INVISIBLE);
        tvfeature4.setVisibility(View.INVISIBLE);
        tvfeature5.setVisibility(View.INVISIBLE);

        // Online users use the stored book id; offline users need a positive myuser.bookId; with
        // neither, a toast reports that the book info is invalid.
        if(myuser.isOnline){

            ApiClient.getInstance(bookHandler).getBookDetail(SharedPrefsUtil.getBookId(PayDemoActivity.this));
        }else if(myuser.bookId>0){
            ApiClient.getInstance(bookHandler).getBookDetail(String.valueOf(myuser.bookId));
        }else{
            ToastUtil.show("书本信息无效，请退出App后重试。");
        }

    }
}
