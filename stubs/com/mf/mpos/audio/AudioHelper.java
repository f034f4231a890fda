package com.mf.mpos.audio;

/**
 * Stands in for the MF audio-jack state probe (a device). The state is 0: no headset plugged.
 */
public class AudioHelper {
    public static int getState() {
        return AudioDevice.instance != null && AudioDevice.instance.plugged ? 1 : 0;
    }
}
