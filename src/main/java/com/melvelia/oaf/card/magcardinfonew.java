package com.melvelia.oaf.card;

/**
 * Card data read from the reader. state 0x00 read, 0x01 timed out, 0xFF failed.
 */
public class magcardinfonew {
    private final int state;
    private String cardNumber = "";
    private String track2 = "";
    private String track3 = "";
    private String yymm = "";
    private String random = "";

    public magcardinfonew(int state) {
        this.state = state;
    }

    public magcardinfonew(int state, String cardNumber, String track2, String track3, String yymm, String random) {
        this.state = state;
        this.cardNumber = cardNumber;
        this.track2 = track2;
        this.track3 = track3;
        this.yymm = yymm;
        this.random = random;
    }

    public int getState() {
        return state;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Track 2 as hex.
     */
    public String getTrack2() {
        return track2;
    }

    /**
     * Hex characters in track 2.
     */
    public int getTrack2len() {
        return track2.length();
    }

    public String getTrack3() {
        return track3;
    }

    public int getTrack3len() {
        return track3.length();
    }

    public String getYymm() {
        return yymm;
    }

    public String getRandom() {
        return random;
    }
}
