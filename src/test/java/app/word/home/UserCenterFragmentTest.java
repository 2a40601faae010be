/*
 * Checks the home's user tab end to end. Each test starts the app with StandIn.launchHome,
 * switches to the tab by its button, taps its views and reads any activity a tap started from
 * Robolectric's queue of started intents. The first test walks the menu rows by position and then
 * the share list. The second drives the removal and exit dialogs through GenericDialog.instance,
 * then checks the stored user in SharedPrefsUtil and whether Robolectric records the process as
 * killed.
 */
package app.word.home;

import static com.quaderel.xgnyydc.StandIn.row;
import static com.quaderel.xgnyydc.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.ListView;

import com.quaderel.xgnyydc.Main2Activity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import app.device.SharedPrefsUtil;
import app.word.ui.dialog.GenericDialog;

/** The home's user-centre tab, from the start, for the user the start registers. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    /**
     * The rule starts the backend before each test, then stops it and sets
     * MyApplication.appState.isOnline back to false afterwards, so each test begins with a fresh
     * server.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void eachMenuRowOpensItsScreen() {
        Main2Activity home = StandIn.launchHome();
        UserCenterFragment tab = (UserCenterFragment) StandIn.tab(home, R.id.kyu_my);
        // The name line is the userId between "A" and "-B", so a userId of 5 shows as "A5-B".
        assertEquals("A" + MyApplication.appState.userId + "-B", text(tab.getView(), R.id.name_tv));
        ListView menu = tab.listview;
        // These classes are named relative to com.quaderel.xgnyydc, in the order of menu rows 0 to
        // 8; rows 9 and 10 start no named activity and are checked separately below.
        String[] screens = {"alipay.PayDemoActivity", "book.BookActivity", "user.UserOrderActivity",
                "user.ReloginActivity", "user.UserXieyiActivity", "user.UserYinsiActivity",
                "user.ContactUsActivity", "set.SettingsActivity", "set.ClearActivity"};
        // Nine screens plus those two rows make 11, so a new row would shift positions 9 and 10
        // used below.
        assertEquals(screens.length + 2, menu.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // row() builds the view through the adapter's getView, so the tap reaches only a click
            // listener set on the row view itself.
            row(menu, i).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own tap started.
            Intent screen = shadowOf(home).getNextStartedActivity();
            assertEquals("com.quaderel.xgnyydc." + screens[i], screen.getComponent().getClassName());
            // Each screen is also created and shown, so a screen that fails while starting fails
            // this test too.
            StandIn.open(screen);
        }

        // 下载更新: the signed download link, in the browser
        row(menu, 9).performClick();
        Intent update = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        // The link is passed as the failure message, so a mismatch shows what was actually sent.
        assertTrue(update.getDataString(), update.getDataString().startsWith("https://app.example/v3/Ufiles/downloadmax?")
                && update.getDataString().contains("userid=" + MyApplication.appState.userId));

        // 推荐给朋友: with no WeChat app here the SDK sends nothing
        row(menu, 10).performClick();
        // The loop drained the queue, so null here means this tap started nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The tap still leaves a share code in the app state.
        assertTrue(MyApplication.appState.shareCode.startsWith("Share"));

        // not signed in: one share entry with the QR code drawn here
        assertEquals(1, tab.listview2.getAdapter().getCount());
        assertEquals("英语单词App", text(row(tab.listview2, 0), R.id.tv));
        // A non-zero length shows the QR image was written to the files directory.
        assertTrue(new java.io.File(home.getFilesDir(), "img_appqcode.jpg").length() > 0);
    }

    @Test
    public void accountRemovalClearsTheStoredUserOnConfirmOnlyAndExitKeepsIt() {
        Main2Activity home = StandIn.launchHome();
        UserCenterFragment tab = (UserCenterFragment) StandIn.tab(home, R.id.kyu_my);
        String user = SharedPrefsUtil.getUser(home);
        assertFalse(user.isEmpty());

        // The removal dialog is first dismissed with its neutral button.
        tab.getView().findViewById(R.id.useroff_bt).performClick();
        GenericDialog.instance.neutralButton.performClick(); // 取消
        // Running 2 s of looper time lets anything delayed fall due; the stored user and the
        // process must both stay untouched.
        StandIn.idleFor(2000);
        assertEquals(user, SharedPrefsUtil.getUser(home));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Exit kills the process and finishes the home but keeps the stored user.
        tab.getView().findViewById(R.id.logout_bt).performClick(); // 退出App
        GenericDialog.instance.positiveButton.performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(home.isFinishing());
        assertEquals(user, SharedPrefsUtil.getUser(home));
        // Robolectric keeps the kill record, so it is cleared to let the last check see only the
        // kill that confirming removal causes.
        ShadowProcess.clearKilledProcesses();

        tab.getView().findViewById(R.id.useroff_bt).performClick();
        assertEquals("注销账号", GenericDialog.instance.titleText.getText().toString());
        GenericDialog.instance.positiveButton.performClick(); // 确定
        // Confirming empties the stored user and book id at once, before the clock runs.
        assertEquals("", SharedPrefsUtil.getUser(home));
        assertEquals("", SharedPrefsUtil.getBookId(home));
        // The kill is delayed and falls due within the 1000 ms run here.
        StandIn.idleFor(1000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
