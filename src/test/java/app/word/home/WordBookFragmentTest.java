/*
 * Checks the word-book tab against words starred in the learning pager. Each test launches the
 * home, opens the first unit's word list and its pager through StandIn, stars pages, then switches
 * to the book tab and waits for its list to fill from the backend. Removal happens in the tab's
 * edit mode, opened with lf_ll, by tapping a row's select_iv icon. The "单词本 n/m" title and the
 * tish_tv hint show the result. Waits keep running the main looper, because the answers arrive
 * from other threads.
 */
package app.word.home;

import static com.quaderel.xgnyydc.StandIn.row;
import static com.quaderel.xgnyydc.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.quaderel.xgnyydc.Main2Activity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.word.WordActivity2;
import com.quaderel.xgnyydc.word.WordActivity3;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.word.exercise.WordDetailFragment;

/** The home's word-book tab, from the start, for a guest (the v3 word book, 146 / 142). */
@RunWith(RobolectricTestRunner.class)
public class WordBookFragmentTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void aWordStarredInTheLearningPagerIsInTheWordBookAndIsRemovedThere() {
        Main2Activity home = StandIn.launchHome();
        WordActivity2 pager = StandIn.learn(StandIn.firstUnitWords(home));
        View card = StandIn.page(pager, WordDetailFragment.class, 0);
        // rt_ll stars the first card. The request is asynchronous, so the test waits for the
        // success toast instead of checking at once.
        card.findViewById(R.id.rt_ll).performClick();
        StandIn.waitFor(() -> "已添加收藏！".equals(ShadowToast.getTextOfLatestToast()));

        WordBookFragment tab = (WordBookFragment) StandIn.tab(home, R.id.kyu_scj);
        ListView book = tab.listview;
        // The adapter is set only once the answer arrives, so null is checked before the count.
        StandIn.waitFor(() -> book.getAdapter() != null && book.getAdapter().getCount() == 1);
        View row = row(book, 0);
        // texts() adds a space after each TextView in layout order, which is why the expected text
        // ends with a space.
        assertEquals("apple ˈæpl n. 苹果 ", StandIn.texts(row));
        // One word in the book gives 1/1.
        assertEquals("单词本 1/1", tab.title_tv.getText().toString());

        row.performClick();
        // open() builds and shows the WordActivity3 that the row tap started.
        WordActivity3 word = StandIn.open(shadowOf(home).getNextStartedActivity());
        // Idling lets the pager attach its fragments, so page 0 has a view to read.
        ShadowLooper.idleMainLooper();
        View wordCard = ((WordActivity3.WordFragmentAdapter) word.viewPager.getAdapter()).fragments.get(0).getView();
        assertEquals("apple", text(wordCard, R.id.tv1));
        assertEquals("单词趣背1/1", text(wordCard, R.id.title_tv));

        // Edit mode shows the select icons, so the row is built again afterwards to get a view
        // with the icon bound.
        tab.lf_ll.performClick();
        row = row(book, 0);
        row.findViewById(R.id.select_iv).performClick();
        StandIn.waitFor(() -> "已取消收藏！".equals(ShadowToast.getTextOfLatestToast()));

        // shown again, the tab asks the stand-in anew: its book is empty
        StandIn.tab(home, R.id.kyu_word);
        StandIn.tab(home, R.id.kyu_scj);
        // The reload's answer holds no words, so the empty hint shows and the title drops to 0/0.
        StandIn.waitFor(() -> tab.tish_tv.getVisibility() == View.VISIBLE);
        assertEquals("单词本 0/0", tab.title_tv.getText().toString());
    }
    @Test
    public void twoRowsRemovedInTurnBeforeTheListRedrawsAreBothRemoved() {
        Main2Activity home = StandIn.launchHome();
        WordActivity2 pager = StandIn.learn(StandIn.firstUnitWords(home));
        for (int n = 0; n < 2; n++) {
            StandIn.page(pager, WordDetailFragment.class, n).findViewById(R.id.rt_ll).performClick();
            StandIn.waitFor(() -> "已添加收藏！".equals(ShadowToast.getTextOfLatestToast()));
            // Resetting the toasts makes the next pass wait for a new toast rather than match the
            // previous one with the same text.
            ShadowToast.reset();
        }
        WordBookFragment tab = (WordBookFragment) StandIn.tab(home, R.id.kyu_scj);
        ListView book = tab.listview;
        StandIn.waitFor(() -> book.getAdapter() != null && book.getAdapter().getCount() == 2);
        tab.lf_ll.performClick();
        View first = row(book, 0), second = row(book, 1);

        // the second row's icon, bound at position 1, is tapped once the first row is gone
        first.findViewById(R.id.select_iv).performClick();
        second.findViewById(R.id.select_iv).performClick();
        // This is checked straight after the taps with no looper run, so it reads the list exactly
        // as the taps left it.
        assertEquals(0, tab.wordArrayList.size());
        // The title changes only after the main looper runs, hence the wait.
        StandIn.waitFor(() -> "单词本 0/0".equals(tab.title_tv.getText().toString()));
    }
}
