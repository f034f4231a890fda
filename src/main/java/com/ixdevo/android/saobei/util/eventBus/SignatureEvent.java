/*
 * Immutable value object pairing an int result code with a Bitmap; the Bitmap reference is stored
 * as given.
 */
package com.ixdevo.android.saobei.util.eventBus;

import android.graphics.Bitmap;

public class SignatureEvent {
    public final int resultCode;
    public final Bitmap signature;

    public SignatureEvent(int resultCode, Bitmap signature) {
        this.resultCode = resultCode;
        this.signature = signature;
    }
}
