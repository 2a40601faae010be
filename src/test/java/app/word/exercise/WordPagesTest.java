package app.word.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.word.WordActivity2;
import com.quaderel.xgnyydc.word.WordListActivity;
import com.zhy.view.flowlayout.FlowLayout;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicReference;

import app.network.api.ApiClient;
import app.ui.core.word.WordReadFragment;
import standin.BackendServer;

/**
 * The learning pager's pages on unit 11 of the stand-in's book 1, opened from the word list:
 * the word card's favourite star, spelling, reading aloud and an exercise page.
 */
@RunWith(RobolectricTestRunner.class)
public class WordPagesTest {
    private BackendServer server;

    @Before
    public void guestWithBookOne() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MyApplication.appState.userId = 10001;
        MyApplication.appState.bookId = 1;
        MyApplication.appState.isOnline = false;
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The pager on the unit's words, from the word list's "learn" button. */
    private WordActivity2 openUnit() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WordListActivity.class)
                .putExtra("book_id", "1").putExtra("unit_id", "11").putExtra("unit_name", "Unit 1");
        WordListActivity list = Robolectric.buildActivity(WordListActivity.class, it).setup().get();
        StandIn.waitFor(() -> list.nowArrayList != null && list.nowArrayList.size() > 0);
        list.bt2.performClick();
        return Robolectric.buildActivity(WordActivity2.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(WordActivity2 activity, int position, Class<T> type) {
        activity.viewPager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getUserVisibleHint()) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName() + " at " + position);
    }

    /** The stand-in's wordlist3 row of a word, as the word list reads it. */
    private static JSONArray row(int wordId) {
        AtomicReference<JSONArray> rows = new AtomicReference<>();
        ApiClient.getInstance(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 131) rows.set((JSONArray) msg.obj);
            }
        }).getWordList("11", 0);
        StandIn.waitFor(() -> rows.get() != null);
        for (int i = 0; i < rows.get().length(); i++) {
            if (rows.get().optJSONArray(i).optInt(0) == wordId) return rows.get().optJSONArray(i);
        }
        throw new AssertionError("no word " + wordId);
    }

    @Test
    public void theCardsStarAddsTheWordToTheFavouritesAndTakesItOut() {
        WordActivity2 activity = openUnit();
        WordDetailFragment card = page(activity, 0, WordDetailFragment.class);
        assertEquals("apple", ((TextView) card.getView().findViewById(R.id.tv1)).getText().toString());
        LinearLayout star = card.getView().findViewById(R.id.rt_ll);

        star.performClick();
        StandIn.waitFor(() -> "已添加收藏！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, row(101).optInt(31));

        star.performClick();
        StandIn.waitFor(() -> "已取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, row(101).optInt(31));
    }

    @Test
    public void spellingTheWordWithoutAMistakeGivesThreeStarsAndTheStandInKeepsThem() {
        WordActivity2 activity = openUnit();
        WordSpellFragment2 spell = page(activity, 2, WordSpellFragment2.class);
        FlowLayout letters = spell.getView().findViewById(R.id.flowlayout);
        for (char c : "apple".toCharArray()) {
            for (int i = 0; i < letters.getChildCount(); i++) {
                TextView letter = (TextView) letters.getChildAt(i);
                if (letter.getText().toString().equals(String.valueOf(c))) {
                    letter.performClick();
                    break;
                }
            }
        }
        assertEquals("恭喜您在此环节已获得三颗星!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.star_1, shadowOf(((ImageView) spell.getView().findViewById(R.id.stiv3)).getDrawable()).getCreatedFromResId());
        StandIn.waitFor(() -> row(101).optInt(35) == 3);
    }

    @Test
    public void aClearRecordingOfTheWordScoresThreeStarsAndTheStandInKeepsThem() throws Exception {
        WordActivity2 activity = openUnit();
        WordReadFragment read = page(activity, 1, WordReadFragment.class);
        // 0.85 s of a loud tone: the length the stand-in expects for "apple".
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apple.wav");
        int samples = 13600;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * samples);
        for (int i = 0; i < samples; i++) b.putShort((short) (12000 * Math.sin(i / 5.0)));
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(b.array());
        }

        read.stt(wav, "apple");
        TextView score = read.getView().findViewById(R.id.score_tv);
        StandIn.waitFor(() -> score.getText().toString().startsWith("得分") && !score.getText().toString().equals("得分？"));
        assertTrue(Integer.parseInt(score.getText().toString().substring(2)) >= 80);
        assertEquals("恭喜您在此环节已获得三颗星!", ShadowToast.getTextOfLatestToast());
        StandIn.waitFor(() -> row(101).optInt(33) == 3);
    }

    @Test
    public void theLetterExerciseMarksEachLetterRightOrWrong() {
        WordActivity2 activity = openUnit();
        int position = -1;
        for (int i = 0; i < activity.viewPager.getAdapter().getCount() && position < 0; i++) {
            activity.viewPager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof WordExerciseFragment && f.getUserVisibleHint()) position = i;
            }
        }
        WordExerciseFragment exercise = page(activity, position, WordExerciseFragment.class);
        FlowLayout slots = exercise.getView().findViewById(R.id.iflowlayout);
        FlowLayout letters = exercise.getView().findViewById(R.id.flowlayout);
        // Tap the letters in sorted order: right only where the answer has them in that order.
        for (int i = 0; i < slots.getChildCount(); i++) {
            letters.getChildAt(Math.min(i, letters.getChildCount() - 1)).performClick();
        }
        int green = activity.getResources().getColor(R.color.truegreen);
        int red = activity.getResources().getColor(R.color.truered);
        for (int i = 0; i < slots.getChildCount(); i++) {
            int color = ((TextView) slots.getChildAt(i)).getCurrentTextColor();
            assertTrue(color == green || color == red);
        }
    }
}
