/*
 * Tests of ContactUsActivity and the two text screens, run against StandIn's server. On launch the
 * screen fetches the service account, shows its name in tv2 and a QR image in qc_iv. Tapping list
 * row 2 fetches a service code, which is copied to the clipboard and shown in that row. With the
 * server stopped, the request ends in a toast and no QR image. The agreement and privacy screens
 * load their text into html_tv.
 */
package com.quaderel.xgnyydc.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void storedUser() {
        // Every request in these tests is made for stored user 10001.
        MyApplication.appState.userId = 10001;
    }

    @Test
    public void showsTheServiceAccountQrAndCopiesTheServiceCode() throws Exception {
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        StandIn.waitFor(() -> activity.qc_iv.getDrawable() != null);
        assertEquals("英语学习助手", activity.tv2.getText().toString());
        // StandIn.qrText reads the text held in the QR image, and it must equal this link.
        assertEquals("https://app.service.example/Ufiles/wxlink?appid=com.quaderel.xgnyydc&source=service", StandIn.qrText(activity.qc_iv));

        // getView with a null convertView builds a new row. The click therefore goes to a fresh
        // row, and the later check reads another fresh row built after the code arrived.
        activity.listview.getAdapter().getView(2, null, activity.listview).performClick();
        // The click fetches in the background, so the test waits until m_useritemservice holds a
        // non-empty id before it reads the clipboard.
        StandIn.waitFor(() -> !TextUtils.isEmpty(activity.m_useritemservice.getAppId()));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = activity.m_useritemservice.getAppId();
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TextView shown = activity.listview.getAdapter().getView(2, null, activity.listview).findViewById(R.id.tv2);
        assertEquals(code, shown.getText().toString());
    }

    @Test
    public void withTheServerStoppedTheRequestFailsWithAToast() {
        // The server is stopped before the screen is built, so its first request already fails.
        standIn.stop();
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // After the failure no QR is drawn and the screen stays open.
        assertTrue(activity.qc_iv.getDrawable() == null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreementAndPrivacyShowTheStandInsPages() {
        UserXieyiActivity agreement = Robolectric.buildActivity(UserXieyiActivity.class).setup().get();
        // Each text screen loads its page in the background, so the test waits for html_tv to
        // begin with the page's title text.
        StandIn.waitFor(() -> agreement.html_tv.getText().toString().startsWith("用户协议"));
        UserYinsiActivity privacy = Robolectric.buildActivity(UserYinsiActivity.class).setup().get();
        StandIn.waitFor(() -> privacy.html_tv.getText().toString().startsWith("隐私政策"));
        assertEquals("隐私政策", privacy.title_tv.getText().toString());
    }
}
