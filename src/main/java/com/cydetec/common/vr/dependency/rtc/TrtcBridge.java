/*
 * Adapts VrCallback calls onto the shared LiveManagerImpl singleton, logging each call before
 * passing it on. Room, microphone and lifecycle calls pass the caller's UrlChangeListener straight
 * through to the manager. Two methods instead register listeners that forward voice-volume and
 * network-quality reports to the UrlChangeListener. Those reports are sent only when they differ
 * from the last value this instance saw.
 */
package com.cydetec.common.vr.dependency.rtc;

import android.text.TextUtils;

import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.rtc.LiveManagerImpl;
import com.cydetec.common.vr.rtc.NetworkQualityCallback;
import com.cydetec.common.vr.rtc.VoiceVolumeListener;
import com.cydetec.common.vr.webview.UrlChangeListener;
import com.cydetec.common.vr.webview.VrCallback;

/**
 * rtc 及对应的接口 js 回掉
 */
public class TrtcBridge implements VrCallback {

    private static final String TAG = "InnerTrtcDependency";

    /**
     * Both start as null, and TextUtils.equals treats two nulls as equal, so the first non-null
     * report is always forwarded. They are never reset, so re-registering a listener still
     * suppresses a value equal to the last one seen.
     */
    private String lastWeakNet;
    private String lastVolumes;

    public TrtcBridge() {

    }

    @Override
    public void onClose() {
        VrLog.logFormat("rtcOnDestory ");
        // Acts on the process-wide singleton, so it affects every user of the manager, not just
        // this bridge.
        LiveManagerImpl.getInstance().destroy();
    }

    @Override
    public void onFailure(final UrlChangeListener urlChangeListener) {
        // The interval in this log is a fixed 0; no interval is passed to the manager.
        VrLog.logFormat("setUserVoiceVolume intervalMs = %s", 0);
        LiveManagerImpl.getInstance().setUserVoiceVolumeCallback(new VoiceVolumeListener() {

            @Override
            public void onVoiceVolumeChanged(String volumes) {
                // 防止冗余数据回掉js
                if (!TextUtils.equals(lastVolumes, volumes)) {
                    lastVolumes = volumes;
                    VrLog.logFormat("onUserVoiceVolume vlumes = %s", volumes);
                    // With reports "a", "a", "b", only "a" and then "b" reach the listener.
                    urlChangeListener.onUrlChanged(volumes);
                }
            }

        });
    }

    @Override
    public void onStart() {
        VrLog.logFormat("rtcPause");
        // onStart pauses the live session and onStop below resumes it.
        LiveManagerImpl.getInstance().pause();
    }

    @Override
    public void onStop() {
        VrLog.logFormat("resume");
        LiveManagerImpl.getInstance().resume();
    }

    @Override
    public void onComplete(final UrlChangeListener urlChangeListener) {
        VrLog.logFormat("setWeakNetWork");
        LiveManagerImpl.getInstance().setNetworkQualityCallback(new NetworkQualityCallback() {
            @Override
            public void onNetworkQualityChanged(String code) {
                // Uses the same dedup as volumes; a repeated quality code is dropped until a
                // different code arrives.
                if (!TextUtils.equals(lastWeakNet, code)) {
                    lastWeakNet = code;
                    urlChangeListener.onUrlChanged(code);
                }
            }
        });
    }

    @Override
    public void onRequest(int sdkAppId, String userId, String roomId, String sigUrl, final UrlChangeListener urlChangeListener) {
        VrLog.logFormat("createRtcRoom sdkAppId = %d uid = %s rid = %s", sdkAppId, userId, roomId);
        // The listener is handed to the manager unchanged, so room creation results come back
        // through it.
        LiveManagerImpl.getInstance().createRoomWithIdentifier(sdkAppId, userId, roomId, sigUrl, urlChangeListener);
    }

    @Override
    public void onCancel(UrlChangeListener urlChangeListener) {
        VrLog.logFormat("getMicState ");
        // onCancel only queries the microphone state; the answer is delivered through the
        // listener.
        LiveManagerImpl.getInstance().getMicState(urlChangeListener);

    }

    @Override
    public void onResult(boolean enable, UrlChangeListener urlChangeListener) {

        VrLog.logFormat("enableMic enable = %s",enable);
        LiveManagerImpl.getInstance().enableMic(enable, urlChangeListener);
    }

    @Override
    public void setLoginCallback(UrlChangeListener urlChangeListener) {
        VrLog.logFormat("quitRoom ");
        // setLoginCallback leaves the room; the manager reports the outcome to the listener.
        LiveManagerImpl.getInstance().quitRoom(urlChangeListener);
    }
}
