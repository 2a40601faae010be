package com.quaderel.xgnyydc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.game.GameUnitListActivity;
import com.quaderel.xgnyydc.word.WordActivity2;
import com.quaderel.xgnyydc.word.WordListActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.device.SharedPrefsUtil;
import app.network.api.ApiClient;
import standin.BackendServer;

/**
 * Runs the backend stand-in for each test of a class that holds it as a rule
 * ({@code @Rule public final StandIn standIn = new StandIn();}), the media it serves playing for
 * 100 ms. Its static helpers wait for the app's answers (xUtils delivers them to the main looper
 * from its own threads) and follow the app from screen to screen.
 */
public class StandIn extends ExternalResource {
    /**
     * Maps each activity open() made to its controller, for backTo(); cleared after each test.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** The running stand-in, for a test's own calls (setVip, setPaid, setLoginAs). */
    public BackendServer server;

    @Override
    protected void before() throws IOException {
        // Every media source reports a 100 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        server = BackendServer.start();
    }

    /** Stops the stand-in before the test ends: the app without its backend. */
    public void stop() {
        server.stop();
        server = null;
    }

    @Override
    protected void after() {
        if (server != null) stop();
        controllers.clear();
        // These outlive the test's application: the user state is static, the microphone's
        // source (a Tone) is not reset by Robolectric.
        MyApplication.appState.isOnline = false;
        ShadowAudioRecord.clearSource();
    }

    /**
     * Polls for up to 15 s of wall clock. The condition is checked first, so one that already
     * holds returns without idling. Each round runs what is due on the main looper, then sleeps 20
     * ms for replies from other threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper's clock on by the given time, with what falls due. */
    public static void idleFor(long ms) {
        // This moves the looper's clock, not the wall clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (its delayed jumps too) until the activity starts the next one. */
    public static Intent next(Activity activity) {
        // Each round moves the clock 100 ms so delayed starts fall due. Taking the intent consumes
        // it, so the next call waits for a new one.
        waitFor(() -> {
            idleFor(100);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Creates and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name its component; getComponent() is dereferenced here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Back to a screen that open() showed, after the ones above it finished: Robolectric does not
     * pause a covered screen, so this takes it through being covered and shown again.
     */
    public static void backTo(Activity activity) {
        // Only activities shown through open() are in the map; any other activity makes get()
        // return null.
        controllers.get(activity).pause().stop().restart().start().resume();
    }

    /** The app from its launcher intent, through LoginActivity, to the home, for a user who agreed before. */
    public static Main2Activity launchHome() {
        // The agreement is stored as 1 before launch, so the start goes straight on.
        SharedPrefsUtil.setUserAgreement(RuntimeEnvironment.getApplication(), 1);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = open(launch);
        // A splash ad (the 97 reply's first ad row) holds the start for its 10 s countdown and
        // 1 s more: that time is run at once.
        View ad = welcome.findViewById(R.id.ad_rl);
        // Stops at whichever comes first: the ad showing or the welcome screen starting the next
        // one.
        waitFor(() -> {
            idleFor(100);
            return ad.getVisibility() == View.VISIBLE || shadowOf(welcome).peekNextStartedActivity() != null;
        });
        if (ad.getVisibility() == View.VISIBLE) idleFor(11000);
        // Welcome, then the screen it starts (login), then the home that one starts.
        return open(next(open(next(welcome))));
    }

    /** Shows a tab of the home by its button; the tab's fragment. */
    public static Fragment tab(Main2Activity home, int button) {
        sleep(300); // xUtils drops a click that comes within 300 ms (wall clock) of the one before
        home.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // The shown tab is the content container's one fragment that is not hidden; get() throws
        // if there is none.
        return home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.main_flyt_content && !f.isHidden()).findFirst().get();
    }

    /** From the start, the unit grid of the home's tab given (lessons or notes), once its units are in. */
    public static GridView tabUnits(int tab) {
        GridView grid = tab(launchHome(), tab).getView().findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    /** Cell i of a unit grid: its two lines and whether it is locked. */
    public static String cell(GridView grid, int i) {
        View cell = row(grid, i);
        return text(cell, R.id.tv) + " " + text(cell, R.id.tv2)
                + (cell.findViewById(R.id.lock_ll).getVisibility() == View.VISIBLE ? " locked" : "");
    }

    /** From the start, the game tab's one entry: the game's unit list, once its units are in. */
    public static GameUnitListActivity gameUnits() {
        Main2Activity home = launchHome();
        tab(home, R.id.kyu_game).getView().findViewById(R.id.llk_ll).performClick();
        GameUnitListActivity units = open(next(home));
        waitFor(() -> units.gridView.getAdapter() != null);
        return units;
    }

    /** The word list of the home's first unit (the word tab), once its words are in. */
    public static WordListActivity firstUnitWords(Main2Activity home) {
        GridView units = home.findViewById(R.id.gridView);
        // Waits for at least one unit, since row 0 is clicked next.
        waitFor(() -> units.getAdapter() != null && units.getAdapter().getCount() > 0);
        row(units, 0).performClick();
        WordListActivity list = open(next(home));
        // Waits for the words so the list's learn button has something to open.
        waitFor(() -> list.nowArrayList.size() > 0);
        return list;
    }

    /** The learning pager that a word list's "learn" button opens. */
    public static WordActivity2 learn(WordListActivity list) {
        list.bt2.performClick();
        return open(next(list));
    }

    /** Shows the n-th page (0 = first) of the given class in the learning pager; its view. */
    public static View page(WordActivity2 activity, Class<? extends Fragment> type, int n) {
        List<Fragment> pages = ((WordActivity2.WordPagerAdapter) activity.viewPager.getAdapter()).fragments;
        for (int i = 0; i < pages.size(); i++) {
            // n counts down only on pages of the type; with such pages at 1, 3 and 5, n = 1
            // returns page 3.
            if (type.isInstance(pages.get(i)) && n-- == 0) {
                // The pager switches first and the looper is idled so the switch settles before
                // the view is read.
                activity.viewPager.setCurrentItem(i);
                ShadowLooper.idleMainLooper();
                return pages.get(i).getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Asks the stand-in through the app's ApiClient and waits for its answer of the given code;
     * the answer's payload.
     */
    @SuppressWarnings("unchecked")
    public static <T> T ask(int code, Consumer<ApiClient> request) {
        // One-slot arrays let the anonymous handler write results. answered is kept apart from the
        // payload, which may be null.
        Object[] reply = new Object[1];
        boolean[] answered = new boolean[1];
        request.accept(ApiClient.getInstance(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages with other codes are ignored, and the wait goes on.
                if (msg.what == code) {
                    reply[0] = msg.obj;
                    answered[0] = true;
                }
            }
        }));
        waitFor(() -> answered[0]);
        return (T) reply[0];
    }

    /** The view of item i of a list or grid, as its adapter makes it. */
    public static View row(AdapterView<?> list, int i) {
        // No view is passed for reuse, so each call builds a new row that is not attached to the
        // list.
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps in turn the child of the group (letter tiles, word chips) that shows each text. */
    public static void tap(ViewGroup keys, String... texts) {
        for (String text : texts) {
            // Each text clicks the first child showing it. A text no child shows is passed over
            // without failing.
            for (int i = 0; i < keys.getChildCount(); i++) {
                TextView key = (TextView) keys.getChildAt(i);
                if (key.getText().toString().equals(text)) {
                    key.performClick();
                    break;
                }
            }
        }
    }

    /** The text of the TextView with the given id in a view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the given id on an activity's screen. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** All the text a view shows, its children's in order, separated by spaces. */
    public static String texts(View view) {
        // Each TextView's text ends with a space: "apple" and "n." give "apple n. ".
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    /**
     * The text of the QR code an image view shows. The app draws its codes with no quiet zone, so
     * they are read as pure codes: without the hint some of them are not found.
     */
    public static String qrText(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // ARGB pixels row by row, with the bitmap's width as the stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
