/*
 * Drives each exercise page type of the learning pager through the app's own screens under
 * Robolectric, tapping and dragging as a user would. It checks the marks, colours and texts each
 * page shows. Every test starts with learnTheFirstUnit, and the StandIn rule supplies the data.
 * The sounds list, filled by the media hooks set in recordTheAnswerSounds, records the order of
 * right and wrong answer sounds, so each check can also prove which sound played, or that none
 * did.
 */
package app.word.exercise;

import static com.quaderel.xgnyydc.StandIn.idleFor;
import static com.quaderel.xgnyydc.StandIn.page;
import static com.quaderel.xgnyydc.StandIn.row;
import static com.quaderel.xgnyydc.StandIn.tap;
import static com.quaderel.xgnyydc.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.game.GameUnitListActivity;
import com.quaderel.xgnyydc.set.SettingsActivity;
import com.quaderel.xgnyydc.word.WordActivity2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The six exercise pages of the learning pager, from the launcher: home, the word tab's first unit
 * (the stand-in's unit 11: apple, banana, orange, pear), its word list, "learn". Word 101 has one
 * exercise of each type; 102 one of types 1 and 3, 103 of type 4, 104 of type 2 (the last page).
 */
@RunWith(RobolectricTestRunner.class)
public class WordExercisesTest {
    @Rule
    public final StandIn standIn = new StandIn();
    /** The answer sounds the pages played, "right" or "wrong", in order. */
    private final List<String> sounds = new ArrayList<>();

    /**
     * Runs before every test; JUnit makes a new instance each time, so sounds starts empty for
     * each test.
     */
    @Before
    public void recordTheAnswerSounds() {
        // Reading the two raw sounds' start offsets first lets the transform below tell them apart
        // by where a media player's file descriptor starts.
        long right = rawOffset(R.raw.correct), wrong = rawOffset(R.raw.error);
        // Any other raw resource maps to "raw", which the provider does not record, so only the
        // two answer sounds reach the list.
        DataSource.setFileDescriptorTransform((fd, offset) -> offset == right ? "right" : offset == wrong ? "wrong" : "raw");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            for (String s : new String[] {"right", "wrong"}) if (ds.equals(DataSource.toDataSource(s))) sounds.add(s);
            // Every data source, recorded or not, gets a 100 ms duration and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    private static long rawOffset(int id) {
        // try-with-resources closes the descriptor, and an IOException becomes an AssertionError
        // so the setup fails without a throws clause.
        try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(id)) {
            return fd.getStartOffset();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Launcher -> home -> the word tab's first unit -> its word list -> "learn". */
    private static WordActivity2 learnTheFirstUnit() {
        return StandIn.learn(StandIn.firstUnitWords(StandIn.launchHome()));
    }

    /** The right/wrong mark an option row shows (0: none). */
    private static int mark(AbsListView options, int i) {
        ImageView icon = row(options, i).findViewById(R.id.img);
        // Returns the resource id the visible icon's drawable was made from, such as
        // R.mipmap.correct; a hidden icon, or one with no drawable, counts as 0.
        return icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    /**
     * Long-presses the word in the bank (which starts its drag) and drops it on the target: the
     * drag's events as the system sends them to a view it is dropped on.
     */
    private static void drag(ViewGroup bank, String word, View target) {
        for (int i = 0; i < bank.getChildCount(); i++) {
            // Every child tagged with the word gets the long press, not just the first.
            if (word.equals(bank.getChildAt(i).getTag())) bank.getChildAt(i).performLongClick();
        }
        // The clip holds the word as plain text, with an empty label.
        ClipData clip = new ClipData("", new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item(word));
        // STARTED comes before DROP, as on a device, and ENDED closes the drag; only the target
        // receives these events.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                    .setClipDescription(clip.getDescription()).setClipData(clip).build());
        }
    }

    @Test
    public void choice_marksTheRightOptionWithItsSoundAndAWrongOneSilentlyOnceSettingsMutedIt() {
        WordActivity2 activity = learnTheFirstUnit();
        // The first WordExerciseFragment4 page; its tv2 stays hidden until an option is picked.
        View page = page(activity, WordExerciseFragment4.class, 0);
        assertEquals("I have an apple.", text(page, R.id.tv1));
        AbsListView options = page.findViewById(R.id.listview);
        assertEquals(4, options.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.tv2).getVisibility());
        row(options, 0).findViewById(R.id.tv).performClick();
        // Only the picked row is marked while row 1 stays at 0, and tv2 then shows the Chinese
        // sentence with its blank.
        assertEquals(R.mipmap.correct, mark(options, 0));
        assertEquals(0, mark(options, 1));
        assertEquals("我有一个____。", text(page, R.id.tv2));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv2).getVisibility());
        assertEquals(List.of("right"), sounds);

        // Clicking ll2 in a separately built SettingsActivity mutes the answer sounds, and the
        // pager's later page must honour this even though the pager was already open.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.ll2).performClick();
        page = page(activity, WordExerciseFragment4.class, 1);
        options = page.findViewById(R.id.listview);
        row(options, 0).findViewById(R.id.tv).performClick();
        // A wrong pick marks row 0 with the error icon and also shows the right option, row 1.
        // sounds keeps its single entry, so no wrong sound played.
        assertEquals(R.mipmap.error, mark(options, 0));
        assertEquals(R.mipmap.correct, mark(options, 1));
        assertEquals(List.of("right"), sounds);
    }

    private static int background(View cell) {
        // Any background that is not a plain colour reads as 0.
        return cell.getBackground() instanceof ColorDrawable ? ((ColorDrawable) cell.getBackground()).getColor() : 0;
    }

    @Test
    public void pictureChoice_fillsTheWordInAndMarksThePicturesAndTheLastPageLeadsToTheGames() {
        WordActivity2 activity = learnTheFirstUnit();
        // Until a picture is picked, the blank shows as _?_ and the games row yx_rl stays hidden
        // on this page.
        View page = page(activity, WordExerciseFragment3.class, 0);
        assertEquals("I like _?_ .", text(page, R.id.tv2));
        assertEquals(View.GONE, page.findViewById(R.id.yx_rl).getVisibility());
        GridView pictures = page.findViewById(R.id.gridView);
        assertEquals(4, pictures.getAdapter().getCount());
        row(pictures, 0).performClick();
        assertEquals("I like apple .", text(page, R.id.tv2));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv3).getVisibility());
        // In this test, 0xff008000 is the background a right pick gets; a wrong pick gets
        // 0xffd83b36 below.
        assertEquals(0xff008000, background(row(pictures, 0)));
        assertEquals(List.of("right"), sounds);

        // word 104's picture choice is the pager's last page
        page = page(activity, WordExerciseFragment3.class, 1);
        // Opening this page must have moved the pager to its final item.
        assertEquals(activity.viewPager.getAdapter().getCount() - 1, activity.viewPager.getCurrentItem());
        pictures = page.findViewById(R.id.gridView);
        row(pictures, 0).performClick();
        // After the wrong pick of row 0, the sentence is filled with pear, the right word, and row
        // 1 gets the right-pick colour.
        assertEquals("Can I have a pear ?", text(page, R.id.tv2));
        assertEquals(0xffd83b36, background(row(pictures, 0)));
        assertEquals(0xff008000, background(row(pictures, 1)));
        assertEquals(List.of("right", "wrong"), sounds);
        // the pick stays with the exercise (word 104's only one)
        assertEquals("0", ((WordActivity2.WordPagerAdapter) activity.viewPager.getAdapter()).words.get(3).getSections().get(0).answer);

        // Only the last page shows yx_rl. Its button starts GameUnitListActivity, and opening that
        // intent must load two game units.
        assertEquals(View.VISIBLE, page.findViewById(R.id.yx_rl).getVisibility());
        page.findViewById(R.id.yx_bt).performClick();
        Intent games = StandIn.next(activity);
        assertEquals("com.quaderel.xgnyydc.game.GameUnitListActivity", games.getComponent().getClassName());
        GridView units = ((GameUnitListActivity) StandIn.open(games)).gridView;
        // waitFor polls until the grid has an adapter, so getCount is never called on null.
        StandIn.waitFor(() -> units.getAdapter() != null);
        assertEquals(2, units.getAdapter().getCount());
    }

    @Test
    public void letters_fillTheSlotsAndAWrongLetterTurnsRedUntilClearedAndSpeltRight() {
        WordActivity2 activity = learnTheFirstUnit();
        View page = page(activity, WordExerciseFragment.class, 0);
        assertEquals("苹果", text(page, R.id.zh_tv));
        // The hint button spells the word out with spaces between the letters.
        page.findViewById(R.id.word_ts_bt).performClick();
        assertEquals("a p p l e", text(page, R.id.tish_tv));
        ViewGroup tiles = page.findViewById(R.id.flowlayout);
        ViewGroup slots = page.findViewById(R.id.iflowlayout);
        int red = activity.getResources().getColor(R.color.truered);
        int green = activity.getResources().getColor(R.color.truegreen);

        // split("") gives a, p, p, e, l. Slot 2 expects p and gets it (green); slot 3 expects l
        // and gets e (red).
        tap(tiles, "appel".split(""));
        assertEquals(green, ((TextView) slots.getChildAt(2)).getCurrentTextColor());
        assertEquals(red, ((TextView) slots.getChildAt(3)).getCurrentTextColor());
        // One wrong sound plays for the whole wrong spelling.
        assertEquals(List.of("wrong"), sounds);

        // Clearing empties the slots so the right spelling can be tapped from the start; after
        // that every slot is green and a right sound follows.
        page.findViewById(R.id.clear_bt).performClick();
        tap(tiles, "apple".split(""));
        for (int i = 0; i < slots.getChildCount(); i++) {
            assertEquals(green, ((TextView) slots.getChildAt(i)).getCurrentTextColor());
        }
        assertEquals(List.of("wrong", "right"), sounds);
    }

    @Test
    public void listening_marksARightPickAndAWrongOneWithTheRightAnswerShown() {
        WordActivity2 activity = learnTheFirstUnit();
        View page = page(activity, WordExerciseFragment2.class, 0);
        assertEquals("听录音，选择正确的单词。", text(page, R.id.tv1));
        // half a second after the page shows, its recording plays
        idleFor(550);
        assertEquals(R.mipmap.icon_play, shadowOf(((ImageView) page.findViewById(R.id.play_iv)).getDrawable()).getCreatedFromResId());
        AbsListView options = page.findViewById(R.id.listview);
        // Row 0 is right here: it gets the correct icon, row 1 gets none, and tv2 becomes visible.
        row(options, 0).findViewById(R.id.tv).performClick();
        assertEquals(R.mipmap.correct, mark(options, 0));
        assertEquals(0, mark(options, 1));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv2).getVisibility());
        assertEquals(List.of("right"), sounds);

        page = page(activity, WordExerciseFragment2.class, 1);
        options = page.findViewById(R.id.listview);
        // On the second listening page row 0 is pear, a wrong pick, so row 0 shows error, row 1
        // shows correct and row 2 shows nothing.
        assertEquals("pear", text(row(options, 0), R.id.tv));
        row(options, 0).findViewById(R.id.tv).performClick();
        assertEquals(R.mipmap.error, mark(options, 0));
        assertEquals(R.mipmap.correct, mark(options, 1));
        assertEquals(0, mark(options, 2));
        assertEquals(List.of("right", "wrong"), sounds);
    }

    @Test
    public void blanks_takeDraggedWordsAndSubmittingMarksThemRightOrShowsTheAnswers() {
        WordActivity2 activity = learnTheFirstUnit();
        View page = page(activity, WordExerciseFragment6.class, 0);
        AbsListView blanks = page.findViewById(R.id.listview);
        ViewGroup bank = page.findViewById(R.id.flowlayout);
        // Each blank shows as ___ in its sentence until a word is dropped on that row.
        assertEquals("I eat an ___ every day.", text(blanks.getChildAt(0), R.id.tv));
        assertEquals("The ___ is yellow.", text(blanks.getChildAt(1), R.id.tv));

        drag(bank, "apple", blanks.getChildAt(0));
        assertEquals("I eat an apple every day.", text(blanks.getChildAt(0), R.id.tv));
        // A dropped word leaves the bank: its chip is hidden but stays in place as child 0.
        assertEquals(View.GONE, bank.getChildAt(0).getVisibility());
        page.findViewById(R.id.sb_bt).performClick();
        // Submitting with a blank still empty only shows a toast, and no sound is added.
        assertEquals("未作答完毕！", ShadowToast.getTextOfLatestToast());
        drag(bank, "banana", blanks.getChildAt(1));
        page.findViewById(R.id.sb_bt).performClick();
        // Idling the main looper runs anything the submit posted before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, blanks.getChildAt(0).findViewById(R.id.tv3).getVisibility());
        assertEquals(List.of("right"), sounds);

        // rt_bt resets the page for another try. The words are then swapped, so both blanks are
        // wrong.
        page.findViewById(R.id.rt_bt).performClick();
        drag(bank, "banana", blanks.getChildAt(0));
        drag(bank, "apple", blanks.getChildAt(1));
        page.findViewById(R.id.sb_bt).performClick();
        ShadowLooper.idleMainLooper();
        // A wrong blank keeps the dropped word and shows the answer in tv3, and the one submission
        // adds a single wrong sound.
        assertEquals("I eat an banana every day.", text(blanks.getChildAt(0), R.id.tv));
        assertEquals(View.VISIBLE, blanks.getChildAt(0).findViewById(R.id.tv3).getVisibility());
        assertEquals("答案：apple", text(blanks.getChildAt(0), R.id.tv3));
        assertEquals(List.of("right", "wrong"), sounds);
    }

    @Test
    public void labels_draggedOntoThePicturesAreMarkedOnSubmitWithTheWordsTheyBelongTo() {
        WordActivity2 activity = learnTheFirstUnit();
        View page = page(activity, WordExerciseFragment5.class, 0);
        GridView pictures = page.findViewById(R.id.gridView);
        ViewGroup bank = page.findViewById(R.id.flowlayout);
        // Three pictures take three labels from the bank.
        assertEquals(3, pictures.getChildCount());
        int red = activity.getResources().getColor(R.color.truered);
        int green = activity.getResources().getColor(R.color.truegreen);

        String[] words = {"apple", "banana", "pear"};
        // Each word goes onto its own picture. After submit, picture 2's label is green and one
        // right sound plays.
        for (int i = 0; i < 3; i++) drag(bank, words[i], pictures.getChildAt(i));
        page.findViewById(R.id.sb_bt).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(green, ((TextView) pictures.getChildAt(2).findViewById(R.id.tv)).getCurrentTextColor());
        assertEquals(List.of("right"), sounds);

        page.findViewById(R.id.rt_bt).performClick();
        // words[(i + 1) % 3] shifts each label one place: picture 0 gets banana, 1 gets pear and 2
        // gets apple, so all three are wrong.
        for (int i = 0; i < 3; i++) drag(bank, words[(i + 1) % 3], pictures.getChildAt(i));
        page.findViewById(R.id.sb_bt).performClick();
        ShadowLooper.idleMainLooper();
        TextView first = pictures.getChildAt(0).findViewById(R.id.tv);
        assertEquals("banana", first.getText().toString());
        assertEquals(red, first.getCurrentTextColor());
        // A wrong label turns red, and tv2 shows the word the picture belongs to.
        assertEquals("apple", text(pictures.getChildAt(0), R.id.tv2));
        assertEquals(View.VISIBLE, pictures.getChildAt(0).findViewById(R.id.tv2).getVisibility());
        assertEquals(List.of("right", "wrong"), sounds);
    }
}
