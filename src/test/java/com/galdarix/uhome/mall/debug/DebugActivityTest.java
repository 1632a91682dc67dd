package com.galdarix.uhome.mall.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dordero.eguang.AgreedApplication;
import com.galdarix.uhome.mall.main.R;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = AgreedApplication.class)
public class DebugActivityTest {

    @Test
    public void switchesStoreWhatTheAppReadsAtStartAndGrayModeSchedulesTheExit() {
        DebugActivity a = Robolectric.buildActivity(DebugActivity.class).setup().get();
        CheckBox debug = a.findViewById(R.id.cb_debug);
        assertFalse(debug.isChecked());

        debug.performClick();
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        assertTrue(storage.getBooleanValue("eshop_main_storage_key_mode_is_debug", false)); // MallApplication.checkConfigDebug
        assertEquals("ON", storage.getStringValue("debug/dev_mode_state", "OFF")); // UPFinishConfig's log level
        assertTrue(AppUtils.isDebug()); // UpComponentInit's log level
        debug.performClick();
        assertEquals("OFF", storage.getStringValue("debug/dev_mode_state", "OFF"));

        a.<CheckBox>findViewById(R.id.cb_gray).performClick();
        assertTrue(AppUtils.isGrayMode());
        assertEquals(a.getString(R.string.gray_level_opening),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        // the app closes 3 s later (System.exit, so the test does not let it run)
        assertEquals(3000, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
    }
}
