package com.quaderel.xgnyydc.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quaderel.xgnyydc.Main2Activity;
import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.SharedPrefsUtil;
import standin.BackendServer;

/** The game tab, from the start, on the stand-in's default book 1, not bought: only the first unit is open. */
@RunWith(RobolectricTestRunner.class)
public class GameUnitListActivityTest {
    private BackendServer server;

    @Before
    public void startServer() {
        server = StandIn.start();
        SharedPrefsUtil.setUserAgreement(RuntimeEnvironment.getApplication(), 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launcher -> home -> game tab -> its one entry: the game's unit list, once its units are in. */
    static GameUnitListActivity fromHome() {
        Main2Activity home = StandIn.launchHome();
        home.findViewById(R.id.kyu_game).performClick();
        StandIn.waitFor(() -> home.findViewById(R.id.llk_ll) != null);
        home.findViewById(R.id.llk_ll).performClick();
        GameUnitListActivity units = StandIn.open(StandIn.next(home));
        StandIn.waitFor(() -> units.gridView.getAdapter() != null);
        return units;
    }

    static View unit(GameUnitListActivity units, int i) {
        return units.gridView.getAdapter().getView(i, null, units.gridView);
    }

    @Test
    public void theFirstUnitOpensTheGameAndALockedOneThePayment() {
        GameUnitListActivity activity = fromHome();
        assertEquals(2, activity.gridView.getAdapter().getCount());

        View first = unit(activity, 0);
        assertEquals("Unit 1", ((TextView) first.findViewById(R.id.tv2)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.lock_ll).getVisibility());
        first.performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameLianActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("1", game.getStringExtra("book_id"));
        assertEquals("11", game.getStringExtra("unit_id"));
        assertEquals("Unit 1", game.getStringExtra("unit_name"));

        View second = unit(activity, 1);
        assertEquals("Unit 2", ((TextView) second.findViewById(R.id.tv2)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.lock_ll).getVisibility());
        second.performClick();
        assertEquals("com.quaderel.xgnyydc.alipay.PayDemoActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVipUserFindsEveryUnitOpen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("kaouyu", 0).edit().putInt("UserID", 10001).apply();
        server.setVip(10001, true);
        GameUnitListActivity activity = fromHome();
        View second = unit(activity, 1);
        assertEquals(View.GONE, second.findViewById(R.id.lock_ll).getVisibility());
        second.performClick();
        assertEquals("12", shadowOf(activity).getNextStartedActivity().getStringExtra("unit_id"));
    }
}
