/*
 * Drives WelcomeActivity from the package's launch intent under Robolectric, with the StandIn
 * rule's server shaping replies where a test configures it. Tests preset SharedPreferences or
 * MyApplication statics, launch, then advance with StandIn.waitFor and idleFor and follow started
 * activities with StandIn.next and StandIn.open. The cases are consent accepted and refused, a
 * server user id that differs from the stored one, the splash ad, and the carousel's page carrying
 * over between two launches. leaveTestMode resets the static test-mode flag after every test.
 */
package com.quaderel.xgnyydc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quaderel.xgnyydc.application.MyApplication;
import com.quaderel.xgnyydc.user.UserXieyiActivity;
import com.quaderel.xgnyydc.user.UserYinsiActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.image.AsyncDrawable;

import app.device.SharedPrefsUtil;
import app.ui.Strings;

/** WelcomeActivity's jobs from the launcher: consent, user sync, the splash ad, the ad carousel. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    /**
     * Its server is what aServerIdOtherThanTheStoredOneStaysWithTheToast configures with
     * setLoginAs before launching.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void leaveTestMode() {
        // isTestMode is a static on MyApplication, so without this reset the carousel test would
        // leave it set for later tests in the same JVM.
        MyApplication.isTestMode = false;
    }

    private WelcomeActivity launch() {
        // The launcher intent is resolved from the manifest, and the result is typed
        // WelcomeActivity, so that activity must be the launcher one.
        return StandIn.open(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static int userIdPref(Context c) {
        // Reads the raw int "UserID" from the "kaouyu" file, 0 when unset, apart from the string
        // id that SharedPrefsUtil.getUserId returns.
        return c.getSharedPreferences("kaouyu", 0).getInt("UserID", 0);
    }

    @Test
    public void firstRunAgreesAndCreatesUserThenSecondStartKeepsUserAndBook() {
        // An older version's WeChat user is on the device, with no user id: the code's createuser (98).
        SharedPrefsUtil.setUser(ctx, "{\"unionid\":\"old-wechat-user\"}");
        WelcomeActivity w = launch();
        assertEquals(View.VISIBLE, w.findViewById(R.id.xieyi_rl).getVisibility());
        // Each text link starts its own activity, checked in turn through getNextStartedActivity
        // while the consent panel stays up.
        w.findViewById(R.id.xieyi3_tv).performClick();
        assertEquals(UserYinsiActivity.class.getName(), className(shadowOf(w).getNextStartedActivity()));
        w.findViewById(R.id.xieyi4_tv).performClick();
        assertEquals(UserXieyiActivity.class.getName(), className(shadowOf(w).getNextStartedActivity()));
        // "Agree" before ticking the box only asks for the tick.
        w.findViewById(R.id.ty_bt).performClick();
        assertEquals("请先阅读《隐私政策》和《许可协议》，并勾选“同意”。", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SharedPrefsUtil.getUserAgreement(ctx));
        // iv1 is the tick; the second ty_bt click then stores agreement 1 and hides the panel.
        w.findViewById(R.id.iv1).performClick();
        w.findViewById(R.id.ty_bt).performClick();
        assertEquals(1, SharedPrefsUtil.getUserAgreement(ctx));
        assertEquals(View.GONE, w.findViewById(R.id.xieyi_rl).getVisibility());
        // StandIn.next yields the intent the activity goes on to start; the created user and
        // default book are stored by then.
        Intent first = StandIn.next(w);
        assertEquals(10001, userIdPref(ctx)); // the stand-in's new user and its default book
        assertEquals("10001", SharedPrefsUtil.getUserId(ctx));
        assertEquals("1", SharedPrefsUtil.getBookId(ctx));
        // Waiting for the home's unit grid lets the first run's loading end before the book is
        // changed and the app launched again.
        Main2Activity home = StandIn.open(StandIn.next(StandIn.open(first)));
        GridView units = home.findViewById(R.id.gridView);
        StandIn.waitFor(() -> units.getAdapter() != null && units.getAdapter().getCount() > 0);

        // Book 2 chosen; the second start skips consent, syncs the same user (97), stores its
        // ad rows and keeps the chosen book.
        SharedPrefsUtil.setBookId(home, "2");
        w = launch();
        assertEquals(View.GONE, w.findViewById(R.id.xieyi_rl).getVisibility());
        Intent login = StandIn.next(w);
        assertEquals(LoginActivity.class.getName(), className(login));
        // The message argument prints the stored ads if the check fails.
        assertTrue(SharedPrefsUtil.getAppAds(ctx), SharedPrefsUtil.getAppAds(ctx).contains("ad_banner1.png"));
        assertEquals(10001, userIdPref(ctx));
        // The book id is checked after LoginActivity has led on to Main2Activity, so the login
        // path too keeps book 2.
        assertEquals(Main2Activity.class.getName(), className(StandIn.next(StandIn.open(login))));
        assertEquals("2", SharedPrefsUtil.getBookId(ctx));
    }

    @Test
    public void refusingConsentEndsTheApp() {
        WelcomeActivity w = launch();
        // bty_bt refuses: the activity finishes instead of going on, and agreement still reads 0.
        w.findViewById(R.id.bty_bt).performClick();
        assertEquals("您将无法继续使用本软件！", ShadowToast.getTextOfLatestToast());
        assertTrue(w.isFinishing());
        assertEquals(0, SharedPrefsUtil.getUserAgreement(ctx));
    }

    @Test
    public void aServerIdOtherThanTheStoredOneStaysWithTheToast() {
        // Agreement 1 skips the panel; the stored id 10001 then differs from the 10002 the server
        // is set to answer.
        SharedPrefsUtil.setUserAgreement(ctx, 1);
        ctx.getSharedPreferences("kaouyu", 0).edit().putInt("UserID", 10001).apply();
        standIn.server.setLoginAs(10002);
        WelcomeActivity w = launch();
        StandIn.waitFor(() -> "用户信息出错，请退出后重试。".equals(ShadowToast.getTextOfLatestToast()));
        // Idling 5 s more gives any delayed navigation time to run, so the null check shows the
        // activity really stays.
        StandIn.idleFor(5000);
        assertNull(shadowOf(w).getNextStartedActivity());
        assertEquals(10001, userIdPref(ctx));
    }

    /** The counter of the page the carousel shows. */
    private static String counter(WelcomeActivity w) {
        ViewPager pager = w.findViewById(R.id.viewPager);
        // The page is taken from the adapter's own views list at the pager's current item.
        View page = ((WelcomeActivity.AdPagerAdapter) pager.getAdapter()).views.get(pager.getCurrentItem());
        return ((TextView) page.findViewById(R.id.text_view)).getText().toString();
    }

    @Test
    public void aNormalStartShowsTheSplashAdWithItsCounterAndOpensItsLinkOnATap() {
        SharedPrefsUtil.setUserAgreement(ctx, 1);
        WelcomeActivity w = launch();
        // the 97 reply's first ad row is a splash ad (type 1, fee 0)
        StandIn.waitFor(() -> w.findViewById(R.id.ad_rl).getVisibility() == View.VISIBLE);
        // The 1.3 s idle after the ad shows is the point at which the close label is expected to
        // read 9.
        StandIn.idleFor(1300);
        assertEquals("1/1", counter(w));
        assertEquals(" 关闭推荐 9", ((TextView) w.findViewById(R.id.close_tv)).getText().toString());
        ViewPager pager = w.findViewById(R.id.viewPager);
        ImageView image = ((WelcomeActivity.AdPagerAdapter) pager.getAdapter()).views.get(0).findViewById(R.id.image_view);
        // xUtils shows an AsyncDrawable while loading; idling 100 ms inside each poll lets the
        // load finish and replace it.
        StandIn.waitFor(() -> {
            StandIn.idleFor(100);
            return !(image.getDrawable() instanceof AsyncDrawable);
        });
        assertNotEquals(R.mipmap.ic_launcher, shadowOf(image.getDrawable()).getCreatedFromResId()); // not the failure image
        image.performClick();
        Intent ad = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals("https://app.service.example/Ufiles/wxlink?appid=com.quaderel.xgnyydc&ad=0&source=com.quaderel.xgnyydc", ad.getDataString());
    }

    @Test
    public void carouselOfTheOldAdsWhenTheBookStatusIsOne() {
        // The ads call (15) is the code's test-mode start; the stored book status "1" shows them.
        MyApplication.isTestMode = true;
        SharedPrefsUtil.setUserAgreement(ctx, 1);
        SharedPrefsUtil.setUser(ctx, "{}");
        SharedPrefsUtil.setBookStatus(ctx, "1");
        // Cleared so the later checks see the speech token arrive, as its length only rises above
        // 0 once set.
        Strings.value = "";
        WelcomeActivity w = launch();
        StandIn.waitFor(() -> ((ViewPager) w.findViewById(R.id.viewPager)).getAdapter() != null);
        assertEquals(View.VISIBLE, w.findViewById(R.id.ad_rl).getVisibility());
        StandIn.idleFor(300);
        assertEquals("2/2", counter(w)); // one page after the last shown (none: 0)
        // Three seconds on, the carousel advances, wrapping from page 2 back to page 1.
        StandIn.idleFor(3000);
        assertEquals("1/2", counter(w));
        // The speech token (47) comes, and the start goes on to LoginActivity.
        assertEquals(LoginActivity.class.getName(), className(StandIn.next(w)));
        assertTrue(Strings.value.length() > 0);

        // The next start begins after page 2, at page 1; a tap opens the ad and stops the jump.
        Strings.value = "";
        WelcomeActivity w2 = launch();
        StandIn.waitFor(() -> ((ViewPager) w2.findViewById(R.id.viewPager)).getAdapter() != null);
        StandIn.idleFor(300);
        assertEquals("1/2", counter(w2));
        ViewPager pager = w2.findViewById(R.id.viewPager);
        ((WelcomeActivity.AdPagerAdapter) pager.getAdapter()).views.get(0).findViewById(R.id.image_view).performClick();
        Intent ad = shadowOf(w2).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        // Unlike the splash ad's link, this one carries no source parameter.
        assertEquals("https://app.service.example/Ufiles/wxlink?appid=com.quaderel.xgnyydc&ad=1", ad.getDataString());
        StandIn.waitFor(() -> Strings.value.length() > 0);
        // Five idle seconds after the token with nothing started show that the ad tap cancelled
        // the timed move to LoginActivity.
        StandIn.idleFor(5000);
        assertNull(shadowOf(w2).getNextStartedActivity());
    }
}
