/*
 * Checks that taps on the learning pager's card, reading and spelling pages reach StandIn's data.
 * Each test opens word 101's page through the app's own screens and acts on it. It then waits
 * until apple() shows the matching value changed in the word's row. openUnit keeps home and the
 * word list, so the spelling test can go back to the word tab afterwards.
 */
package app.word.exercise;

import static com.quaderel.xgnyydc.StandIn.page;
import static com.quaderel.xgnyydc.StandIn.row;
import static com.quaderel.xgnyydc.StandIn.tap;
import static com.quaderel.xgnyydc.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.xgnyydc.Main2Activity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.Tone;
import com.quaderel.xgnyydc.word.WordActivity2;
import com.quaderel.xgnyydc.word.WordListActivity;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.core.word.WordReadFragment;

/**
 * The learning pager's pages on the first word of the stand-in's unit 11 ("apple", word 101),
 * opened from the start (home, word tab, first unit, the word list's learn button): the card's
 * favourite star, reading aloud and spelling (the exercise pages: WordExercisesTest).
 */
@RunWith(RobolectricTestRunner.class)
public class WordPagesTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private Main2Activity home;
    private WordListActivity list;

    private WordActivity2 openUnit() {
        home = StandIn.launchHome();
        list = StandIn.firstUnitWords(home);
        return StandIn.learn(list);
    }

    /** The word tab's cell of book 1's first unit (unit 11). */
    private View firstUnit() {
        GridView units = home.findViewById(R.id.gridView);
        // The unit grid fills after the page loads, so waitFor holds until it has an adapter
        // before row 0 is read.
        StandIn.waitFor(() -> units.getAdapter() != null);
        return row(units, 0);
    }

    /** Word 101's wordlist3 row as the stand-in now sends it. */
    private static JSONArray apple() {
        // Asks StandIn with 131 for unit 11's word list and picks the row whose first item is 101;
        // if no such row exists, the test fails.
        JSONArray rows = StandIn.ask(131, api -> api.getWordList("11", 0));
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONArray(i).optInt(0) == 101) return rows.optJSONArray(i);
        }
        throw new AssertionError("word 101 missing");
    }

    @Test
    public void theCardsStarAddsTheWordToTheFavouritesAndASecondTapTakesItOut() {
        WordActivity2 activity = openUnit();
        View card = page(activity, WordDetailFragment.class, 0);
        assertEquals("apple", text(card, R.id.tv1));
        assertEquals("n. 苹果", text(card, R.id.tv3));

        card.findViewById(R.id.rt_ll).performClick();
        StandIn.waitFor(() -> "已添加收藏！".equals(ShadowToast.getTextOfLatestToast()));
        // The row's item 31 is 1 after the first tap and back to 0 after the second, and waitFor
        // first holds until the toast confirms each.
        assertEquals(1, apple().optInt(31));

        card.findViewById(R.id.rt_ll).performClick();
        StandIn.waitFor(() -> "已取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, apple().optInt(31));

        // the second word group's title opens that group from the stand-in (141)
        assertEquals("食物(点击查看)", text(card, R.id.tongleici_tv2));
        card.findViewById(R.id.tongleici_tv2).performClick();
        // The group opens as a dialog. waitFor holds until one exists, then its title and details
        // are read from the decor view.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("食物", text(dialog, R.id.tvTitle));
        assertTrue(text(dialog, R.id.tvDetail).startsWith("bread 面包"));
    }

    @Test
    public void puttingAnExampleSentenceInOrderEarnsACardStarThatTheStandInKeeps() {
        WordActivity2 activity = openUnit();
        View card = page(activity, WordDetailFragment.class, 0);
        ListView sentences = card.findViewById(R.id.listview);
        View first = row(sentences, 0);
        assertEquals("Have an apple.", text(first, R.id.tv));
        // The practice icon on sentence 0 opens the sentence_sv area, where the sentence's words
        // are tapped in order.
        first.findViewById(R.id.lianxi_iv).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.sentence_sv).getVisibility());

        // Tapping Have, an, apple. in order completes the sentence, which brings the star toast
        // and, once StandIn has it, item 41 of 1.
        tap(card.findViewById(R.id.flowlayout), "Have", "an", "apple.");
        assertEquals("恭喜您在此环节又获得一颗星！", ShadowToast.getTextOfLatestToast());
        StandIn.waitFor(() -> apple().optInt(41) == 1);
    }

    @Test
    public void aGoodRecordingEarnsThreeReadStarsThatTheStandInKeeps() {
        // The recorder needs RECORD_AUDIO granted before the page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WordActivity2 activity = openUnit();
        View page = page(activity, WordReadFragment.class, 0);
        assertTrue(text(page, R.id.title_tv).startsWith("单词发音1/"));
        // "apple" read for as long as the stand-in expects it to take
        Tone tone = new Tone(0.85);
        // ShadowAudioRecord now reads its samples from the tone.
        ShadowAudioRecord.setSource(tone);
        page.findViewById(R.id.record_ib).performClick();
        StandIn.waitFor(() -> tone.sent == tone.total);
        // The second click stops the recording only after the tone has sent all its samples, so
        // the full reading is scored.
        page.findViewById(R.id.record_ib).performClick();
        StandIn.waitFor(() -> text(page, R.id.score_tv).matches("得分\\d+"));
        assertEquals("得分100", text(page, R.id.score_tv));
        // A score of 100 lights the third star, and StandIn ends with item 33 at 3.
        assertEquals(R.mipmap.star_1, shadowOf(((ImageView) page.findViewById(R.id.stiv3)).getDrawable()).getCreatedFromResId());
        StandIn.waitFor(() -> apple().optInt(33) == 3);
    }

    @Test
    public void aMisspellingIsMarkedRedAndTheRightSpellingEarnsAStarAndALearnedWordOnTheWordTab() {
        WordActivity2 activity = openUnit();
        View page = page(activity, WordSpellFragment2.class, 0);
        assertEquals("n. 苹果", text(page, R.id.zh_tv));
        ViewGroup tiles = page.findViewById(R.id.flowlayout);
        ViewGroup slots = page.findViewById(R.id.iflowlayout);
        int red = activity.getResources().getColor(R.color.truered);

        tap(tiles, "appel".split(""));
        // Slot 3 expects l and gets e, so it turns red.
        assertEquals(red, ((TextView) slots.getChildAt(3)).getCurrentTextColor());
        page.findViewById(R.id.clear_bt).performClick();
        tap(tiles, "apple".split(""));
        // two wrong letters before the right spelling: one star
        assertEquals("恭喜您在此环节已获得一颗星!", ShadowToast.getTextOfLatestToast());
        StandIn.waitFor(() -> apple().optInt(35) == 1);

        // Back to the word tab: one more learned.
        assertEquals("0/4", text(firstUnit(), R.id.tv3));
        // Closing the pager and the word list, then going back to home, makes the word tab show
        // 1/4; waitFor allows time for it to refresh.
        activity.finish();
        list.finish();
        StandIn.backTo(home);
        StandIn.waitFor(() -> "1/4".equals(text(firstUnit(), R.id.tv3)));
    }
}
