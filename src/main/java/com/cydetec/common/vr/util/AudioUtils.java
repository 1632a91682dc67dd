package com.cydetec.common.vr.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Stream volumes. The stream is the AudioManager number: 0 voice call, 1 system, 2 ring,
 * 3 music, 4 alarm.
 */
public class AudioUtils {

    public static int getVolume(int streamType, Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager != null ? manager.getStreamVolume(streamType) : 0;
    }

    public static int getMaxVolume(int streamType, Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager != null ? manager.getStreamMaxVolume(streamType) : 0;
    }
}
