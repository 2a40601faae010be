/*
 * Checks the word tab's unit grid and its search box. Each test starts from the launcher with
 * StandIn.launchHome, picks the WordHomeFragment from the home's fragments and waits for its grid
 * adapter. A unit tap is judged by the intent it starts, with the unit and book ids as string
 * extras. A search types into et_tv and taps right_ll, and a found word's data is read back from
 * HtmlUtils.message.
 */
package app.word.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quaderel.xgnyydc.Main2Activity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.data.json.JsonUtil;
import app.ui.HtmlUtils;
import app.word.exercise.FileEntry;

/**
 * The home's word tab, from the launcher, for a new user on the stand-in's default book 1 (not
 * bought, not VIP: units after the first are locked).
 */
@RunWith(RobolectricTestRunner.class)
public class WordHomeFragmentTest {
    @Rule
    public final StandIn standIn = new StandIn();
    /**
     * Both fields are set by launch() and replaced when a test launches again.
     */
    private Main2Activity home;
    private WordHomeFragment tab;

    @Before
    public void startAtTheLauncher() {
        // Every test starts with a home already up, so a test that changes the server must launch
        // again.
        launch();
    }

    private void launch() {
        home = StandIn.launchHome();
        // If more than one WordHomeFragment were present, the last one in the list would be kept.
        for (Object f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WordHomeFragment) tab = (WordHomeFragment) f;
        }
        // The grid is filled from the backend's answer, so its adapter is null until that arrives.
        StandIn.waitFor(() -> tab.gridView.getAdapter() != null);
    }

    private View unit(int i) {
        return StandIn.row(tab.gridView, i);
    }

    @Test
    public void theFirstUnitOpensItsWordsAndALockedOneOpensPayment() {
        assertEquals(2, tab.gridView.getAdapter().getCount());
        assertEquals(View.GONE, unit(0).findViewById(R.id.lock_ll).getVisibility());
        // Only unit 2 is locked, since the user has neither bought the book nor VIP.
        assertEquals(View.VISIBLE, unit(1).findViewById(R.id.lock_ll).getVisibility());

        unit(0).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals("com.quaderel.xgnyydc.word.WordListActivity", list.getComponent().getClassName());
        // The first unit's id is "11", passed as a string.
        assertEquals("11", list.getStringExtra("unit_id"));
        assertEquals("1", list.getStringExtra("book_id"));
        assertEquals("Unit 1", list.getStringExtra("unit_name"));

        // A locked unit opens the payment screen instead of its word list.
        unit(1).performClick();
        assertEquals("com.quaderel.xgnyydc.alipay.PayDemoActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVipUserHasEveryUnitOpen() {
        // VIP is set on the server before launching again, so the new home's grid is filled with
        // it.
        standIn.server.setVip(MyApplication.appState.userId, true);
        launch();
        assertEquals(View.GONE, unit(1).findViewById(R.id.lock_ll).getVisibility());
        unit(1).performClick();
        // Unit 2 now opens with its id "12" instead of the payment screen.
        assertEquals("12", shadowOf(home).getNextStartedActivity().getStringExtra("unit_id"));
    }

    private void search(String word) {
        ((EditText) home.findViewById(R.id.et_tv)).setText(word);
        home.findViewById(R.id.right_ll).performClick();
    }

    @Test
    public void searchOpensAKnownWordOnly() {
        // An empty word is rejected locally at once, so no wait is needed here.
        search("");
        assertEquals("请输入正确的英文单词", ShadowToast.getTextOfLatestToast());

        search("zebra");
        // An unknown word goes to the backend first, so the toast is waited for.
        StandIn.waitFor(() -> "没有查询到您的单词！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());

        search("apple");
        // peek leaves the intent in the queue, so the next line can still take it.
        StandIn.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("com.quaderel.xgnyydc.word.WordActivity3",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The search leaves its JSON in HtmlUtils.message. In these entries getMime holds the
        // word, getKey holds "101", and getFile holds "11", the first unit's id.
        List<FileEntry> words = JsonUtil.parseList(HtmlUtils.message, FileEntry.class);
        assertEquals("apple", words.get(0).getMime());
        assertEquals("101", words.get(0).getKey());
        assertEquals("11", words.get(0).getFile());
    }
}
