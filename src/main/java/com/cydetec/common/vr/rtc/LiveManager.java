/*
 * Adds registration of named SdkInterface implementations to SdkInterface, and redeclares several
 * of its lifecycle and state methods.
 */
package com.cydetec.common.vr.rtc;

public interface LiveManager extends SdkInterface {

    void registerSdkInterface(String name, SdkInterface sdkInterface);

    @Override
    boolean isSpeakerMode();

    @Override
    void destroy();

    @Override
    void pause();

    @Override
    boolean isIdleState();

    @Override
    boolean isRoomIdle();

    @Override
    void resume();
}
