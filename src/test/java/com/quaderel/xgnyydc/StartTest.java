package com.quaderel.xgnyydc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.device.SharedPrefsUtil;
import app.word.home.WordBookFragment;

/**
 * The start chain: launcher -> LoginActivity -> Main2Activity, on its own, with the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** The word tab's unit grid, once the stand-in's units are in it. */
    private static String units(AppCompatActivity home) {
        // The grid gets its adapter only once the units have loaded, so callers must not read it
        // before the wait below.
        GridView grid = home.findViewById(R.id.gridView);
        // Waiting for a nonzero count keeps the text from being read off an empty grid.
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        StringBuilder s = new StringBuilder();
        // Every row's texts are joined into one string, so a single contains check can cover
        // several units.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) s.append(StandIn.texts(StandIn.row(grid, i)));
        return s.toString();
    }

    @Test
    public void launcherGoesThroughLoginToTheHomeWithTheBooksTabs() {
        // A new user (97) has no book yet: the stand-in answers its default book, which has
        // lessons and notes.
        Main2Activity main = StandIn.launchHome();
        assertEquals(View.VISIBLE, main.kyu_kewen.getVisibility());
        assertEquals(View.VISIBLE, main.kyu_bj.getVisibility());
        String units = units(main);
        // Book 1's two units, four words each, none learned yet.
        assertTrue(units, units.contains("Unit 1 0/4") && units.contains("Unit 2 0/4"));
        // The default book id is stored as the string "1", not as a number.
        assertEquals("1", SharedPrefsUtil.getBookId(main));
        // Another book chosen, then the restart at LoginActivity: book.BookActivityTest.
    }

    @Test
    public void aRecreatedHomeShowsOnlyItsChosenTab() {
        Main2Activity main = StandIn.launchHome();
        // A second home is built from the first one's intent so the test holds an
        // ActivityController and can call recreate on it.
        ActivityController<Main2Activity> home = Robolectric.buildActivity(Main2Activity.class, main.getIntent()).setup();
        units(home.get());
        // The kyu_scj tab is opened and its answer awaited first, so the recreate restores a home
        // that has two tabs already added.
        WordBookFragment book = (WordBookFragment) StandIn.tab(home.get(), R.id.kyu_scj);
        StandIn.waitFor(() -> book.tish_tv.getVisibility() == View.VISIBLE);
        home.recreate();
        // Idling lets the restored fragment transactions run before the fragments are counted.
        ShadowLooper.idleMainLooper();
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            // Only fragments in the content container count, and hidden ones are left out. A
            // restored tab shown next to a newly added one would make two.
            if (f.getId() == R.id.main_flyt_content && !f.isHidden()) shown.add(f);
        }
        assertEquals(1, shown.size());
        // the shown tab's own answer comes in before the test ends
        StandIn.waitFor(() -> ((WordBookFragment) shown.get(0)).tish_tv.getVisibility() == View.VISIBLE);
    }
}
