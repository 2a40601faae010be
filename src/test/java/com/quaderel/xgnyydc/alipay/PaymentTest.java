package com.quaderel.xgnyydc.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.device.SharedPrefsUtil;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private BackendServer server;
    private Application app;

    @Before
    public void registeredUserOnBookOne() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.appState.userId = 10001;
        MyApplication.appState.bookId = 1;
        MyApplication.appState.isOnline = true;
        SharedPrefsUtil.setUserId(app, "10001");
        SharedPrefsUtil.setBookId(app, "1");
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void showsThePriceAndTheWeChatOrderEndsUnpaid() {
        PayDemoActivity activity = Robolectric.buildActivity(PayDemoActivity.class).setup().get();
        TextView price = activity.findViewById(R.id.tv4);
        StandIn.waitFor(() -> "￥19.90".equals(price.getText().toString()));
        assertEquals("0", SharedPrefsUtil.getBookStatus(app));

        // no WeChat app here: the order is made, the payment never starts
        activity.findViewById(R.id.bt4).performClick();
        StandIn.waitFor(() -> "您尚未安装微信，请安装微信后再试。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", SharedPrefsUtil.getBookStatus(app));
    }

    @Test
    public void drawsThePayCodesAndTheTradeQueryAnswersUnpaid() throws Exception {
        SharedPrefsUtil.setBook(app, "{\"id\":\"1\",\"sale_price\":\"1990\"}");
        PayByQrcodeActivity activity = Robolectric.buildActivity(PayByQrcodeActivity.class).setup().get();
        ImageView aliCode = activity.findViewById(R.id.iv2);
        StandIn.waitFor(() -> aliCode.getDrawable() != null);
        String content = decodeQr(((BitmapDrawable) aliCode.getDrawable()).getBitmap());
        assertTrue(content, content.startsWith("http://web.service.example/pay/ali/U10001B1A"));

        activity.findViewById(R.id.bt2).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        StandIn.waitFor(() -> "支付未成功，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("com.quaderel.xgnyydc.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPrefsUtil.getBookStatus(app));
    }
}
