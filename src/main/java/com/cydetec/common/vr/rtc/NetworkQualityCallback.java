package com.cydetec.common.vr.rtc;

/**
 * Receives the local network quality: "1" usable, "0" weak.
 */
public interface NetworkQualityCallback {

    void onNetworkQualityChanged(String code);
}
