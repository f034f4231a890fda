/*
 * Single callback carrying a success flag and a result string.
 */
package com.ixdevo.android.pos.device.listener;

public interface ResultListener {

    public void onResult(boolean isSuc, String result);
}
