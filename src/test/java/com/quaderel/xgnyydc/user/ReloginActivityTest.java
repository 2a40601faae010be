package com.quaderel.xgnyydc.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ReloginActivityTest {
    private BackendServer server;

    @Before
    public void storedUser() {
        MyApplication.appState.userId = 10001;
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheServersNoteAndWeChatSignInStopsWithoutTheApp() {
        ReloginActivity activity = Robolectric.buildActivity(ReloginActivity.class).setup().get();
        TextView info = activity.findViewById(R.id.tvInfo);
        StandIn.waitFor(() -> info.getText().toString().startsWith("重新登录后"));
        assertEquals("重新登录", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());

        ((RadioGroup) activity.findViewById(R.id.rgLogintype)).check(R.id.rbWX);
        activity.findViewById(R.id.btLogin).performClick();
        assertEquals("微信客户端未安装，请确认", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
