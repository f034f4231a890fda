package com.ixdevo.android.saobei.util.eventBus;

import org.greenrobot.eventbus.EventBus;

/**
 * Every method fetches the bus through EventBus.a() on each call.
 */
public class EventBusUtil {

    /**
     * Calls a(subscriber) only when b(subscriber) is false, so repeated register calls pass
     * through at most once.
     */
    public static void register(Object subscriber) {
        if (!EventBus.a().b(subscriber))
            EventBus.a().a(subscriber);
    }

    /**
     * Calls c(subscriber) only when b(subscriber) is true; the mirror of register.
     */
    public static void unregister(Object subscriber) {
        if (EventBus.a().b(subscriber))
            EventBus.a().c(subscriber);
    }

    public static void removeSticky(Object subscriber) {
        EventBus.a().f(subscriber);
    }

    public static void post(Object subscriber) {
        EventBus.a().d(subscriber);
    }

    public static void postSticky(Object subscriber) {
        EventBus.a().e(subscriber);
    }
}
