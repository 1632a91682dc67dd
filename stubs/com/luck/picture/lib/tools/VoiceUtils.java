// Stand-in for the PictureSelector 2.x fork (not served here): the click sound played when an item is selected, if the session asks for it.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.media.AudioManager;

import com.luck.picture.lib.config.PictureSelectionConfig;

public final class VoiceUtils {
    private static final VoiceUtils INSTANCE = new VoiceUtils();

    private AudioManager audioManager;

    private VoiceUtils() {
    }

    public static VoiceUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void play() {
        if (audioManager != null && PictureSelectionConfig.getInstance().openClickSound) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
