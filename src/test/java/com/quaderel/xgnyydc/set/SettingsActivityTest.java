/*
 * Tests of SettingsActivity's two toggle rows. ll1 and ll2 each flip a value stored through
 * SharedPrefsUtil, with "1" after turning a setting on and "0" after turning it off. The row's
 * ImageView shows R.mipmap.radio when the setting is on and R.mipmap.radio2 when it is off. A
 * relaunch reads the stored value back into the image.
 */
package com.quaderel.xgnyydc.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.quaderel.xgnyydc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.device.SharedPrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads back the resource id that the ImageView's current drawable was created from, through
     * Robolectric's drawable shadow.
     */
    private int shownImage(SettingsActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void soundToggleStoresTheValueBaseActivityReadsAndKeepsItOnRelaunch() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With nothing stored, the sound row starts in the off image.
        assertEquals(R.mipmap.radio2, shownImage(activity, R.id.iv2));

        activity.findViewById(R.id.ll2).performClick();
        assertEquals("1", SharedPrefsUtil.getAppSound(context));
        assertEquals(R.mipmap.radio, shownImage(activity, R.id.iv2));

        // A new instance shows the on image, so the state comes from the stored value and not from
        // the first instance.
        SettingsActivity relaunched = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(R.mipmap.radio, shownImage(relaunched, R.id.iv2));

        // A second tap turns the setting off again and stores "0".
        relaunched.findViewById(R.id.ll2).performClick();
        assertEquals("0", SharedPrefsUtil.getAppSound(context));
    }

    @Test
    public void questionToggleFlipsOnlyItsOwnSetting() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.ll1).performClick();
        assertEquals("1", SharedPrefsUtil.getAppShowQus(context));
        // The sound value stays as it was, since only ll1 was tapped.
        assertEquals("", SharedPrefsUtil.getAppSound(context));
        assertEquals(R.mipmap.radio, shownImage(activity, R.id.iv1));
    }
}
