/*
 * Immutable value object holding one url string, set once.
 */
package com.ixdevo.android.saobei.util.eventBus;

public class WebReloadEvent {

    public final String url;

    public WebReloadEvent(String url) {
        this.url = url;
    }
}
