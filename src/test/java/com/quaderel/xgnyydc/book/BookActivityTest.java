/*
 * Walks the textbook change from the home's back_ll button: BookActivity lists grades,
 * BookDetailActivity lists the books of the tapped grade, and tapping a book stores its id and
 * JSON, finishes all three screens and starts LoginActivity. The restarted home is then checked
 * for book 2's units with its lesson and notes tabs hidden, and a further launch for the kept book
 * id.
 */
package com.quaderel.xgnyydc.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quaderel.xgnyydc.Main2Activity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.json.JsonUtil;
import app.device.SharedPrefsUtil;

/** Changing the textbook from the word tab: a grade of the stand-in's book types, then a book of that grade. */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void aChosenBookIsStoredAndTheHomeComesBackWithItsUnits() {
        Main2Activity home = StandIn.launchHome();
        home.findViewById(R.id.back_ll).performClick();
        BookActivity types = StandIn.open(shadowOf(home).getNextStartedActivity());
        StandIn.waitFor(() -> types.listview.getAdapter() != null);
        // The first type (小学英语) is selected: its grades in book order.
        assertEquals(2, types.listview.getAdapter().getCount());
        // getView with a null convertView builds a fresh row for position 1, whose tv is clicked
        // directly.
        View grade = types.listview.getAdapter().getView(1, null, types.listview);
        assertEquals("四年级上", ((TextView) grade.findViewById(R.id.tv)).getText().toString());
        grade.findViewById(R.id.tv).performClick();

        BookDetailActivity books = StandIn.open(shadowOf(types).getNextStartedActivity());
        StandIn.waitFor(() -> books.gridView.getAdapter() != null);
        assertEquals(1, books.gridView.getAdapter().getCount());
        books.gridView.getAdapter().getView(0, null, books.gridView).performClick();

        assertEquals("2", SharedPrefsUtil.getBookId(books));
        // The stored book is JSON; parsing it back into a Book checks that the name was saved
        // along with the id.
        assertEquals("示例教育出版社 四年级上", JsonUtil.fromJson(SharedPrefsUtil.getBook(books), Book.class).getName());
        assertTrue(home.isFinishing() && types.isFinishing() && books.isFinishing());
        Intent login = shadowOf(books).getNextStartedActivity();
        assertEquals("com.quaderel.xgnyydc.LoginActivity", login.getComponent().getClassName());

        // Book 2 has neither lessons nor notes, and two units of three words.
        Main2Activity home2 = StandIn.open(StandIn.next(StandIn.open(login)));
        assertEquals(View.GONE, home2.kyu_kewen.getVisibility());
        assertEquals(View.GONE, home2.kyu_bj.getVisibility());
        GridView grid = home2.findViewById(R.id.gridView);
        StandIn.waitFor(() -> grid.getAdapter() != null);
        // Joins the texts of rows 0 and 1, such as "Unit 1 0/3 ...Unit 2 0/3", with 0 of 3 words
        // done per unit.
        String units = StandIn.texts(grid.getAdapter().getView(0, null, grid)) + StandIn.texts(grid.getAdapter().getView(1, null, grid));
        assertTrue(units, units.startsWith("Unit 1 0/3 ") && units.contains("Unit 2 0/3"));
        // The in-memory app state switches to book 2 as well, not only the preference.
        assertEquals(2, MyApplication.appState.bookId);
        // The next start of the app keeps the chosen book.
        StandIn.launchHome();
        // Preferences are shared by the whole app, so reading through home2 sees what the fresh
        // launch kept.
        assertEquals("2", SharedPrefsUtil.getBookId(home2));
    }
}
