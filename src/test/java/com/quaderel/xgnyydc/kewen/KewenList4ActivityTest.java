/*
 * Robolectric tests of KewenList4Activity, the lesson screen of one unit, reached from the lesson
 * tab's unit grid. The tests cover opening the screen, listing its sentences in expandable
 * sections, playing a sentence's audio, scoring a recording with stars, and a unit that has no
 * sentences. The StandIn rule answers the screen's requests, and setUp fixes the stored user
 * before any screen is built. Most checks wait for bt_rl to turn visible, because that happens
 * once the sentences have been read in; for a unit with no sentences bt_rl stays GONE.
 */
package com.quaderel.xgnyydc.kewen;

import static com.quaderel.xgnyydc.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.Tone;
import com.quaderel.xgnyydc.alipay.PayDemoActivity;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KewenList4ActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void setUp() {
        MyApplication.appState.userId = 10001;
        // Every data source gets a MediaInfo of duration 10000 ms and a preparation delay of 0, so
        // the shadow player can prepare any sentence URL at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /**
     * Builds the intent with the book_id, unit_id and unit_name extras the screen reads, then runs
     * create, start and resume through setup(). It does not wait for the sentences, so the
     * empty-unit test can use it where bt_rl never appears.
     */
    private static KewenList4Activity launch(String unitId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KewenList4Activity.class)
                .putExtra("book_id", "1").putExtra("unit_id", unitId).putExtra("unit_name", "Unit 1");
        return Robolectric.buildActivity(KewenList4Activity.class, intent).setup().get();
    }

    /**
     * Returns only after bt_rl is visible, that is, once the unit's sentences have loaded.
     */
    private static KewenList4Activity open(String unitId) {
        KewenList4Activity activity = launch(unitId);
        StandIn.waitFor(() -> activity.bt_rl.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void theLessonTabsOpenUnitShowsItsSentencesAndTappingOnePlaysItsAudio() throws Exception {
        // For user 10001 the tab shows two units, and the second is labelled locked.
        GridView units = StandIn.tabUnits(R.id.kyu_kewen);
        assertEquals(2, units.getAdapter().getCount());
        assertEquals("Unit 1", StandIn.cell(units, 0));
        assertEquals("Unit 2 locked", StandIn.cell(units, 1));
        Activity home = (Activity) units.getContext();
        // Tapping the locked cell starts PayDemoActivity instead of a lesson.
        StandIn.row(units, 1).performClick();
        assertEquals(PayDemoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The open cell starts the lesson with unit id 51 and a unit_name longer than the cell's
        // own text.
        StandIn.row(units, 0).performClick();
        Intent lesson = shadowOf(home).getNextStartedActivity();
        assertEquals("1", lesson.getStringExtra("book_id"));
        assertEquals("51", lesson.getStringExtra("unit_id"));
        assertEquals("Unit 1 Fruit", lesson.getStringExtra("unit_name"));
        KewenList4Activity activity = StandIn.open(lesson);
        StandIn.waitFor(() -> activity.bt_rl.getVisibility() == View.VISIBLE);
        ExpandableListAdapter sections = activity.myExpandableListView.getExpandableListAdapter();
        // Unit 51 comes back as two sections, and the first holds two sentences.
        assertEquals(2, sections.getGroupCount());
        assertEquals(2, sections.getChildrenCount(0));
        // A null convertView makes the adapter inflate a fresh group view for reading.
        View group = sections.getGroupView(0, true, null, activity.myExpandableListView);
        assertEquals("Let's talk ", text(group, R.id.alarm_clock_father_tv));
        assertEquals("page 2", text(group, R.id.page_tv));

        // Child (0, 1) is the second sentence of the first section; tv holds the English text and
        // tv3 the translation.
        View row = sections.getChildView(0, 1, false, null, activity.myExpandableListView);
        assertEquals("Thank you. I like apples.", text(row, R.id.tv));
        assertEquals("谢谢。我喜欢苹果。", text(row, R.id.tv3));

        // Tapping the sentence area sets the player's data source to the expected mp3 URL and
        // copies the sentence into texttv.
        row.findViewById(R.id.lltvsentence).performClick();
        assertEquals(DataSource.toDataSource("http://media.example/upload/diandu/mp3?v=1&filename=l51_1.mp3"),
                shadowOf(activity.mediaPlayer).getDataSource());
        assertEquals("Thank you. I like apples.", text(activity, R.id.texttv));
    }

    /**
     * The order matters: the first click starts recording, the wait lets the Tone deliver every
     * sample (sent == total), and only then does the second click stop it. A stop before the wait
     * ends gives a shorter recording, which is how the second case in the scoring test gets cut
     * off.
     */
    private static void record(KewenList4Activity activity, Tone tone) {
        ShadowAudioRecord.setSource(tone);
        activity.record_ib.performClick();
        StandIn.waitFor(() -> tone.sent == tone.total);
        activity.record_ib.performClick();
        StandIn.waitFor(() -> activity.score_ll.getVisibility() == View.VISIBLE);
    }

    /**
     * Returns false at the first view that is not VISIBLE; called with no views it returns true.
     */
    private static boolean shown(View... views) {
        for (View v : views) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    @Test
    public void aRecordingSentForScoringShowsTheStarsOfTheScoreReturned() throws Exception {
        // RECORD_AUDIO is granted before the screen is launched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        KewenList4Activity activity = open("51");
        // bt3 opens the recording panel rd_ll.
        activity.findViewById(R.id.bt3).performClick();
        assertEquals(View.VISIBLE, activity.rd_ll.getVisibility());

        // "Hello! Have an apple." (selected on load) read for as long as the text takes: 3 stars
        record(activity, new Tone(2.08));
        // Three stars show as iv_s4, iv_s5 and iv_s6 visible, with iv_s1 gone.
        assertTrue(shown(activity.iv_s4, activity.iv_s5, activity.iv_s6));
        assertEquals(View.GONE, activity.iv_s1.getVisibility());
        // the recording is kept whole, a WAV whose header counts every byte after it
        File dir = new File(activity.getFilesDir(), "kewen_stt");
        // The test reads the first .wav in files/kewen_stt. Bytes 40 to 43 of the standard 44-byte
        // WAV header hold the data size, little-endian, so a 1044-byte file must hold 1000 there.
        byte[] wav = Files.readAllBytes(dir.listFiles((d, name) -> name.endsWith(".wav"))[0].toPath());
        assertEquals(wav.length - 44, ByteBuffer.wrap(wav, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());

        // cut off after half of it: a lower score, 2 stars
        record(activity, new Tone(1.1));
        // Two stars show as iv_s4, iv_s5 and iv_s1 visible, with iv_s6 gone.
        assertTrue(shown(activity.iv_s4, activity.iv_s5, activity.iv_s1));
        assertEquals(View.GONE, activity.iv_s6.getVisibility());
    }

    @Test
    public void aUnitWithoutSentencesLeavesTheListAndButtonsEmpty() throws Exception {
        // Unit 59 has no sentences, so this test uses launch rather than open, whose wait on bt_rl
        // would never end.
        KewenList4Activity activity = launch("59");
        // once the (empty) sentence list is read in
        StandIn.waitFor(() -> ReflectionHelpers.getField(activity, "kewensections") != null);
        assertTrue(ReflectionHelpers.<List<?>>getField(activity, "kewensections").isEmpty());
        // An empty list sets no adapter and keeps the buttons hidden.
        assertNull(activity.myExpandableListView.getExpandableListAdapter());
        assertEquals(View.GONE, activity.bt_rl.getVisibility());
    }
}
