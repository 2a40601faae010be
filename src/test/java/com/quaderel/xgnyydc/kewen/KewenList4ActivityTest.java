package com.quaderel.xgnyydc.kewen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaderel.xgnyydc.Main2Activity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.Tone;
import com.quaderel.xgnyydc.alipay.PayDemoActivity;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.device.SharedPrefsUtil;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class KewenList4ActivityTest {
    private BackendServer server;

    @Before
    public void startServer() {
        server = StandIn.start();
        MyApplication.appState.userId = 10001;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @After
    public void stopServer() {
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    private static KewenList4Activity launch(String unitId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KewenList4Activity.class)
                .putExtra("book_id", "1").putExtra("unit_id", unitId).putExtra("unit_name", "Unit 1");
        return Robolectric.buildActivity(KewenList4Activity.class, intent).setup().get();
    }

    private static KewenList4Activity open(String unitId) {
        KewenList4Activity activity = launch(unitId);
        StandIn.waitFor(() -> activity.bt_rl.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Launcher -> home -> the tab given: the grid of the fragment it shows, once its units are in. */
    public static GridView tabUnits(int tab) {
        Main2Activity home = StandIn.launchHome();
        home.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = home.getSupportFragmentManager().getFragments();
        GridView grid = shown.get(shown.size() - 1).getView().findViewById(R.id.gridView);
        StandIn.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    /** Cell i of a unit grid: its two lines and whether it is locked. */
    public static String cell(GridView grid, int i) {
        View cell = grid.getAdapter().getView(i, null, grid);
        return text(cell, R.id.tv) + " " + text(cell, R.id.tv2)
                + (cell.findViewById(R.id.lock_ll).getVisibility() == View.VISIBLE ? " locked" : "");
    }

    @Test
    public void theLessonTabsOpenUnitShowsItsSentencesAndTappingOnePlaysItsAudio() throws Exception {
        SharedPrefsUtil.setUserAgreement(RuntimeEnvironment.getApplication(), 1);
        GridView units = tabUnits(R.id.kyu_kewen);
        assertEquals(2, units.getAdapter().getCount());
        assertEquals("Unit 1", cell(units, 0));
        assertEquals("Unit 2 locked", cell(units, 1));
        Activity home = (Activity) units.getContext();
        units.getAdapter().getView(1, null, units).performClick();
        assertEquals(PayDemoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        units.getAdapter().getView(0, null, units).performClick();
        Intent lesson = shadowOf(home).getNextStartedActivity();
        assertEquals("1", lesson.getStringExtra("book_id"));
        assertEquals("51", lesson.getStringExtra("unit_id"));
        assertEquals("Unit 1 Fruit", lesson.getStringExtra("unit_name"));
        KewenList4Activity activity = StandIn.open(lesson);
        StandIn.waitFor(() -> activity.bt_rl.getVisibility() == View.VISIBLE);
        ExpandableListAdapter sections = activity.myExpandableListView.getExpandableListAdapter();
        assertEquals(2, sections.getGroupCount());
        assertEquals(2, sections.getChildrenCount(0));
        View group = sections.getGroupView(0, true, null, activity.myExpandableListView);
        assertEquals("Let's talk ", text(group, R.id.alarm_clock_father_tv));
        assertEquals("page 2", text(group, R.id.page_tv));

        View row = sections.getChildView(0, 1, false, null, activity.myExpandableListView);
        assertEquals("Thank you. I like apples.", text(row, R.id.tv));
        assertEquals("谢谢。我喜欢苹果。", text(row, R.id.tv3));

        row.findViewById(R.id.lltvsentence).performClick();
        assertEquals(DataSource.toDataSource("http://media.example/upload/diandu/mp3?v=1&filename=l51_1.mp3"),
                shadowOf(activity.mediaPlayer).getDataSource());
        assertEquals("Thank you. I like apples.", text(activity.getWindow().getDecorView(), R.id.texttv));
    }


    private static void record(KewenList4Activity activity, Tone tone) {
        ShadowAudioRecord.setSource(tone);
        activity.record_ib.performClick();
        StandIn.waitFor(() -> tone.sent == tone.total);
        activity.record_ib.performClick();
        StandIn.waitFor(() -> activity.score_ll.getVisibility() == View.VISIBLE);
    }

    private static boolean shown(View... views) {
        for (View v : views) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    @Test
    public void aRecordingSentForScoringShowsTheStarsOfTheScoreReturned() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        KewenList4Activity activity = open("51");
        activity.findViewById(R.id.bt3).performClick();
        assertEquals(View.VISIBLE, activity.rd_ll.getVisibility());

        // "Hello! Have an apple." (selected on load) read for as long as the text takes: 3 stars
        record(activity, new Tone(2.08));
        assertTrue(shown(activity.iv_s4, activity.iv_s5, activity.iv_s6));
        assertEquals(View.GONE, activity.iv_s1.getVisibility());

        // cut off after half of it: a lower score, 2 stars
        record(activity, new Tone(1.1));
        assertTrue(shown(activity.iv_s4, activity.iv_s5, activity.iv_s1));
        assertEquals(View.GONE, activity.iv_s6.getVisibility());
    }

    @Test
    public void aUnitWithoutSentencesLeavesTheListAndButtonsEmpty() throws Exception {
        KewenList4Activity activity = launch("59");
        // once the (empty) sentence list is read in
        StandIn.waitFor(() -> ReflectionHelpers.getField(activity, "kewensections") != null);
        assertTrue(ReflectionHelpers.<List<?>>getField(activity, "kewensections").isEmpty());
        assertNull(activity.myExpandableListView.getExpandableListAdapter());
        assertEquals(View.GONE, activity.bt_rl.getVisibility());
    }
}
