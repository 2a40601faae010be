/*
 * Checks the game tab's unit grid after a normal start: two units, the first open and starting
 * GameLianActivity with book, unit and name extras, the second locked and starting
 * PayDemoActivity. A second test stores user 10001 and marks it VIP on the StandIn rule's server
 * before starting, after which the second unit is open and starts unit 12.
 */
package com.quaderel.xgnyydc.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game tab, from the start, on the stand-in's default book 1, not bought: only the first unit is open. */
@RunWith(RobolectricTestRunner.class)
public class GameUnitListActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void theFirstUnitOpensTheGameAndALockedOneThePayment() {
        GameUnitListActivity activity = StandIn.gameUnits();
        assertEquals(2, activity.gridView.getAdapter().getCount());

        View first = StandIn.row(activity.gridView, 0);
        assertEquals("Unit 1", StandIn.text(first, R.id.tv2));
        // lock_ll GONE marks an open unit, VISIBLE a locked one.
        assertEquals(View.GONE, first.findViewById(R.id.lock_ll).getVisibility());
        first.performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameLianActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("1", game.getStringExtra("book_id"));
        assertEquals("11", game.getStringExtra("unit_id"));
        assertEquals("Unit 1", game.getStringExtra("unit_name"));

        View second = StandIn.row(activity.gridView, 1);
        assertEquals("Unit 2", StandIn.text(second, R.id.tv2));
        assertEquals(View.VISIBLE, second.findViewById(R.id.lock_ll).getVisibility());
        second.performClick();
        assertEquals("com.quaderel.xgnyydc.alipay.PayDemoActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVipUserFindsEveryUnitOpen() {
        // The int UserID is stored before StandIn.gameUnits starts the app, so the VIP flag set
        // next on the server applies to the user the app loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("kaouyu", 0).edit().putInt("UserID", 10001).apply();
        standIn.server.setVip(10001, true);
        GameUnitListActivity activity = StandIn.gameUnits();
        View second = StandIn.row(activity.gridView, 1);
        assertEquals(View.GONE, second.findViewById(R.id.lock_ll).getVisibility());
        second.performClick();
        // Book 1's units carry ids 11 and 12, so the second unit's game gets "12".
        assertEquals("12", shadowOf(activity).getNextStartedActivity().getStringExtra("unit_id"));
    }
}
