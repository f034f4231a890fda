package com.melvelia.oaf.device;

/**
 * Firmware update progress: state (0 running or done, 1 no file, 2 not connected, 3 not
 * supported, 4 other error) and percent done.
 */
public class UpdateProgress {
    private int state;
    private double progress;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }
}
