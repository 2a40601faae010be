/*
 * Tests of ReloginActivity, opened from row 3 of the home's user centre, and of the screens a user
 * reaches after signing in through it. The WeChat, QR and rbALI sign-ins each end with a toast and
 * the user still offline. signedInHome instead marks user 20001 as paid for book 1 on the server,
 * shows the PaidRecordDialog with that user's records and signs in from it. It then follows two
 * started screens to a new home. The tests built on it check the user centre, the unit grid, a
 * word search, the word book, the lesson tab, the notes tab and a restart. The last test feeds a
 * denied WeChat auth response to WXEntryActivity and checks that it finishes without signing in.
 */
package com.quaderel.xgnyydc.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaderel.xgnyydc.Main2Activity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.bj.BijiMainActivity;
import com.quaderel.xgnyydc.word.WordActivity2;
import com.quaderel.xgnyydc.word.WordActivity3;
import com.quaderel.xgnyydc.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.device.SharedPrefsUtil;
import app.payment.dialog.PaidRecordDialog;
import app.data.json.JsonUtil;
import app.ui.HtmlUtils;
import app.word.exercise.FileEntry;
import app.word.exercise.WordDetailFragment;
import app.word.home.UserCenterFragment;
import app.word.home.WordBookFragment;

/** Re-login, opened from the user centre's row, the signed-in user's screens, and the WeChat callback. */
@RunWith(RobolectricTestRunner.class)
public class ReloginActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Launches the home, taps row 3 of the user centre's list and opens whatever activity that tap
     * started.
     */
    private static ReloginActivity fromTheUserCentre() {
        Main2Activity home = StandIn.launchHome();
        StandIn.row(userCentre(home).listview, 3).performClick();
        return StandIn.open(shadowOf(home).getNextStartedActivity());
    }

    /**
     * StandIn.tab gives the fragment behind tab kyu_my, cast to the user centre.
     */
    private static UserCenterFragment userCentre(Main2Activity home) {
        return (UserCenterFragment) StandIn.tab(home, R.id.kyu_my);
    }

    /**
     * Waits for the exact toast, then checks that nothing was started and appState.isOnline is
     * false. A repeated toast text would pass at once, but the three calls here expect three
     * different texts.
     */
    private static void endsUnsigned(ReloginActivity activity, String toast) {
        StandIn.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(MyApplication.appState.isOnline);
    }

    @Test
    public void weChatAliPayAndQrCodeSignInsEndNotSignedIn() {
        ReloginActivity activity = fromTheUserCentre();
        TextView info = activity.findViewById(R.id.tvInfo);
        // The info text is loaded in the background, so it is waited for before any sign-in is
        // tried.
        StandIn.waitFor(() -> info.getText().toString().startsWith("重新登录后"));
        assertEquals("重新登录", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());

        ((RadioGroup) activity.findViewById(R.id.rgLogintype)).check(R.id.rbWX);
        activity.findViewById(R.id.btLogin).performClick();
        endsUnsigned(activity, "微信客户端未安装，请确认");

        // the QR code of WeChat's scan sign-in comes from WeChat's server, which is not here
        activity.findViewById(R.id.tvCodeLogin).performClick();
        endsUnsigned(activity, "未正常扫码授权。");

        ((RadioGroup) activity.findViewById(R.id.rgLogintype)).check(R.id.rbALI);
        activity.findViewById(R.id.btLogin).performClick();
        endsUnsigned(activity, "支付宝未能正常授权！");
    }

    /** From the start to the home of user 20001, signed in with the paid record of book 1. */
    private Main2Activity signedInHome() {
        // The server must know the paid record before the relogin screen asks for it.
        standIn.server.setPaid(20001, 1);
        ReloginActivity relogin = fromTheUserCentre();
        // the records findpay (125) answers, as the Alipay sign-in would fetch them
        JSONArray records = StandIn.ask(125, api -> api.findAliPay("standin-ali-user", "standin-auth-code"));
        // show2 displays the dialog for the records just fetched, and ShadowDialog then returns it
        // as the latest dialog.
        new PaidRecordDialog(relogin, records).show2();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lvPayBook);
        // Chooses the item at position 1 with id 1, then presses the dialog's own btLogin. That
        // stores user id "20001" and sets isOnline.
        list.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.btLogin).performClick();
        assertEquals("20001", SharedPrefsUtil.getUserId(relogin));
        assertTrue(MyApplication.appState.isOnline);
        // Opens the screen the relogin started, then the one that screen starts (StandIn.next),
        // and returns that one as the home.
        return StandIn.open(StandIn.next(StandIn.open(shadowOf(relogin).getNextStartedActivity())));
    }

    @Test
    public void aPaidRecordChosenInItsDialogSignsInAndTheUserCentreAddsTheServersRows() {
        Main2Activity home = signedInHome();

        UserCenterFragment tab = userCentre(home);
        // The user centre shows the signed-in user's name as "A20001-B".
        assertEquals("A20001-B", ((TextView) tab.getView().findViewById(R.id.name_tv)).getText().toString());
        ListView menu = tab.listview;
        // The menu grows to 12 rows once the server's rows are added, and index 11 is the last of
        // them.
        StandIn.waitFor(() -> menu.getAdapter().getCount() == 12);
        android.view.View row = menu.getAdapter().getView(11, null, menu);
        assertEquals("更多学习App 小学英语同步练习  ", StandIn.texts(row));
        // Tapping that row starts an intent whose data is the apps URL.
        row.performClick();
        assertEquals("https://app.service.example/apps", shadowOf(home).getNextStartedActivity().getDataString());
        // listview2 is filled separately and holds a single row.
        StandIn.waitFor(() -> tab.listview2.getAdapter() != null);
        assertEquals(1, tab.listview2.getAdapter().getCount());
        assertEquals("扫码下载英语单词App",
                ((TextView) tab.listview2.getAdapter().getView(0, null, tab.listview2).findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void aSignedInUsersHomeListsTheBooksUnitsFindsAWordHasTheOneStarredInItsWordBookAndListsTheLessons() {
        Main2Activity home = signedInHome();
        GridView units = home.findViewById(R.id.gridView);
        StandIn.waitFor(() -> units.getAdapter() != null);
        assertEquals(2, units.getAdapter().getCount());
        // For the paid user the second cell is plain "Unit 2", while the unpaid user 10001 in the
        // lesson test sees "Unit 2 locked".
        assertEquals("Unit 2", StandIn.cell(units, 1)); // the paid book's units are open
        // tv3 gives learned over total words for the unit, here 0 of 4, and summary_tv counts 8
        // words in the book.
        assertEquals("0/4", StandIn.text(StandIn.row(units, 1), R.id.tv3));
        assertEquals("示例英语共有8个词，已学0个。", StandIn.text(home, R.id.summary_tv));
        ((EditText) home.findViewById(R.id.et_tv)).setText("APPLE");
        // Searching for upper-case "APPLE" starts WordActivity3. The word list left in
        // HtmlUtils.message has "apple" in lower case as its first entry's mime field.
        home.findViewById(R.id.right_ll).performClick();
        assertEquals(WordActivity3.class.getName(), StandIn.next(home).getComponent().getClassName());
        assertEquals("apple", JsonUtil.parseList(HtmlUtils.message, FileEntry.class).get(0).getMime());

        // Opens the word pager on the first unit's words; tapping rt_ll on page 0 stars the word
        // and shows a toast.
        WordActivity2 pager = StandIn.learn(StandIn.firstUnitWords(home));
        StandIn.page(pager, WordDetailFragment.class, 0).findViewById(R.id.rt_ll).performClick();
        StandIn.waitFor(() -> "已添加收藏！".equals(ShadowToast.getTextOfLatestToast()));

        // The word book tab then lists exactly that word, with its phonetics and meaning.
        ListView book = ((WordBookFragment) StandIn.tab(home, R.id.kyu_scj)).listview;
        StandIn.waitFor(() -> book.getAdapter() != null);
        assertEquals(1, book.getAdapter().getCount());
        assertEquals("apple [ˈæpl] n. 苹果 ", StandIn.texts(StandIn.row(book, 0)));

        // The lesson tab's grid shows the paid unit open as well.
        GridView lessons = StandIn.tab(home, R.id.kyu_kewen).getView().findViewById(R.id.gridView);
        StandIn.waitFor(() -> lessons.getAdapter() != null);
        assertEquals(2, lessons.getAdapter().getCount());
        assertEquals("Unit 2", StandIn.cell(lessons, 1));
    }

    @Test
    public void theNextStartOfASignedInUserOpensTheHomesUnits() {
        // Signing in leaves the user stored, so a second launch of home in the same process lists
        // the units straight away.
        signedInHome();
        // the launcher again in the same process: the 97 reply stores its ad rows, which the home reads
        GridView units = StandIn.launchHome().findViewById(R.id.gridView);
        StandIn.waitFor(() -> units.getAdapter() != null);
        assertEquals("Unit 2", StandIn.cell(units, 1));
    }

    @Test
    public void aSignedInUsersNotesTabOpensTheNotesOfTheTappedUnit() {
        Main2Activity home = signedInHome();
        // On the notes tab, tapping unit cell 1 starts BijiMainActivity, whose listview2 holds one
        // note.
        GridView units = StandIn.tab(home, R.id.kyu_bj).getView().findViewById(R.id.gridView);
        StandIn.waitFor(() -> units.getAdapter() != null);
        StandIn.row(units, 1).performClick();
        Intent tapped = StandIn.next(home);
        BijiMainActivity notes = StandIn.open(tapped);
        StandIn.waitFor(() -> notes.listview2.getAdapter() != null);
        assertEquals(1, notes.listview2.getAdapter().getCount());
        android.view.View row = StandIn.row(notes.listview2, 0);
        assertEquals("询问颜色", StandIn.text(row, R.id.tv));
        assertTrue(StandIn.text(row, R.id.tv2).startsWith("询问颜色用 What colour is it?"));

        // a position the book has no notes at
        BijiMainActivity none = StandIn.open(new Intent(tapped).putExtra("unit_id", "2"));
        StandIn.waitFor(() -> "暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(none.listview2.getAdapter());
    }

    @Test
    public void weChatCallbackWithADeniedSignInFinishesUnsigned() {
        // The response reports ERR_AUTH_DENIED with a state beginning "ReLogin". It is written
        // into a bundle, which also gets the wx_token_key entry.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.state = "ReLogin12345678";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // the response as WeChat hands it to the app's callback screen
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=standin-appid";
        args.bundle = bundle;
        // MMessageActV2.send starts an activity in the target package, and the test checks that it
        // is WXEntryActivity before opening it.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), callback.getComponent().getClassName());

        // Handling the denied response finishes the screen at once, starts nothing and leaves the
        // user offline.
        WXEntryActivity activity = StandIn.open(callback);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(MyApplication.appState.isOnline);
    }
}
