/*
 * Displays a single note taken from its starting intent. The unit_name extra becomes the page
 * title, note_title becomes the heading, and note_data is turned from HTML into styled text by
 * HtmlUtils.toSpanned. The extras are read once in onCreate, after super.onCreate, and the toolbar
 * row only finishes the activity.
 */
package com.quaderel.xgnyydc.bj;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.ui.HtmlUtils;

/**
 * One note of a unit, as BijiMain3Activity hands it over: the extras note_title, note_data (HTML)
 * and unit_name.
 */
@ContentView(R.layout.activity_bj_main4)
public class BijiMain4Activity extends BaseActivity {
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.note_title_tv)
    public TextView note_title_tv;
    @ViewInject(R.id.note_tv)
    public TextView note_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText(getIntent().getStringExtra("unit_name"));
        note_title_tv.setText(getIntent().getStringExtra("note_title"));
        note_tv.setText(HtmlUtils.toSpanned(getIntent().getStringExtra("note_data")));
    }

    @Override
    public void initImmersionBar() {
        // ImmersionBar lays the toolbar out below the status bar and asks for dark status-bar
        // icons.
        ImmersionBar.with(this).titleBar(R.id.toolbar).statusBarDarkFont(true).init();
    }

    @Override
    public void setListener() {
        // Back just finishes the activity, with no result handed to the caller.
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
