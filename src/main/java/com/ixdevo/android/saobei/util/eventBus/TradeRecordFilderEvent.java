/*
 * Immutable value object holding start and end time strings and two string lists. The lists are
 * stored by reference, so later changes to the caller's lists show through these fields.
 */
package com.ixdevo.android.saobei.util.eventBus;

import java.util.ArrayList;

public class TradeRecordFilderEvent {

    public final String mStartTime;
    public final String mEndTime;
    public final ArrayList<String> mTypes;
    public final ArrayList<String> mT0Modes;

    public TradeRecordFilderEvent(String startTime, String endTime, ArrayList<String> types, ArrayList<String> t0Modes) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mTypes = types;
        this.mT0Modes = t0Modes;
    }
}
