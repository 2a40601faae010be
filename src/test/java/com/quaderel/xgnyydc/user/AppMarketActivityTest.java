package com.quaderel.xgnyydc.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaderel.xgnyydc.R;
import com.quaderel.xgnyydc.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The app market: its list comes from the stand-in through the concurrent fetcher (123). */
@RunWith(RobolectricTestRunner.class)
public class AppMarketActivityTest {
    /**
     * The rule serves the app list and icons this screen fetches.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void listsTheStandInsAppsAndFetchesTheirIcons() {
        AppMarketActivity market = Robolectric.buildActivity(AppMarketActivity.class).setup().get();
        ListView list = market.findViewById(R.id.app_list);
        // The list arrives asynchronously, and the adapter is set only when it does.
        StandIn.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        String rows = StandIn.texts(StandIn.row(list, 0)) + StandIn.texts(StandIn.row(list, 1));
        assertTrue(rows, rows.contains("小学英语单词") && rows.contains("小学英语课文点读"));
        // The loading dialog closes after the list is shown.
        StandIn.waitFor(() -> !market.dialog.isShowing());

        // Each icon is fetched into files/app/ under its row's icon name and shown from there.
        File icon = new File(market.getFilesDir(), "app/app_kewen.png");
        // The icon file must exist before the row can show it.
        StandIn.waitFor(icon::isFile);
        ImageView shown = StandIn.row(list, 1).findViewById(R.id.app_icon);
        assertNotNull(shown.getDrawable());

        // A row's download goes to the system's download manager, the progress bar shown. (Its
        // progress poller walks the cursor with isLast(), which Robolectric's cursor lacks.)
        StandIn.row(list, 0).findViewById(R.id.download_button).performClick();
        // Request 0 is the first one enqueued, from row 0's button.
        DownloadManager.Request apk = shadowOf((DownloadManager) market.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("http://media.example/upload/app/xgnyydc.apk", shadowOf(apk).getUri().toString());
        assertTrue(shadowOf(apk).getDestination().toString().endsWith("/xgnyydc.apk"));
        assertEquals(View.VISIBLE, market.findViewById(R.id.loading_container).getVisibility());
        // Starting a download leaves the market open.
        assertFalse(market.isFinishing());
    }
}
