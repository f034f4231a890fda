package com.landicorp.mpos.reader.model;

/**
 * The card data of a swiped card (FF 8A 04 01), as hex text: FF24 (or FF08) the encrypted track
 * 2, FF40 its random, FF23 (or DF01) the flow number, FF25 the position, 5F24 a text.
 */
public class VersionInfo {
    private String terminalMessage;
    private String flowNumber;
    private String deviceSequence;
    private String devicePosition;
    private String trackSeq;

    public void setTerminalMessage(String terminalMessage) {
        this.terminalMessage = terminalMessage;
    }

    public void setFlowNumber(String flowNumber) {
        this.flowNumber = flowNumber;
    }

    /** FF24 or FF08: the track 2 data. */
    public String getDeviceSequence() {
        return deviceSequence;
    }

    public void setDeviceSequence(String deviceSequence) {
        this.deviceSequence = deviceSequence;
    }

    public void setDevicePosition(String devicePosition) {
        this.devicePosition = devicePosition;
    }

    /** FF40: the random the track data was encrypted with. */
    public String getTrackSeq() {
        return trackSeq;
    }

    public void setTrackSeq(String trackSeq) {
        this.trackSeq = trackSeq;
    }
}
