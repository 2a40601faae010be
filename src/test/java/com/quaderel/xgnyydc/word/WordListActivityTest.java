package com.quaderel.xgnyydc.word;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quaderel.xgnyydc.Main2Activity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import app.data.json.JsonUtil;
import app.device.SharedPrefsUtil;
import app.ui.HtmlUtils;
import app.word.exercise.FileEntry;
import standin.BackendServer;

/** Unit 11 of the stand-in's book 1 (4 words, none learned yet) opened from the start: home, word tab, first unit. */
@RunWith(RobolectricTestRunner.class)
public class WordListActivityTest {
    private BackendServer server;
    private WordListActivity list;

    @Before
    public void openUnit() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SharedPrefsUtil.setUserAgreement(RuntimeEnvironment.getApplication(), 1);
        server = StandIn.start();
        Main2Activity home = StandIn.launchHome();
        GridView units = home.findViewById(R.id.gridView);
        StandIn.waitFor(() -> units.getAdapter() != null);
        units.getAdapter().getView(0, null, units).performClick();
        list = StandIn.open(StandIn.next(home));
        StandIn.waitFor(() -> list.nowArrayList.size() > 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWordsByTrophiesOpensATappedWordsCardAndHandsTheChosenOnesToTheDrill() {
        assertEquals("Unit 1", list.title_tv.getText().toString());
        assertEquals("全部4", list.tp_tv1.getText().toString());
        assertEquals("零奖杯4", list.tp_tv2.getText().toString());
        assertEquals("双奖杯0", list.tp_tv4.getText().toString());
        View row = list.listview.getAdapter().getView(0, null, list.listview);
        assertEquals("apple", text(row, R.id.tv));
        assertEquals("ˈæpl", text(row, R.id.tv2));
        assertEquals("n. 苹果", text(row, R.id.tv3));

        // Tapping a word opens the learning pages on that word's card.
        list.listview.getAdapter().getView(1, null, list.listview).performClick();
        WordActivity2 learn = StandIn.open(StandIn.next(list));
        View card = ((WordActivity2.WordPagerAdapter) learn.viewPager.getAdapter()).fragments
                .get(learn.viewPager.getCurrentItem()).getView();
        assertEquals("banana", text(card, R.id.tv1));

        // Choose the second word only, then drill it.
        list.right_tv.performClick();
        list.listview.getAdapter().getView(1, null, list.listview).performClick();
        list.xc_bt.performClick();
        list.bt3.performClick();
        assertEquals("com.quaderel.xgnyydc.word.WordLRActivity", shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        List<FileEntry> chosen = JsonUtil.parseList(HtmlUtils.message, FileEntry.class);
        assertEquals(1, chosen.size());
        assertEquals("banana", chosen.get(0).getMime());
    }
}
