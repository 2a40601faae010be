/*
 * Tests of UserVcodeActivity, which asks the server whether the stored user owns the book and, if
 * so, shows a share code. Without VIP status the screen shows a toast. Once the server marks the
 * user as VIP, a new instance shows a six-digit code in tv1 and a QR image in iv. bt1 then copies
 * the code to the clipboard and confirms with a toast.
 */
package com.quaderel.xgnyydc.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The share code screen asks for the stored user's book status (old book_status, 14). */
@RunWith(RobolectricTestRunner.class)
public class UserVcodeActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void onlyAUserWithTheBookGetsAShareCodeToCopy() {
        // The home is launched first so that appState holds the user whose status is changed
        // below.
        StandIn.launchHome();
        // This first instance is kept only for the toast its reply produces.
        Robolectric.buildActivity(UserVcodeActivity.class).setup();
        StandIn.waitFor(() -> "没有对应的验证码，请购买".equals(ShadowToast.getTextOfLatestToast()));

        // Marking the user as VIP on the server changes the next reply, so a new instance is
        // needed to see it.
        standIn.server.setVip(MyApplication.appState.userId, true);
        UserVcodeActivity vcode = Robolectric.buildActivity(UserVcodeActivity.class).setup().get();
        TextView code = vcode.findViewById(R.id.tv1);
        ImageView qr = vcode.findViewById(R.id.iv);
        // The code and the QR image arrive in the background, so the test waits for both together.
        StandIn.waitFor(() -> code.length() > 0 && qr.getDrawable() != null);
        // The code must be exactly six digits.
        assertTrue(code.getText().toString().matches("\\d{6}"));
        vcode.findViewById(R.id.bt1).performClick();
        ClipboardManager clipboard = (ClipboardManager) vcode.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }
}
