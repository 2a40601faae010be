/*
 * Lists the signed-in user's orders. onCreate asks ApiClient, bound to orderHandler, for the
 * orders of myuser.userId, and the reply comes back later as a Message on the main looper. The
 * handler turns each PayChannel into one two-line row and swaps in a fresh adapter, showing
 * tvEmpty when there is nothing to list.
 */
package com.quaderel.xgnyydc.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;

import java.util.ArrayList;
import java.util.List;

import app.network.api.ApiClient;
import app.payment.dialog.PayChannel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The user's orders ("我的订单" in the user centre, started there by class name): one row per
 * order the server lists, with its book, channel and state.
 */
@ContentView(R.layout.activity_user_order)
public class UserOrderActivity extends BaseActivity {
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.lvOrder)
    private ListView lvOrder;
    @ViewInject(R.id.tvEmpty)
    private TextView tvEmpty;

    // 18: the orders (List<PayChannel>); -18: none
    public Handler orderHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            List<String> rows = new ArrayList<>();
            // Any other what, such as -18, or a null payload leaves rows empty, so the list is
            // cleared and the empty text shows.
            if (msg.what == 18 && msg.obj != null) {
                for (PayChannel order : (List<PayChannel>) msg.obj) {
                    // Row text example: payName "Book A", type name "T" and description "D" give
                    // "Book A\nT  D", with the name on the first line and the type and description
                    // two spaces apart on the second.
                    rows.add(order.payName + "\n" + order.getTypeName() + "  " + order.getPayDesc());
                }
            }
            lvOrder.setAdapter(new ArrayAdapter<>(UserOrderActivity.this, android.R.layout.simple_list_item_1, rows));
            tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("我的订单");
        // The id is sent as text, and the orders arrive later through orderHandler rather than as
        // a return value.
        ApiClient.getInstance(orderHandler).getMyOrders(String.valueOf(myuser.userId));
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
