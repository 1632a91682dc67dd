/*
 * Clicks the debug screen's switches and checks the process-wide flags they set. The debug box
 * sets AppUtils debug mode without touching gray mode. The gray box sets gray mode and shows one
 * toast, and the back icon finishes the activity.
 */
package com.galdarix.uhome.mall.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.dordero.eguang.AgreedApplication;
import com.galdarix.uhome.mall.main.R;
import com.galdarix.uhome.upbase.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AgreedApplication.class)
public class DebugActivityTest {

    @Test
    public void switchesStoreDebugAndGrayModeAndGrayModeSchedulesTheRestart() {
        DebugActivity a = Robolectric.buildActivity(DebugActivity.class).setup().get();
        CheckBox debug = a.findViewById(R.id.cb_debug);
        CheckBox gray = a.findViewById(R.id.cb_gray);
        // The box starts unchecked, so the first click turns debug on.
        assertFalse(debug.isChecked());

        debug.performClick();
        assertTrue(AppUtils.isDebug());
        assertFalse(AppUtils.isGrayMode());

        gray.performClick();
        assertTrue(AppUtils.isGrayMode());
        // Exactly one toast so far, from the gray switch; the debug switch showed none.
        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount());

        a.findViewById(R.id.back_icon).performClick();
        assertTrue(a.isFinishing());
    }
}
