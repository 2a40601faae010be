package app.word.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.xgnyydc.Main2Activity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import app.device.SharedPrefsUtil;
import app.word.ui.dialog.GenericDialog;
import standin.BackendServer;

/** The home's user-centre tab, from the start, for the user the start registers. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    private BackendServer server;

    @Before
    public void agreedConsent() {
        MyApplication.appState.isOnline = false;
        server = StandIn.start();
        SharedPrefsUtil.setUserAgreement(RuntimeEnvironment.getApplication(), 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Shows the home's user-centre tab by its tab button. */
    public static UserCenterFragment userCentre(Main2Activity home) throws InterruptedException {
        Thread.sleep(300); // xUtils drops a click that comes within 300 ms of the one before
        home.findViewById(R.id.kyu_my).performClick();
        StandIn.waitFor(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UserCenterFragment));
        return (UserCenterFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserCenterFragment).findFirst().get();
    }

    @Test
    public void eachMenuRowOpensItsScreen() throws InterruptedException {
        Main2Activity home = StandIn.launchHome();
        UserCenterFragment tab = userCentre(home);
        assertEquals("A" + MyApplication.appState.userId + "-B",
                ((TextView) tab.getView().findViewById(R.id.name_tv)).getText().toString());
        ListView menu = tab.listview;
        String[] screens = {"alipay.PayDemoActivity", "book.BookActivity", "user.UserOrderActivity",
                "user.ReloginActivity", "user.UserXieyiActivity", "user.UserYinsiActivity",
                "user.ContactUsActivity", "set.SettingsActivity", "set.ClearActivity"};
        assertEquals(screens.length + 2, menu.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            menu.getAdapter().getView(i, null, menu).performClick();
            Intent screen = shadowOf(home).getNextStartedActivity();
            assertEquals("com.quaderel.xgnyydc." + screens[i], screen.getComponent().getClassName());
            StandIn.open(screen);
        }

        // 下载更新: the signed download link, in the browser
        menu.getAdapter().getView(9, null, menu).performClick();
        Intent update = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertTrue(update.getDataString(), update.getDataString().startsWith("https://app.example/v3/Ufiles/downloadmax?")
                && update.getDataString().contains("userid=" + MyApplication.appState.userId));

        // 推荐给朋友: with no WeChat app here the SDK sends nothing
        menu.getAdapter().getView(10, null, menu).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(MyApplication.appState.shareCode.startsWith("Share"));

        // not signed in: one share entry with the QR code drawn here
        assertEquals(1, tab.listview2.getAdapter().getCount());
        android.view.View share = tab.listview2.getAdapter().getView(0, null, tab.listview2);
        assertEquals("英语单词App", ((TextView) share.findViewById(R.id.tv)).getText().toString());
        assertTrue(new java.io.File(home.getFilesDir(), "img_appqcode.jpg").length() > 0);
    }

    @Test
    public void accountRemovalClearsTheStoredUserOnConfirmOnlyAndExitKeepsIt() throws InterruptedException {
        Main2Activity home = StandIn.launchHome();
        UserCenterFragment tab = userCentre(home);
        String user = SharedPrefsUtil.getUser(home);
        assertFalse(user.isEmpty());

        tab.getView().findViewById(R.id.useroff_bt).performClick();
        GenericDialog.instance.neutralButton.performClick(); // 取消
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(user, SharedPrefsUtil.getUser(home));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        tab.getView().findViewById(R.id.logout_bt).performClick(); // 退出App
        GenericDialog.instance.positiveButton.performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(home.isFinishing());
        assertEquals(user, SharedPrefsUtil.getUser(home));
        ShadowProcess.clearKilledProcesses();

        tab.getView().findViewById(R.id.useroff_bt).performClick();
        assertEquals("注销账号", GenericDialog.instance.titleText.getText().toString());
        GenericDialog.instance.positiveButton.performClick(); // 确定
        assertEquals("", SharedPrefsUtil.getUser(home));
        assertEquals("", SharedPrefsUtil.getBookId(home));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
