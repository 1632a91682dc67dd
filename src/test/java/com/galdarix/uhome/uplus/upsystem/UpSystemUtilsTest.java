/*
 * Checks the screen helpers in UpSystemUtils. Robolectric qualifier strings fix the device for
 * each test: a 360dp-wide portrait phone and a 1280dp-wide landscape tablet.
 */
package com.galdarix.uhome.uplus.upsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UpSystemUtilsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void aPhoneIsSmallAndPortrait() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init is called before getScreenState here; the tablet test never calls it.
        UpSystemUtils.init();
        assertEquals("{\"orientation\":\"1\",\"screen_type\":\"small\"}", UpSystemUtils.getScreenState(activity).toString());
        assertEquals(1080, UpSystemUtils.getRealScreenWidth(activity));
        // The logical width is in dp: 1080 / 3 = 360, allowing 0.5 either way.
        assertEquals(360f, UpSystemUtils.getLogicalWidth(activity), 0.5f);
        assertFalse(UpSystemUtils.canRotate(activity.getResources().getConfiguration()));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void aLandscapeTabletThatCanRotateCountsItsWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Orientation comes back as a string: "0" here for landscape, and "1" in the portrait
        // test's JSON.
        assertEquals("0", UpSystemUtils.getCurrentOrientation(activity));
        assertEquals("large", UpSystemUtils.getScreenType(activity));
        assertTrue(UpSystemUtils.canRotate(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
    }
}
