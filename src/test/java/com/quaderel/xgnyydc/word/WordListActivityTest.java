package com.quaderel.xgnyydc.word;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.data.json.JsonUtil;
import app.ui.HtmlUtils;
import app.word.exercise.FileEntry;
import standin.BackendServer;

/** Unit 11 of the stand-in's book 1 (4 words, none learned yet) in the word list. */
@RunWith(RobolectricTestRunner.class)
public class WordListActivityTest {
    private BackendServer server;
    private WordListActivity list;

    @Before
    public void openUnit() {
        MyApplication.appState.userId = 10001;
        MyApplication.appState.bookId = 1;
        MyApplication.appState.isOnline = false;
        server = StandIn.start();
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WordListActivity.class)
                .putExtra("book_id", "1").putExtra("unit_id", "11").putExtra("unit_name", "Unit 1");
        list = Robolectric.buildActivity(WordListActivity.class, it).setup().get();
        StandIn.waitFor(() -> list.nowArrayList != null && list.nowArrayList.size() > 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheWordsByTrophiesAndHandsTheChosenOnesToTheDrill() {
        assertEquals("全部4", list.tp_tv1.getText().toString());
        assertEquals("零奖杯4", list.tp_tv2.getText().toString());
        assertEquals("双奖杯0", list.tp_tv4.getText().toString());
        android.view.View row = list.listview.getAdapter().getView(0, null, list.listview);
        assertEquals("apple", ((TextView) row.findViewById(R.id.tv)).getText().toString());

        // Choose the second word only, then drill it.
        list.right_tv.performClick();
        list.listview.getAdapter().getView(1, null, list.listview).performClick();
        list.xc_bt.performClick();
        list.bt3.performClick();
        assertEquals("com.quaderel.xgnyydc.word.WordLRActivity", shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        List<FileEntry> chosen = JsonUtil.parseList(HtmlUtils.message, FileEntry.class);
        assertEquals(1, chosen.size());
        assertEquals("banana", chosen.get(0).getMime());

        // Tapping a word opens the learning pages at it.
        list.listview.getAdapter().getView(0, null, list.listview).performClick();
        Intent learn = shadowOf(list).getNextStartedActivity();
        assertEquals(WordActivity2.class.getName(), learn.getComponent().getClassName());
        assertEquals(0, learn.getIntExtra("_position", -1));
    }
}
