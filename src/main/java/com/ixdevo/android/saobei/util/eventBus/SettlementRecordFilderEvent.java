/*
 * Immutable value object holding start and end time strings exactly as passed, either possibly
 * null.
 */
package com.ixdevo.android.saobei.util.eventBus;

public class SettlementRecordFilderEvent {

    public final String mStartTime;
    public final String mEndTime;

    public SettlementRecordFilderEvent(String startTime, String endTime) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }
}
