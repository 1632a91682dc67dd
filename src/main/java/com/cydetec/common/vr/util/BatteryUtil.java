/*
 * Reads the sticky ACTION_BATTERY_CHANGED broadcast and scales its level to a percentage. It
 * returns -1 when there is no context or broadcast, or when the level or scale is invalid.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;

/**
 * Battery level of the device in percent, -1 when it is unknown.
 */
public class BatteryUtil {

    public static int getBatteryLevel() {
        // Prefers the web process's context and falls back to the host process's.
        Context context = VrSdk.getAppContext() != null ? VrSdk.getAppContext() : VrManager.getAppContext();
        if (context == null) {
            return -1;
        }
        // A null receiver registers nothing; the call just returns the last sticky battery intent.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        // Integer math rounds down: level 57 on scale 200 gives 28.
        return level * 100 / scale;
    }
}
