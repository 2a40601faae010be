/*
 * Drives WordLRActivity under Robolectric through one spelling round. Before each test, two words,
 * each with one exercise, are written as JSON into HtmlUtils.message, where the activity finds
 * them. The test spells the first word right and the second wrong, and checks the counters and the
 * letter-slot colours. It then steps past the last word to the results and follows bt2 into
 * ExerciseActivity. Finally it reopens a word from a result row.
 */
package com.quaderel.xgnyydc.word;

import static com.quaderel.xgnyydc.StandIn.tap;
import static com.quaderel.xgnyydc.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.data.json.JsonUtil;
import app.ui.HtmlUtils;
import app.word.exercise.FileEntry;

@RunWith(RobolectricTestRunner.class)
public class WordLRActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void handOverTwoWords() {
        // two words of the stand-in's unit 11 with one exercise each, as the word list hands them over
        List<FileEntry> words = new ArrayList<>();
        // Each row is key, word, meaning and exercise. The exercise text puts the sentence and its
        // Chinese prompt on either side of a "^", which ExerciseActivity shows as two lines.
        String[][] data = {{"101", "apple", "n. 苹果", "I have an apple.^我有一个____。"},
                {"102", "banana", "n. 香蕉", "I like bananas.^我喜欢____。"}};
        for (String[] d : data) {
            FileEntry w = new FileEntry();
            w.setKey(d[0]);
            w.setMime(d[1]);
            w.setKind(d[2]);
            w.setCreated("w" + d[0] + ".mp3");
            w.ref = "http://media.example/upload/word/mp3?v=1";
            FileEntry.Section exercise = new FileEntry.Section();
            exercise.setFirst(d[0]);
            exercise.setEnd("1");
            exercise.setStart(d[3]);
            List<FileEntry.Section> sections = new ArrayList<>();
            sections.add(exercise);
            w.setSections(sections);
            words.add(w);
        }
        HtmlUtils.message = JsonUtil.toJson(words);
        HtmlUtils.footerText = "2";
    }

    // presses the letter keys in turn
    private static void type(WordLRActivity a, String letters) {
        // split("") yields one string per character, so "apple" becomes a, p, p, l, e, which are
        // handed to StandIn.tap with the letter-key container.
        tap(a.findViewById(R.id.flowlayout), letters.split(""));
    }

    private static int slotColor(WordLRActivity a, int i) {
        // Text colour of the i-th letter slot in iflowlayout, counted from 0.
        return ((TextView) ((ViewGroup) a.findViewById(R.id.iflowlayout)).getChildAt(i)).getCurrentTextColor();
    }

    @Test
    public void aRightAndAWrongSpellingAreCountedAndTheExercisesFollow() {
        WordLRActivity a = Robolectric.buildActivity(WordLRActivity.class).setup().get();
        int green = a.getResources().getColor(R.color.truegreen);
        int red = a.getResources().getColor(R.color.truered);
        assertEquals("1/2", text(a, R.id.tv1));
        assertEquals("n. 苹果", text(a, R.id.zh_tv));

        type(a, "apple");
        assertEquals("正确1次", text(a, R.id.tv4));
        assertEquals("错误0次", text(a, R.id.tv3));
        // Slot 4 is the last of apple's five letters.
        assertEquals(green, slotColor(a, 4));

        a.findViewById(R.id.bt1).performClick();
        assertEquals("2/2", text(a, R.id.tv1));
        // Six b's against banana: slot 0 matches b and is green, slot 1 has b where a belongs and
        // is red, and the word counts as one wrong spelling.
        type(a, "bbbbbb");
        assertEquals("错误1次", text(a, R.id.tv3));
        assertEquals("正确0次", text(a, R.id.tv4));
        assertEquals(green, slotColor(a, 0));
        assertEquals(red, slotColor(a, 1));

        a.findViewById(R.id.bt1).performClick(); // past the last word: the results
        assertEquals(View.VISIBLE, a.findViewById(R.id.rs_sl).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.exercise_rl).getVisibility());
        ListView results = a.findViewById(R.id.listview);
        // Row 1 is banana, the second word handed over; its tv3 is expected to read 1 after its
        // single wrong spelling.
        View banana = StandIn.row(results, 1);
        assertEquals("banana", text(banana, R.id.tv1));
        assertEquals("1", text(banana, R.id.tv3));

        a.findViewById(R.id.bt2).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), next.getComponent().getClassName());
        ExerciseActivity exercises = Robolectric.buildActivity(ExerciseActivity.class, next).setup().get();
        ListAdapter questions = ((ListView) exercises.findViewById(R.id.listview)).getAdapter();
        // One question per word; item 1 is numbered "2." and has its "^" turned into a line break.
        assertEquals(2, questions.getCount());
        assertEquals("2. I like bananas.\n我喜欢____。", questions.getItem(1));

        // a result row opens its word, and the next word follows that one
        StandIn.row(results, 0).performClick();
        // Row 0 reopens apple, so the counter goes back to 1/2.
        assertEquals("1/2", text(a, R.id.tv1));
        a.findViewById(R.id.bt1).performClick();
        assertEquals("2/2", text(a, R.id.tv1));
    }
}
