package com.quaderel.xgnyydc.book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.json.JsonUtil;
import app.device.SharedPrefsUtil;
import standin.BackendServer;

/** Choosing a textbook: a grade of the stand-in's book types, then a book of that grade. */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {
    private BackendServer server;

    @Before
    public void startServer() {
        MyApplication.appState.userId = 10001;
        MyApplication.appState.bookId = 1;
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aChosenBookIsStoredAndTheAppRestartsAtLogin() {
        BookActivity types = Robolectric.buildActivity(BookActivity.class).setup().get();
        StandIn.waitFor(() -> types.listview.getAdapter() != null);
        // The first type (小学英语) is selected: its grades in book order.
        assertEquals(2, types.listview.getAdapter().getCount());
        View grade = types.listview.getAdapter().getView(1, null, types.listview);
        assertEquals("四年级上", ((TextView) grade.findViewById(R.id.tv)).getText().toString());
        grade.findViewById(R.id.tv).performClick();
        Intent detail = shadowOf(types).getNextStartedActivity();
        assertEquals("四年级上", detail.getStringExtra("gradetype"));

        BookDetailActivity books = Robolectric.buildActivity(BookDetailActivity.class, detail).setup().get();
        StandIn.waitFor(() -> books.gridView.getAdapter() != null);
        assertEquals(1, books.gridView.getAdapter().getCount());
        books.gridView.getAdapter().getView(0, null, books.gridView).performClick();

        Application app = RuntimeEnvironment.getApplication();
        assertEquals("2", SharedPrefsUtil.getBookId(app));
        assertEquals(2, MyApplication.appState.bookId);
        assertEquals("示例教育出版社 四年级上", JsonUtil.fromJson(SharedPrefsUtil.getBook(app), Book.class).getName());
        assertEquals("com.quaderel.xgnyydc.LoginActivity",
                shadowOf(books).getNextStartedActivity().getComponent().getClassName());
    }
}
