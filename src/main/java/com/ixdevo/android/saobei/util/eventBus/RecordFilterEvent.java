/*
 * Immutable value object holding one int target, set once.
 */
package com.ixdevo.android.saobei.util.eventBus;

public class RecordFilterEvent {

    public final int target;

    public RecordFilterEvent(int target) {
        this.target = target;
    }
}
