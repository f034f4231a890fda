/*
 * Immutable value object holding two ints, position and target, both set once.
 */
package com.ixdevo.android.saobei.util.eventBus;

public class SelectProviceCityEvent {

    public final int position;
    public final int target;

    public SelectProviceCityEvent(int position, int target) {
        this.position = position;
        this.target = target;
    }
}
