/*
 * Shows a server-sent HTML page under a title. pageTitle and pageFile pick the title and the
 * page's file name, and subclasses override both to reuse the screen. onCreate requests that file
 * through ApiClient, whose reply reaches htmlHandler on the main looper.
 */
package com.quaderel.xgnyydc.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xgnyydc.BaseActivity;
import com.quaderel.xgnyydc.R;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.network.api.ApiClient;

/**
 * The user agreement: an html page the server sends (gethtml).
 */
@ContentView(R.layout.activity_html_page)
public class UserXieyiActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.html_tv)
    public TextView html_tv;

    public Handler htmlHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only a what of 96 with a payload is shown. Its first array item is the HTML, and
            // optString falls back to an empty string when that item is missing.
            if (msg.what == 96 && msg.obj != null) {
                html_tv.setText(Html.fromHtml(((JSONArray) msg.obj).optString(0, "")));
            }
        }
    };

    protected int pageTitle() {
        return R.string.user_agreement;
    }

    protected int pageFile() {
        return R.string.file_agreement;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText(pageTitle());
        left_ll.setOnClickListener(v -> finish());
        ApiClient.getInstance(htmlHandler).getHtml(getString(pageFile()));
    }
}
