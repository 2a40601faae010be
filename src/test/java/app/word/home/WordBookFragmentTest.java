package app.word.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.xgnyydc.Main2Activity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.word.WordActivity2;
import com.quaderel.xgnyydc.word.WordActivity3;
import com.quaderel.xgnyydc.word.WordListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.device.SharedPrefsUtil;
import app.word.exercise.WordDetailFragment;
import standin.BackendServer;

/** The home's word-book tab, from the start, for a guest (the v3 word book, 146 / 142). */
@RunWith(RobolectricTestRunner.class)
public class WordBookFragmentTest {
    private BackendServer server;

    @Before
    public void agreedConsent() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MyApplication.appState.isOnline = false;
        server = StandIn.start();
        SharedPrefsUtil.setUserAgreement(RuntimeEnvironment.getApplication(), 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A tab of the home; xUtils drops a click that comes within 300 ms of the one before. */
    private static void tap(Main2Activity home, int tab) throws InterruptedException {
        Thread.sleep(300);
        home.findViewById(tab).performClick();
    }

    @Test
    public void aWordStarredInTheLearningPagerIsInTheWordBookAndIsRemovedThere() throws InterruptedException {
        Main2Activity home = StandIn.launchHome();
        GridView units = home.findViewById(R.id.gridView);
        StandIn.waitFor(() -> units.getAdapter() != null && units.getAdapter().getCount() > 0);
        units.getAdapter().getView(0, null, units).performClick();
        WordListActivity list = StandIn.open(shadowOf(home).getNextStartedActivity());
        StandIn.waitFor(() -> list.nowArrayList != null && list.nowArrayList.size() > 0);
        list.bt2.performClick();
        WordActivity2 pager = StandIn.open(shadowOf(list).getNextStartedActivity());
        View card = ((WordActivity2.WordPagerAdapter) pager.viewPager.getAdapter()).fragments.get(0).getView();
        card.findViewById(R.id.rt_ll).performClick();
        StandIn.waitFor(() -> "已添加收藏！".equals(ShadowToast.getTextOfLatestToast()));

        tap(home, R.id.kyu_scj);
        ShadowLooper.idleMainLooper();
        WordBookFragment tab = (WordBookFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WordBookFragment).findFirst().get();
        ListView book = tab.listview;
        StandIn.waitFor(() -> book.getAdapter() != null && book.getAdapter().getCount() == 1);
        View row = book.getAdapter().getView(0, null, book);
        assertEquals("apple ˈæpl n. 苹果 ", StandIn.texts(row));
        assertEquals("单词本 1/1", tab.title_tv.getText().toString());

        row.performClick();
        WordActivity3 word = StandIn.open(shadowOf(home).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        View wordCard = ((WordActivity3.WordFragmentAdapter) word.viewPager.getAdapter()).fragments.get(0).getView();
        assertEquals("apple", ((TextView) wordCard.findViewById(R.id.tv1)).getText().toString());
        assertEquals("单词趣背1/1", ((TextView) wordCard.findViewById(R.id.title_tv)).getText().toString());

        tab.lf_ll.performClick();
        row = book.getAdapter().getView(0, null, book);
        row.findViewById(R.id.select_iv).performClick();
        StandIn.waitFor(() -> "已取消收藏！".equals(ShadowToast.getTextOfLatestToast()));

        // shown again, the tab asks the stand-in anew: its book is empty
        tap(home, R.id.kyu_word);
        tap(home, R.id.kyu_scj);
        StandIn.waitFor(() -> tab.tish_tv.getVisibility() == View.VISIBLE);
        assertEquals("单词本 0/0", tab.title_tv.getText().toString());
    }
}
