package com.cydetec.common.vr.rtc.model.http;

import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;

/**
 * Whether the SDK runs in debug mode: the web process's flag once it is initialised, else the host
 * process's.
 */
final class DebugFlags {

    static boolean isDebug() {
        return VrSdk.isInitialized() ? VrSdk.isDebug() : VrManager.isCrossProcess();
    }
}
