package com.quaderel.xgnyydc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.device.SharedPrefsUtil;
import standin.BackendServer;

/**
 * The start chain: launcher -> LoginActivity -> Main2Activity, on its own, with the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer server;

    @Before
    public void agreedConsent() {
        server = StandIn.start();
        SharedPrefsUtil.setUserAgreement(RuntimeEnvironment.getApplication(), 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (its delayed jumps too) until the activity starts the next one. */
    private static Intent next(Activity activity) {
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    /** The word tab's unit grid, once the stand-in's units are in it. */
    private static String units(AppCompatActivity home) {
        GridView grid = home.findViewById(R.id.gridView);
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) s.append(texts(grid.getAdapter().getView(i, null, grid)));
        return s.toString();
    }

    @Test
    public void launcherGoesThroughLoginToTheHomeWithTheBooksTabs() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = start(launch);

        // A new user (97) has no book yet: the stand-in answers its default book, which has
        // lessons and notes.
        Intent login = next(welcome);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Intent home = next(start(login));
        Main2Activity main = start(home);
        assertEquals(View.VISIBLE, main.kyu_kewen.getVisibility());
        assertEquals(View.VISIBLE, main.kyu_bj.getVisibility());
        String units = units(main);
        // Book 1's two units, four words each, none learned yet.
        assertTrue(units, units.contains("Unit 1 0/4") && units.contains("Unit 2 0/4"));
        assertEquals("1", SharedPrefsUtil.getBookId(main));

        // Another book chosen (stored), then the restart at LoginActivity: book 2 has neither.
        SharedPrefsUtil.setBookId(main, "2");
        Main2Activity main2 = start(next(Robolectric.buildActivity(LoginActivity.class).setup().get()));
        assertEquals(View.GONE, main2.kyu_kewen.getVisibility());
        assertEquals(View.GONE, main2.kyu_bj.getVisibility());
        units = units(main2);
        assertTrue(units, units.contains("Unit 1 0/3") && units.contains("Unit 2 0/3"));
    }
}
