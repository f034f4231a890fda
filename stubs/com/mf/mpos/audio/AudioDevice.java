package com.mf.mpos.audio;

/**
 * Stands in for the MF audio-jack modem (a device). No reader is ever plugged into the jack here:
 * instance stays null until something opens the jack, and nothing in this build does.
 */
public class AudioDevice {
    public static AudioDevice instance;
    public boolean plugged;
}
