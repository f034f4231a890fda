package com.ixdevo.android.saobei.util.eventBus;

import org.greenrobot.eventbus.EventBus;

/**
 * Every method fetches the bus through EventBus.getDefault() on each call.
 */
public class EventBusUtil {

    /**
     * Calls register(subscriber) only when isRegistered(subscriber) is false, so repeated register calls pass
     * through at most once.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber))
            EventBus.getDefault().register(subscriber);
    }

    /**
     * Calls unregister(subscriber) only when isRegistered(subscriber) is true; the mirror of register.
     */
    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber))
            EventBus.getDefault().unregister(subscriber);
    }

    public static void removeSticky(Object subscriber) {
        EventBus.getDefault().removeStickyEvent(subscriber);
    }

    public static void post(Object subscriber) {
        EventBus.getDefault().post(subscriber);
    }

    public static void postSticky(Object subscriber) {
        EventBus.getDefault().postSticky(subscriber);
    }
}
