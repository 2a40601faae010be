/*
 * Tests of UserOrderActivity, which lists stored user 10001's orders. A first instance finds none
 * and shows tvEmpty. An order is then created through the same request the activation page makes
 * (code 109). A second instance lists it as one text row, and tvEmpty is hidden.
 */
package com.quaderel.xgnyydc.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;
import com.quaderel.xgnyydc.application.MyApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserOrderActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void storedUser() {
        MyApplication.appState.userId = 10001;
    }

    @Test
    public void listsTheUsersOrdersAllUnpaid() {
        // With no orders, the empty label is the only content.
        UserOrderActivity none = Robolectric.buildActivity(UserOrderActivity.class).setup().get();
        StandIn.waitFor(() -> none.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);

        // a WeChat app-pay order for book 1, as the activation page makes it
        StandIn.ask(109, api -> api.requestPay(0, "1", "1990"));

        // A new instance is built so that the list is fetched again after the order exists.
        UserOrderActivity activity = Robolectric.buildActivity(UserOrderActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvOrder);
        // The adapter alone is not enough: the test waits until it holds exactly one row.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Items are plain strings that hold book name, pay type, amount and status. Only their
        // start is compared, since the rest of the text is not fixed here.
        String row = (String) list.getAdapter().getItem(0);
        assertTrue(row, row.startsWith("示例英语 三年级上 上册\n微信支付  ￥19.90 未支付 "));
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }
}
