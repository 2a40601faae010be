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

import app.device.SharedPrefsUtil;

/**
 * The start chain: launcher -> LoginActivity -> Main2Activity, on its own, with the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** The word tab's unit grid, once the stand-in's units are in it. */
    private static String units(AppCompatActivity home) {
        GridView grid = home.findViewById(R.id.gridView);
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        StringBuilder s = new StringBuilder();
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
        assertEquals("1", SharedPrefsUtil.getBookId(main));
        // Another book chosen, then the restart at LoginActivity: book.BookActivityTest.
    }

    @Test
    public void aRecreatedHomeShowsOnlyItsChosenTab() {
        Main2Activity main = StandIn.launchHome();
        ActivityController<Main2Activity> home = Robolectric.buildActivity(Main2Activity.class, main.getIntent()).setup();
        StandIn.tab(home.get(), R.id.kyu_scj);
        home.recreate();
        ShadowLooper.idleMainLooper();
        int shown = 0;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_flyt_content && !f.isHidden()) shown++;
        }
        assertEquals(1, shown);
    }
}
