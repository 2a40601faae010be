/*
 * Walks the word list reached through the app's own navigation (StandIn.launchHome, then
 * firstUnitWords). It checks the unit title, the trophy counts and the first row, then opens the
 * learning pages from a tapped row. Finally it chooses one word and checks that only that word is
 * written as JSON into HtmlUtils.message when WordLRActivity is started.
 */
package com.quaderel.xgnyydc.word;

import static com.quaderel.xgnyydc.StandIn.row;
import static com.quaderel.xgnyydc.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.data.json.JsonUtil;
import app.ui.HtmlUtils;
import app.word.exercise.FileEntry;

/** Unit 11 of the stand-in's book 1 (4 words, none learned yet) opened from the start: home, word tab, first unit. */
@RunWith(RobolectricTestRunner.class)
public class WordListActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void showsTheWordsByTrophiesOpensATappedWordsCardAndHandsTheChosenOnesToTheDrill() {
        WordListActivity list = StandIn.firstUnitWords(StandIn.launchHome());
        assertEquals("Unit 1", list.title_tv.getText().toString());
        // No word is learned yet, so all 4 fall in the zero-trophy count and none in the
        // two-trophy one.
        assertEquals("全部4", list.tp_tv1.getText().toString());
        assertEquals("零奖杯4", list.tp_tv2.getText().toString());
        assertEquals("双奖杯0", list.tp_tv4.getText().toString());
        View row = row(list.listview, 0);
        assertEquals("apple", text(row, R.id.tv));
        assertEquals("ˈæpl", text(row, R.id.tv2));
        assertEquals("n. 苹果", text(row, R.id.tv3));

        // Tapping a word opens the learning pages on that word's card.
        row(list.listview, 1).performClick();
        WordActivity2 learn = StandIn.open(StandIn.next(list));
        // The fragment on the pager's current page; seeing banana there shows the pager opened on
        // the tapped row 1, not on the first word.
        View card = ((WordActivity2.WordPagerAdapter) learn.viewPager.getAdapter()).fragments
                .get(learn.viewPager.getCurrentItem()).getView();
        assertEquals("banana", text(card, R.id.tv1));

        // Choose the second word only, then drill it.
        list.right_tv.performClick();
        row(list.listview, 1).performClick();
        list.xc_bt.performClick();
        list.bt3.performClick();
        assertEquals("com.quaderel.xgnyydc.word.WordLRActivity", shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // HtmlUtils.message is the same hand-off that WordLRActivityTest fills by hand in its
        // setup.
        List<FileEntry> chosen = JsonUtil.parseList(HtmlUtils.message, FileEntry.class);
        assertEquals(1, chosen.size());
        assertEquals("banana", chosen.get(0).getMime());
    }
}
