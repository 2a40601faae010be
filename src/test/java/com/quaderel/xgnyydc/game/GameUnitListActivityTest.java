package com.quaderel.xgnyydc.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import standin.BackendServer;

/** The game's units of the stand-in's book 1, not bought: only the first is open. */
@RunWith(RobolectricTestRunner.class)
public class GameUnitListActivityTest {
    private BackendServer server;

    @Before
    public void guestOnBookOne() {
        MyApplication.appState.userId = 10001;
        MyApplication.appState.bookId = 1;
        MyApplication.appState.isVip = false;
        MyApplication.appState.isteam = false;
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theFirstUnitOpensTheGameAndALockedOneThePayment() {
        GameUnitListActivity activity = Robolectric.buildActivity(GameUnitListActivity.class).setup().get();
        StandIn.waitFor(() -> activity.gridView.getAdapter() != null);
        assertEquals(2, activity.gridView.getAdapter().getCount());

        View first = activity.gridView.getAdapter().getView(0, null, activity.gridView);
        assertEquals("Unit 1", ((TextView) first.findViewById(R.id.tv2)).getText().toString());
        View lock = first.findViewById(R.id.lock_ll);
        assertEquals(View.GONE, lock.getVisibility());
        first.performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quaderel.xgnyydc.game.GameLianActivity", game.getComponent().getClassName());
        assertEquals("11", game.getStringExtra("unit_id"));
        assertEquals("1", game.getStringExtra("book_id"));

        View second = activity.gridView.getAdapter().getView(1, null, activity.gridView);
        assertEquals(View.VISIBLE, second.findViewById(R.id.lock_ll).getVisibility());
        second.performClick();
        assertEquals("com.quaderel.xgnyydc.alipay.PayDemoActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
