/*
 * Checks WordOrderPlayActivity's timed read-through of three words under Robolectric. A
 * ShadowMediaPlayer info provider records every data source the player is given and makes each
 * clip last 100 ms. The tests move time on with StandIn.idleFor and check which word is shown and
 * played before and after the interval that follows each reading. They cover the plain advance, a
 * pause and play inside the interval, and settings chosen in WordRdSettingsActivity being used
 * once the activity resumes.
 */
package com.quaderel.xgnyydc.word;

import static com.quaderel.xgnyydc.StandIn.idleFor;
import static com.quaderel.xgnyydc.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.data.json.JsonUtil;
import app.device.SharedPrefsUtil;
import app.ui.HtmlUtils;
import app.word.exercise.FileEntry;

@RunWith(RobolectricTestRunner.class)
public class WordOrderPlayActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every data source handed to a shadow MediaPlayer, in order; the tests compare the last one.
     */
    private final List<DataSource> played = new ArrayList<>();
    // a fresh media URL base per test, so the proxy has nothing cached for it yet
    private final String audioBase = "http://media.example/upload/word/mp3?v=" + System.nanoTime();

    @Before
    public void setUp() {
        // MediaInfo(100, 0) means each clip lasts 100 ms with no preparation delay, which is the
        // 100 in the idleFor sums below.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // three words of the stand-in's unit 11, handed over as the word list writes them
        List<FileEntry> words = new ArrayList<>();
        String[][] data = {{"101", "apple", "ˈæpl", "n. 苹果"}, {"102", "banana", "bəˈnɑːnə", "n. 香蕉"},
                {"103", "orange", "ˈɒrɪndʒ", "n. 橙子\r\nadj. 橙色的"}};
        for (String[] d : data) {
            FileEntry w = new FileEntry();
            w.setKey(d[0]);
            w.setMime(d[1]);
            w.setThumbnail(d[2]);
            w.setKind(d[3]);
            w.setCreated("w" + d[0] + ".mp3");
            w.ref = audioBase;
            w.setOwner("w" + d[0] + ".png");
            w.label = "http://media.example/upload/word/img?v=1";
            words.add(w);
        }
        HtmlUtils.message = JsonUtil.toJson(words);
    }

    private DataSource proxied(String file) {
        return DataSource.toDataSource(audioBase + "&filename=" + file);
    }

    @Test
    public void playsTheFirstWordThenTheNextAfterTheInterval() {
        SharedPrefsUtil.setWordReadBatch(context, 1);
        WordOrderPlayActivity a = Robolectric.buildActivity(WordOrderPlayActivity.class).setup().get();
        idleFor(0);
        assertEquals("1/3", text(a, R.id.index_tv));
        assertEquals("apple", text(a, R.id.tv1));
        assertEquals("ˈæpl", text(a, R.id.tv2));
        assertEquals("n. 苹果", text(a, R.id.tv3));
        assertEquals(proxied("w101.mp3"), played.get(played.size() - 1));

        idleFor(100 + 1500); // the word has been read; the 2 s interval is not over
        assertEquals("apple", text(a, R.id.tv1));
        // At 2600 ms the 100 ms clip plus the 2 s interval have passed, which they had not at 1600
        // ms, so banana follows here.
        idleFor(1000);
        assertEquals("2/3", text(a, R.id.index_tv));
        assertEquals("banana", text(a, R.id.tv1));
        assertEquals(proxied("w102.mp3"), played.get(played.size() - 1));
    }

    @Test
    public void pausedAndPlayedAgainWithinTheIntervalItPlaysOnToTheEndOfTheList() {
        SharedPrefsUtil.setWordReadBatch(context, 1);
        WordOrderPlayActivity a = Robolectric.buildActivity(WordOrderPlayActivity.class).setup().get();
        idleFor(100 + 500); // the first word has been read; the interval runs
        a.findViewById(R.id.bt1).performClick(); // pause
        a.findViewById(R.id.bt1).performClick(); // play
        // 30 s is far longer than the two remaining words need at 100 ms plus the interval each,
        // so playback reaches 3/3 and bt1 changes to 重放 (replay).
        idleFor(30000);
        assertEquals("3/3", text(a, R.id.index_tv));
        assertEquals("重放", text(a, R.id.bt1));
    }

    @Test
    public void theIntervalAndRepeatsChosenInSettingsAreUsedOnReturn() {
        ActivityController<WordOrderPlayActivity> controller = Robolectric.buildActivity(WordOrderPlayActivity.class).setup();
        WordOrderPlayActivity a = controller.get();
        idleFor(0);
        a.findViewById(R.id.right_ll).performClick();
        // Opening the settings stops playback, so bt1 offers 播放 (play).
        assertEquals("播放", text(a, R.id.bt1));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WordRdSettingsActivity.class.getName(), next.getComponent().getClassName());

        // Pausing here and resuming after the settings page goes back (left_ll) mirrors leaving
        // and returning to the activity, the point at which the new choices are expected to take
        // effect.
        controller.pause();
        WordRdSettingsActivity settings = Robolectric.buildActivity(WordRdSettingsActivity.class, next).setup().get();
        settings.findViewById(R.id.jg3_ll).performClick(); // 6 s
        settings.findViewById(R.id.cs0_ll).performClick(); // once
        settings.findViewById(R.id.left_ll).performClick();
        controller.resume();

        a.findViewById(R.id.bt1).performClick(); // play again
        idleFor(100 + 5000); // read once, so the 6 s interval follows the first reading
        assertEquals("apple", text(a, R.id.tv1));
        // 6600 ms have passed, beyond the 100 ms clip plus 6 s, so banana shows; at 5100 ms it was
        // still apple.
        idleFor(1500);
        assertEquals("banana", text(a, R.id.tv1));

        // A fresh settings page shows radio2 beside the 6 s and once rows (iv3, iv0), so the
        // choices were stored and not only displayed.
        WordRdSettingsActivity reopened = Robolectric.buildActivity(WordRdSettingsActivity.class).setup().get();
        assertEquals(R.mipmap.radio2, shadowOf(((ImageView) reopened.findViewById(R.id.iv3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.radio2, shadowOf(((ImageView) reopened.findViewById(R.id.iv0)).getDrawable()).getCreatedFromResId());
    }
}
