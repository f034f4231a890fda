package com.symevan;

import com.symevan.emv.EMVResponse;
import com.symevan.enums.PayCompany;
import com.symevan.tlv.Tlv;

/**
 * A connected reader and the commands it runs. BleHandler and SppHandler are the two links; the
 * command set is the same over both.
 */
public abstract class SwipeHandler {
    protected boolean showAPDU;
    protected boolean blueTooth;
    protected boolean debug;
    protected EmvSwipeControllerListener emvSwipeListener;

    public void setShowAPDU(boolean showAPDU) {
        this.showAPDU = showAPDU;
    }

    public void setBlueTooth(boolean blueTooth) {
        this.blueTooth = blueTooth;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setEmvSwipeListener(EmvSwipeControllerListener listener) {
        this.emvSwipeListener = listener;
    }

    public abstract boolean isConnected();

    public abstract void onDestroy();

    /**
     * "003f" while a contact card is inserted.
     */
    public abstract String detectCard();

    /**
     * Powers the inserted chip card and answers its ATR; "ff3f..." when power-on failed.
     */
    public abstract String icReset();

    public abstract String getDeviceId();

    public abstract String getSn();

    /**
     * Whether the reader asks the card for an online cryptogram (ARQC).
     */
    public abstract void setOnlineGAC(boolean online);

    /**
     * Runs the EMV process of the inserted card with a configuration from EMVConfigure.
     */
    public abstract void emvProcess(String emvConfig);

    public abstract String getIcPan();

    public abstract String getICEncryptedTrack2Data(PayCompany company);

    /**
     * Field 55 of the last EMV process, lower-case hex.
     */
    public abstract String getIcField55();

    public abstract String getIcSeq();

    public abstract String getICRandom();

    public abstract void setOnlineTransData(EMVResponse response);

    public abstract void icOff();

    public abstract String getMagPan();

    public abstract String getTrack2Data();

    public abstract String getTrackRandom();

    /**
     * The element with this tag from the last field 55, or null.
     */
    public Tlv getTLV(String tag) {
        return Tlv.find(getIcField55(), tag);
    }
}
