package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sensetime.library.liveness.liveness.MotionLivenessApi;

/**
 * Liveness check settings kept in the default preferences: "difficulty" (1 easy to 4 hardest,
 * default 2) and "sequences", the motions to ask for as space-separated MotionLivenessApi codes
 * (default all four: blink, mouth, nod, yaw).
 */
public enum Settings {
    INSTANCE;

    public int getDifficulty(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("difficulty", 2);
    }

    public int[] getSequencesInt(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString("sequences",
                MotionLivenessApi.BLINK + " " + MotionLivenessApi.MOUTH + " " + MotionLivenessApi.NOD + " " + MotionLivenessApi.YAW);
        String[] parts = value.trim().split("\\s+");
        int[] motions = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            motions[i] = Integer.parseInt(parts[i]);
        }
        return motions;
    }
}
