package app.word.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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

import java.util.List;

import app.data.json.JsonUtil;
import app.device.SharedPrefsUtil;
import app.ui.HtmlUtils;
import app.word.exercise.FileEntry;
import standin.BackendServer;

/** The home's word tab for a guest on the stand-in's book 1 (not bought: units after the first are locked). */
@RunWith(RobolectricTestRunner.class)
public class WordHomeFragmentTest {
    private BackendServer server;
    private FragmentActivity host;
    private WordHomeFragment tab;

    @Before
    public void guestOnBookOne() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        MyApplication.appState.userId = 10001;
        MyApplication.appState.bookId = 1;
        MyApplication.appState.isOnline = false;
        MyApplication.appState.isVip = false;
        SharedPrefsUtil.setBookId(app, "1");
        SharedPrefsUtil.setBook(app, "{\"id\":\"1\",\"name\":\"示例英语 三年级上\"}");
        server = StandIn.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab = new WordHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        StandIn.waitFor(() -> tab.gridView.getAdapter() != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheBooksUnitsAndOpensTheFirstButSendsALockedOneToPayment() {
        assertEquals(2, tab.gridView.getAdapter().getCount());
        android.view.View first = tab.gridView.getAdapter().getView(0, null, tab.gridView);
        assertEquals("Unit", ((TextView) first.findViewById(R.id.tv)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tv2)).getText().toString());
        assertEquals("0/4", ((TextView) first.findViewById(R.id.tv3)).getText().toString());

        first.performClick();
        Intent list = shadowOf(host).getNextStartedActivity();
        assertEquals("com.quaderel.xgnyydc.word.WordListActivity", list.getComponent().getClassName());
        assertEquals("11", list.getStringExtra("unit_id"));
        assertEquals("1", list.getStringExtra("book_id"));

        tab.gridView.getAdapter().getView(1, null, tab.gridView).performClick();
        assertEquals("com.quaderel.xgnyydc.alipay.PayDemoActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchingAWordOpensItInTheBrowsingPages() {
        ((EditText) tab.getView().findViewById(R.id.et_tv)).setText("apple");
        tab.getView().findViewById(R.id.right_ll).performClick();
        StandIn.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);

        assertEquals("com.quaderel.xgnyydc.word.WordActivity3",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        List<FileEntry> words = JsonUtil.parseList(HtmlUtils.message, FileEntry.class);
        assertEquals("apple", words.get(0).getMime());
        assertEquals("101", words.get(0).getKey());
        assertEquals("11", words.get(0).getFile());
    }
}
