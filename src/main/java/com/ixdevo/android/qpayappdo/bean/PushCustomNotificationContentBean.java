package com.ixdevo.android.qpayappdo.bean;

/**
 * Custom content of a push notification: where a tap leads.
 */
public class PushCustomNotificationContentBean {
    private String jumpType;
    private String address;
    private String title;

    public String getJumpType() {
        return jumpType;
    }

    public String getAddress() {
        return address;
    }

    public String getTitle() {
        return title;
    }
}
