package com.galdarix.uhome.upbase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /** The debug switch (debug screen, Flutter toggleAppDebug) is stored under every key the next start reads. */
    @Test
    public void theDebugSwitchIsStoredWhereTheAppReadsItAtStart() {
        UpStorage storage = UpStorageInjection.INSTANCE.getStorage();
        AppUtils.setDebug(true);
        assertTrue(AppUtils.isDebug()); // UpComponentInit: app and analytics log level
        assertTrue(storage.getBooleanValue("eshop_main_storage_key_mode_is_debug", false)); // MallApplication.checkConfigDebug
        assertEquals("ON", storage.getStringValue("debug/dev_mode_state", "OFF")); // UPFinishConfig: UpLogger level

        AppUtils.setDebug(false);
        assertFalse(AppUtils.isDebug());
        assertFalse(storage.getBooleanValue("eshop_main_storage_key_mode_is_debug", true));
        assertEquals("OFF", storage.getStringValue("debug/dev_mode_state", "ON"));
    }
}
