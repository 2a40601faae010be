/*
 * Tests BijiMain3Activity, which lists one unit's notes, reached from the notes tab's unit grid or
 * started directly with book, unit and name extras. Units 61, 62 and 69 have two, one and no
 * notes, giving three outcomes: a list whose rows open BijiMain4Activity, a direct jump to
 * BijiMain4Activity that finishes the list, and a toast with no list and nothing started.
 */
package com.quaderel.xgnyydc.bj;

import static com.quaderel.xgnyydc.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BijiMain3ActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void storedUser() {
        // Tests that call open() start the activity without the login flow, so the static user id
        // is set here beforehand.
        MyApplication.appState.userId = 10001;
    }

    private static BijiMain3Activity open(String unitId, String unitName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BijiMain3Activity.class)
                .putExtra("book_id", "1").putExtra("unit_id", unitId).putExtra("unit_name", unitName);
        // setup() runs create, start and resume and makes the activity visible, so its loading has
        // begun when it returns.
        return Robolectric.buildActivity(BijiMain3Activity.class, intent).setup().get();
    }

    @Test
    public void theNotesTabsUnitListsItsNotesAndOpensTheOneTapped() throws Exception {
        GridView units = StandIn.tabUnits(R.id.kyu_bj);
        assertEquals(2, units.getAdapter().getCount());
        assertEquals("Unit 1", StandIn.cell(units, 0));
        assertEquals("Unit 2 locked", StandIn.cell(units, 1));
        StandIn.row(units, 0).performClick();
        // The grid's context is the host activity, whose shadow records the intent the tapped unit
        // started.
        Intent unit = shadowOf((android.app.Activity) units.getContext()).getNextStartedActivity();
        assertEquals("1", unit.getStringExtra("book_id"));
        assertEquals("61", unit.getStringExtra("unit_id"));
        BijiMain3Activity activity = StandIn.open(unit);
        // The adapter is set only once the notes have loaded, so the test waits for it rather than
        // reading it straight away.
        StandIn.waitFor(() -> activity.listview2.getAdapter() != null);
        ListAdapter notes = activity.listview2.getAdapter();
        assertEquals(2, notes.getCount());
        assertEquals("名词复数", text(StandIn.row(activity.listview2, 1), R.id.tv));

        // A null view at position 1 with id 1 picks the second note, and the list activity stays
        // open behind the detail.
        activity.listview2.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BijiMain4Activity.class.getName(), detail.getComponent().getClassName());
        assertFalse(activity.isFinishing());

        // The detail activity is built from the intent the list started, so its titles come from
        // that intent.
        BijiMain4Activity note = Robolectric.buildActivity(BijiMain4Activity.class, detail).setup().get();
        assertEquals("Unit 1", text(note, R.id.title_tv));
        assertEquals("名词复数", text(note, R.id.note_title_tv));
        assertTrue(text(note, R.id.note_tv).startsWith("大多数名词直接加 s：apples, bananas, pears。"));
    }

    @Test
    public void aUnitWithOneNoteOpensItDirectly() throws Exception {
        BijiMain3Activity activity = open("62", "Unit 2");
        // With a single note the activity forwards to the detail and finishes itself; waitFor
        // polls isFinishing until then.
        StandIn.waitFor(activity::isFinishing);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BijiMain4Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("询问颜色", detail.getStringExtra("note_title"));
        assertTrue(detail.getStringExtra("note_data").contains("What colour is it?"));
        // The unit name given to open() is passed on in the forwarded intent.
        assertEquals("Unit 2", detail.getStringExtra("unit_name"));
    }

    @Test
    public void aUnitWithoutNotesSaysTheyAreBeingPrepared() throws Exception {
        BijiMain3Activity activity = open("69", "Unit 9");
        // Waits for any toast, then checks its text; no adapter is set and nothing is started for
        // an empty unit.
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("内容整理中...", ShadowToast.getTextOfLatestToast());
        assertNull(activity.listview2.getAdapter());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
