package com.symevan.emv;

public class EMVConstants {
    /**
     * Application selection: the card's AID may be longer than the configured one.
     */
    public static final byte PART_MATCH = 1;
    /**
     * Status of an online authorization the issuer approved.
     */
    public static final int ONLINE_APPROVE = 1;
}
