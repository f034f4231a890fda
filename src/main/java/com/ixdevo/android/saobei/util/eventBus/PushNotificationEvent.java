/*
 * Immutable value object holding one PushCustomNotificationContentBean, stored as given in a
 * public final field.
 */
package com.ixdevo.android.saobei.util.eventBus;

import com.ixdevo.android.qpayappdo.bean.PushCustomNotificationContentBean;

public class PushNotificationEvent {

    public final PushCustomNotificationContentBean mContentBean;

    public PushNotificationEvent(PushCustomNotificationContentBean bean) {
        this.mContentBean = bean;
    }
}
