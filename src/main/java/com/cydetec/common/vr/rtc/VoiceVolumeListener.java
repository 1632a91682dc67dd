package com.cydetec.common.vr.rtc;

/**
 * Receives the volumes of the room's users as the JSON the page expects.
 */
public interface VoiceVolumeListener {

    void onVoiceVolumeChanged(String volumes);
}
