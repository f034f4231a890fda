/*
 * Immutable value object holding one result code string, set once.
 */
package com.ixdevo.android.saobei.util.eventBus;

public class UPPayResultEvent {
    public final String resultCode;

    public UPPayResultEvent(String resultCode) {
        this.resultCode = resultCode;
    }
}
