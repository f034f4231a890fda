package com.melvelia.oaf.device;

/**
 * state 0 read, 1 failed, 2 timed out; battery in volts.
 */
public class BatteryInfo {
    private final int state;
    private final double battery;

    public BatteryInfo(int state, double battery) {
        this.state = state;
        this.battery = battery;
    }

    public int getState() {
        return state;
    }

    public double getBatttery() {
        return battery;
    }
}
