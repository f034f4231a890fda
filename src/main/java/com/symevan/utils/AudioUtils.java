package com.symevan.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio routing used by audio-jack readers.
 */
public class AudioUtils {

    /**
     * Puts audio back to normal mode with the speaker off.
     */
    public static void reset(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.setMode(AudioManager.MODE_NORMAL);
            audio.setSpeakerphoneOn(false);
        }
    }
}
