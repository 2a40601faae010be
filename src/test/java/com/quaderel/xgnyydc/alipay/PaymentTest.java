package com.quaderel.xgnyydc.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderel.xgnyydc.LoginActivity;
import com.quaderel.xgnyydc.Main2Activity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.device.SharedPrefsUtil;

/**
 * The payment screens from the start: the home's locked second unit of book 1 opens the book's
 * payment screen. Every attempt ends unpaid; only the test's own server.setPaid makes it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The lock of the home's second unit (VISIBLE = locked). */
    private static int secondUnitLock(Main2Activity home) {
        GridView grid = home.findViewById(R.id.gridView);
        // A count above 1 is needed so that row 1 exists.
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        return StandIn.row(grid, 1).findViewById(R.id.lock_ll).getVisibility();
    }

    /** The home, then the payment screen its locked unit opens, showing the stand-in's price. */
    private static PayDemoActivity paymentScreen(Main2Activity home) {
        // The unit must be locked beforehand, or the tap would not open the payment screen.
        assertEquals(View.VISIBLE, secondUnitLock(home));
        GridView grid = home.findViewById(R.id.gridView);
        StandIn.row(grid, 1).performClick();
        PayDemoActivity pay = StandIn.open(StandIn.next(home));
        TextView price = pay.findViewById(R.id.tv4);
        // The price is filled in after a reply, so the test waits for its text rather than reading
        // it once.
        StandIn.waitFor(() -> "￥19.90".equals(price.getText().toString()));
        return pay;
    }

    /** The QR screen opened by the payment screen's "扫码支付", once its Alipay code is drawn. */
    private static PayByQrcodeActivity qrScreen(PayDemoActivity pay) {
        pay.findViewById(R.id.bt6).performClick();
        PayByQrcodeActivity qr = StandIn.open(StandIn.next(pay));
        ImageView aliCode = qr.findViewById(R.id.iv2);
        // The Alipay code counts as drawn once the ImageView has a drawable.
        StandIn.waitFor(() -> aliCode.getDrawable() != null);
        return qr;
    }

    /** The home again after the code's restart at LoginActivity. */
    private static Main2Activity restart(Intent login) {
        // Every payment outcome restarts at LoginActivity. Opening it and then the activity it
        // starts reaches the home.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return StandIn.open(StandIn.next(StandIn.open(login)));
    }

    /** A WeChat pay response handed to the app through the SDK's own channel, as WeChat does. */
    private WXPayEntryActivity weChatPayResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The response goes through MMessageActV2 with a target package and class, so the app's
        // WXPayEntryActivity receives it as a started activity.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        // PayResp writes its fields, errCode among them, into the bundle the entry activity reads.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        // The send starts the entry activity from the application, so the next started activity is
        // taken from the application shadow.
        return StandIn.open(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void showsTheStandInsPriceAndTheAlipayAndWeChatAttemptsEndUnpaid() {
        Main2Activity home = StandIn.launchHome();
        PayDemoActivity pay = paymentScreen(home);

        // Alipay: the order is made, the served SDK's payV2 cannot complete here
        pay.findViewById(R.id.bt1).performClick();
        // The order request is asynchronous, so each outcome is awaited by its toast.
        StandIn.waitFor(() -> "您取消了支付".equals(ShadowToast.getTextOfLatestToast()));
        // WeChat: the order is made, there is no WeChat app to pay with
        pay.findViewById(R.id.bt4).performClick();
        StandIn.waitFor(() -> "您尚未安装微信，请安装微信后再试。".equals(ShadowToast.getTextOfLatestToast()));

        // After both attempts the book status is still "0" and the unit stays locked.
        assertEquals("0", SharedPrefsUtil.getBookStatus(app));
        assertEquals(View.VISIBLE, secondUnitLock(home));
    }

    @Test
    public void qrPayDrawsTheStandInsPayCodeAndEndsUnpaid() throws Exception {
        PayByQrcodeActivity qr = qrScreen(paymentScreen(StandIn.launchHome()));
        String aliCode = StandIn.qrText(qr.findViewById(R.id.iv2));
        // The code's text starts with a prefix built from the current user id.
        assertTrue(aliCode, aliCode.startsWith("http://web.service.example/pay/ali/U" + MyApplication.appState.userId + "B1A"));

        // bt2 asks about the payment. Since it is unpaid, this shows the toast and restarts.
        qr.findViewById(R.id.bt2).performClick();
        Intent login = StandIn.next(qr);
        assertEquals("支付未成功，请稍后再试。", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, secondUnitLock(restart(login)));
    }

    @Test
    public void theWeChatPayResultClosesOnACancelAndEndsUnpaidOnASuccess() {
        Main2Activity home = StandIn.launchHome();
        // A cancel only closes the entry activity.
        assertTrue(weChatPayResult(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());

        // a success response is still checked with the server (107), which answers unpaid
        Intent login = StandIn.next(weChatPayResult(BaseResp.ErrCode.ERR_OK));
        assertEquals("支付出现问题，请稍后再试。", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, secondUnitLock(restart(login)));
    }

    @Test
    public void aWeChatPaySuccessForTheBookOfTheOrderUnlocksTheUnitsAfterTheRestart() {
        PayDemoActivity pay = paymentScreen(StandIn.launchHome());
        pay.findViewById(R.id.bt4).performClick(); // the WeChat order is made for book 1
        StandIn.waitFor(() -> "您尚未安装微信，请安装微信后再试。".equals(ShadowToast.getTextOfLatestToast()));
        // setPaid is called after the order for book 1 exists and before the result comes, so the
        // server check answers paid.
        standIn.server.setPaid(MyApplication.appState.userId, 1);

        Intent login = StandIn.next(weChatPayResult(BaseResp.ErrCode.ERR_OK));
        // A confirmed payment stores book status "1", which unlocks unit 2 after the restart.
        assertEquals("1", SharedPrefsUtil.getBookStatus(app));
        assertEquals(View.GONE, secondUnitLock(restart(login)));
    }

    @Test
    public void aPaymentTheStandInIsToldOfUnlocksTheUnitsAfterTheRestart() {
        PayByQrcodeActivity qr = qrScreen(paymentScreen(StandIn.launchHome()));
        // Marking the user paid before bt2 makes the check succeed.
        standIn.server.setPaid(MyApplication.appState.userId, 1);

        qr.findViewById(R.id.bt2).performClick();
        Intent login = StandIn.next(qr);
        assertEquals("已成功激活，感谢您的使用！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", SharedPrefsUtil.getBookStatus(app));
        assertEquals(View.GONE, secondUnitLock(restart(login)));
    }
}
