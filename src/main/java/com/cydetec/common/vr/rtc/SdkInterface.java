package com.cydetec.common.vr.rtc;

import android.content.Context;

import com.cydetec.common.vr.rtc.config.RtcInfo;
import com.cydetec.common.vr.webview.UrlChangeListener;

/**
 * One real-time voice SDK (TRTC is the one the app registers). Results go back to the page through
 * the UrlChangeListener passed with each call.
 */
public interface SdkInterface {

    boolean isIdleState();

    boolean isRoomIdle();

    boolean isSpeakerMode();

    void getMicState(UrlChangeListener changeListener);

    void destroy();

    void pause();

    void resume();

    void init(Context context);

    void setRtcInfo(RtcInfo rtcInfo);

    void enableSpeaker(boolean enable, UrlChangeListener changeListener);

    void createRoomWithIdentifier(int sdkAppId, String userId, String roomId, String userSig,
                                  UrlChangeListener changeListener);

    void quitRoom(UrlChangeListener changeListener);

    void enableMic(boolean enable, UrlChangeListener changeListener);

    void setUserVoiceVolumeCallback(VoiceVolumeListener callback);

    void setNetworkQualityCallback(NetworkQualityCallback callback);
}
