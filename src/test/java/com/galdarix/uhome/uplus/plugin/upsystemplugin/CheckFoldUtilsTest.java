/*
 * Checks CheckFoldUtils against Robolectric screen qualifiers: a 360 x 640 dp phone is neither a
 * fold nor a large screen, while an 800 x 1280 dp screen counts as large.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CheckFoldUtilsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPhoneWithoutTheVendorFeatureIsNoFoldNorLarge() {
        assertFalse(CheckFoldUtils.isOPPOFold());
        assertFalse(CheckFoldUtils.isLargeScreen(Robolectric.buildActivity(android.app.Activity.class).setup().get()));
        // A null activity is answered with false, not an exception.
        assertFalse(CheckFoldUtils.isLargeScreen(null));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void aScreenOf600dpOrMoreIsLarge() {
        assertTrue(CheckFoldUtils.isLargeScreen(Robolectric.buildActivity(android.app.Activity.class).setup().get()));
    }
}
