/*
 * Tests of WordActivity3, the word pager. Each word gets three pages: the word card, pronunciation
 * and spelling. For "student" and "teacher" that makes six pages, with the second word's card at
 * index 3. lookUp turns the server's query row into a FileEntry, and open puts the two words into
 * HtmlUtils.message and starts at position 0. page selects a page and idles the main looper before
 * handing back its fragment's view. inWordBook asks the server whether a word id is in the user's
 * word book.
 */
package com.quaderel.xgnyydc.word;

import static com.quaderel.xgnyydc.StandIn.tap;
import static com.quaderel.xgnyydc.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.Tone;
import com.quaderel.xgnyydc.application.MyApplication;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.data.json.JsonUtil;
import app.ui.HtmlUtils;
import app.word.exercise.FileEntry;

@RunWith(RobolectricTestRunner.class)
public class WordActivity3Test {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void storedUser() {
        // Word book and scoring requests are made for stored user 10001.
        MyApplication.appState.userId = 10001;
    }

    /**
     * A word of the stand-in as the word tab's lookup (query1word, 139) hands it on: the row's
     * columns under the word model's names (the ones the word list gives them).
     */
    private static FileEntry lookUp(String en) {
        // The reply's element 0 is the word's row, and each column is copied by index into the
        // FileEntry field the word list uses.
        JSONArray r = StandIn.<JSONArray>ask(139, api -> api.queryWord(en, "3")).optJSONArray(0);
        FileEntry w = new FileEntry();
        w.setKey(r.optString(0));
        w.setMime(r.optString(1));
        // Each "|" in column 2 becomes "\r\n", so "n. a|v. b" turns into two lines.
        w.setKind(r.optString(2).replace("|", "\r\n"));
        w.setThumbnail(r.optString(3));
        w.setCreated(r.optString(4));
        w.ref = r.optString(5);
        w.setTint(r.optString(6));
        w.link = r.optString(7);
        w.setOwner(r.optString(10));
        w.label = r.optString(11);
        w.setPath(r.optString(13));
        w.setAudio(r.optString(22));
        // optInt gives 0 and optString gives "" where a column is missing or of another type, so
        // short rows still build.
        w.version = r.optInt(23);
        w.revision = r.optInt(24);
        w.setFile(r.optString(26));
        w.setTag(r.optString(27));
        w.setTitle(r.optString(31));
        return w;
    }

    /** Opens the pager on "student" and "teacher" the way its callers do (HtmlUtils.message). */
    private static WordActivity3 open() {
        List<FileEntry> words = new ArrayList<>();
        words.add(lookUp("student"));
        words.add(lookUp("teacher"));
        // The list must be in HtmlUtils.message before the activity is built, since that is where
        // the pager reads its words from.
        HtmlUtils.message = JsonUtil.toJson(words);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordActivity3.class).putExtra("_position", 0);
        return Robolectric.buildActivity(WordActivity3.class, intent).setup().get();
    }

    private static View page(WordActivity3 activity, int index) {
        // Selecting the page and idling the main looper lets the pager create the fragment's view
        // before it is read from the adapter's fragments list.
        activity.viewPager.setCurrentItem(index);
        ShadowLooper.idleMainLooper();
        Fragment page = ((WordActivity3.WordFragmentAdapter) activity.viewPager.getAdapter()).fragments.get(index);
        return page.getView();
    }

    private static boolean inWordBook(String wordId) {
        // Element 4 of the reply is the rows array, and column 1 of each row is the word id. Only
        // the first 20 entries are searched.
        JSONArray rows = StandIn.<JSONArray>ask(146, api -> api.getWordBook(1, 20)).optJSONArray(4);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONArray(i).optString(1).equals(wordId)) return true;
        }
        return false;
    }

    @Test
    public void showsTheFirstWordsCardAndSwipingReachesTheSecondWord() {
        WordActivity3 activity = open();
        // Two words times three pages each gives 6.
        assertEquals(6, activity.viewPager.getAdapter().getCount());
        View card = page(activity, 0);
        assertEquals("student", text(card, R.id.tv1));
        assertEquals("n. 学生", text(card, R.id.tv3));
        // The title names the page kind and which of the 2 words it shows.
        assertEquals("单词趣背1/2", text(card, R.id.title_tv));

        // Index 3 is the first page of the second word.
        View second = page(activity, 3);
        assertEquals("teacher", text(second, R.id.tv1));
        assertEquals("n. 教师", text(second, R.id.tv3));
    }

    @Test
    public void theStarAddsTheWordToTheWordBookAndASecondTapRemovesIt() {
        WordActivity3 activity = open();
        View card = page(activity, 0);
        card.findViewById(R.id.rt_ll).performClick();
        StandIn.waitFor(() -> "已添加单词本！".equals(ShadowToast.getTextOfLatestToast()));
        // 303 is the id the server gives "student", so a tap on the star adds it and a second tap
        // removes it.
        assertTrue(inWordBook("303"));

        card.findViewById(R.id.rt_ll).performClick();
        StandIn.waitFor(() -> "已取消单词本！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(inWordBook("303"));
    }

    @Test
    public void theSimilarWordsLinkShowsTheComparisonTheServerSent() {
        WordActivity3 activity = open();
        View card = page(activity, 0);
        TextView similar = card.findViewById(R.id.tongyici_tv);
        // The text is the similar word followed by a link suffix; tapping it opens a dialog titled
        // with both words.
        assertEquals("pupil(查看辨析)", similar.getText().toString());
        similar.performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("近义词辨析:student / pupil", text(dialog.getWindow().getDecorView(), R.id.tvTitle));
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tvDetail).startsWith("student 泛指学生"));
    }

    @Test
    public void spellingTheWordRightAndWrongTakeTheirTwoPaths() {
        WordActivity3 activity = open();
        // Index 2 is the first word's spelling page: flowlayout holds the letter tiles and
        // iflowlayout the slots they fill.
        View page = page(activity, 2);
        assertEquals("单词拼写1/2", text(page, R.id.title_tv));
        ViewGroup tiles = page.findViewById(R.id.flowlayout);
        ViewGroup slots = page.findViewById(R.id.iflowlayout);
        int green = activity.getResources().getColor(R.color.truegreen);
        int red = activity.getResources().getColor(R.color.truered);

        // split("") gives s, t, u, d, e, n, t, and the tiles are tapped in that order; every slot
        // turns truegreen.
        tap(tiles, "student".split(""));
        for (int i = 0; i < slots.getChildCount(); i++) {
            assertEquals(green, ((TextView) slots.getChildAt(i)).getCurrentTextColor());
        }

        // After clear_bt, "studnet" matches up to slot 3 (d), while slots 4 and 5 hold n and e
        // where e and n belong, so both are truered.
        page.findViewById(R.id.clear_bt).performClick();
        tap(tiles, "studnet".split(""));
        assertEquals(green, ((TextView) slots.getChildAt(3)).getCurrentTextColor());
        assertEquals(red, ((TextView) slots.getChildAt(4)).getCurrentTextColor());
        assertEquals(red, ((TextView) slots.getChildAt(5)).getCurrentTextColor());
    }

    @Test
    public void aRecordingOfTheWordGetsTheServersScore() {
        // RECORD_AUDIO is granted before the pager is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WordActivity3 activity = open();
        View page = page(activity, 1);
        assertEquals("单词发音1/2", text(page, R.id.title_tv));
        // "student" read for as long as the stand-in expects it to take: full marks
        Tone tone = new Tone(0.91);
        ShadowAudioRecord.setSource(tone);
        // Same order as a real recording: start, wait until the Tone has sent every sample, then
        // stop. The test then waits until score_tv holds a number before it checks for 100.
        page.findViewById(R.id.record_ib).performClick();
        StandIn.waitFor(() -> tone.sent == tone.total);
        page.findViewById(R.id.record_ib).performClick();
        StandIn.waitFor(() -> text(page, R.id.score_tv).matches("得分\\d+"));
        assertEquals("得分100", text(page, R.id.score_tv));
    }
}
