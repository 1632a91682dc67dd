/*
 * Routes RTC calls to one of several named SdkInterface implementations held in a map, acting as a
 * process-wide singleton. Implementations are registered by name. init stores the context, selects
 * the active name from RtcConstants and initializes every implementation registered so far, so one
 * registered later is not initialized by it. Most methods look up the active implementation and
 * forward the call; when none is registered under that name they log and do nothing or return a
 * default. setRtcInfo and init reach every registered implementation.
 */
package com.cydetec.common.vr.rtc;

import android.content.Context;

import com.cydetec.common.vr.rtc.config.RtcInfo;
import com.cydetec.common.vr.webview.UrlChangeListener;

import java.util.HashMap;
import java.util.Map;

public class LiveManagerImpl implements LiveManager {

    private static final String TAG = "LiveManager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile LiveManager instance;

    private Context context;
    private VoiceVolumeListener volumeCallback;
    private int volumeInterval;
    /**
     * Registering the same name again replaces the earlier implementation.
     */
    private Map<String, SdkInterface> sdkInterfaces = new HashMap<>();
    /**
     * Stays null until init. HashMap accepts a null key, so before init lookups find only an
     * implementation registered under a null name.
     */
    private String sdkName;//当前RTC信令

    private LiveManagerImpl(){

    }

    public static LiveManager getInstance(){
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating one.
        if(instance == null){
            synchronized (LiveManagerImpl.class){
                if(instance == null){
                    instance = new LiveManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void registerSdkInterface(String name, SdkInterface sdkInterface) {
        sdkInterfaces.put(name, sdkInterface);
    }

    @Override
    public boolean isIdleState() {
        SdkInterface sdkInterface = sdkInterfaces.get(sdkName);
        // With no active implementation the state is reported as idle (true).
        if (sdkInterface == null) {
            LogUtil.logInfo(TAG, "isIdleState mSdkInterfaces size = " + sdkInterfaces.size());
            return true;
        }
        return sdkInterface.isIdleState();
    }
    @Override
    public boolean isRoomIdle() {
        SdkInterface sdkInterface = sdkInterfaces.get(sdkName);
        if (sdkInterface == null) {
            LogUtil.logInfo(TAG, "isIdleState mSdkInterfaces size = " + sdkInterfaces.size());
            return true;
        }
        return sdkInterface.isRoomIdle();
    }

    @Override
    public boolean isSpeakerMode() {
        SdkInterface sdkInterface = sdkInterfaces.get(sdkName);
        if (sdkInterface == null) {
            LogUtil.logInfo(TAG, "isSpeakerMode mSdkInterfaces size = " + sdkInterfaces.size());
            // With no active implementation, speaker mode is reported as off.
            return false;
        }
        return sdkInterface.isSpeakerMode();
    }

    @Override
    public void getMicState(UrlChangeListener changeListener) {
        SdkInterface sdkInterface = sdkInterfaces.get(sdkName);
        if (sdkInterface == null) {
            LogUtil.logInfo(TAG, "getMicState mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.getMicState(changeListener);
    }

    @Override
    public void destroy() {
        SdkInterface sdkInterface = sdkInterfaces.get(sdkName);
        if (sdkInterface == null) {
            LogUtil.logInfo(TAG, "onDestory mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.destroy();
    }

    @Override
    public void pause() {
        SdkInterface sdkInterface = sdkInterfaces.get(sdkName);
        if (sdkInterface == null) {
            LogUtil.logInfo(TAG, "onPause mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.pause();
    }

    @Override
    public void resume() {
        SdkInterface sdkInterface = sdkInterfaces.get(sdkName);
        if (sdkInterface == null) {
            LogUtil.logInfo(TAG, "onResume mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.resume();
    }

    @Override
    public void init(Context context) {
        this.context = context;
        // No other method here changes sdkName, so the active implementation is always the one
        // registered under this constant.
        this.sdkName = RtcConstants.TENCENT_TRTC_NAME;
        //init
        for (SdkInterface sdkInterface : sdkInterfaces.values()) {
            sdkInterface.init(context);
        }
    }

    @Override
    public void setRtcInfo(RtcInfo rtcInfo) {
        //设置通话参数
        for (SdkInterface sdkInterface : sdkInterfaces.values()) {
            sdkInterface.setRtcInfo(rtcInfo);
        }
    }

    @Override
    public void enableSpeaker(boolean enable, UrlChangeListener changeListener) {
        SdkInterface sdkInterface = sdkInterfaces.get(sdkName);
        if (sdkInterface == null) {
            LogUtil.logInfo(TAG, "enableSpeaker mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.enableSpeaker(enable, changeListener);
    }

    @Override
    public void createRoomWithIdentifier(int appId, String roomId, String identifier, String userSign,
                                         UrlChangeListener changeListener) {
        SdkInterface sdkInterface = sdkInterfaces.get(sdkName);
        if (sdkInterface == null) {
            // The only lookup miss here logged at error level; the other methods log at info
            // level.
            LogUtil.logError(TAG, "createRoomWithIdentifier mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.createRoomWithIdentifier(appId, roomId, identifier, userSign, changeListener);
    }

    @Override
    public void quitRoom(UrlChangeListener changeListener) {
        SdkInterface sdkInterface = sdkInterfaces.get(sdkName);
        if (sdkInterface == null) {
            LogUtil.logInfo(TAG, "quitRoom mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.quitRoom(changeListener);
    }

    @Override
    public void enableMic(boolean enable, UrlChangeListener changeListener) {
        SdkInterface sdkInterface = sdkInterfaces.get(sdkName);
        if (sdkInterface == null) {
            LogUtil.logInfo(TAG, "enableMic mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.enableMic(enable, changeListener);
    }

    @Override
    public void setUserVoiceVolumeCallback(VoiceVolumeListener callback) {
        // The callback, and an interval of 300 on every call, are stored before the lookup, so
        // they are kept even when no implementation is active.
        this.volumeCallback = callback;
        this.volumeInterval = 300;

        SdkInterface sdkInterface = sdkInterfaces.get(sdkName);
        if (sdkInterface == null) {
            LogUtil.logInfo(TAG, "setUserVoiceVolumeCallback mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        // A null callback is stored in the field but never forwarded, so the implementation keeps
        // whatever callback it held before.
        if (volumeCallback != null) {
            sdkInterface.setUserVoiceVolumeCallback(volumeCallback);
        }
    }

    @Override
    public void setNetworkQualityCallback(NetworkQualityCallback callback) {
        SdkInterface sdkInterface = sdkInterfaces.get(sdkName);
        if (sdkInterface == null) {
            LogUtil.logInfo(TAG, "setNetworkQualityCallback mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.setNetworkQualityCallback(callback);
    }

}
