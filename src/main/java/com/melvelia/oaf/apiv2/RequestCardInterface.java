package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.card.StartPbocOptionAttribute;

/**
 * Card requests; answers arrive on CallBackCardInterface.
 */
public interface RequestCardInterface {
    /**
     * flags 0 consume, 1 balance, 2 cancel, 3 card number only; amount is 6 BCD bytes; cardKinds
     * is a mask of 1 stripe, 2 chip, 4 contactless; timeout in seconds; random is the factor.
     */
    void requestCheckCard(int flags, byte[] amount, int cardKinds, int timeoutSec, byte[] random);

    void requestGetMagCardData(byte[] data, int keyIndex);

    void requestPbocStart(int mode, StartPbocOptionAttribute attribute);

    void requestPbocSecondGAC(String hexTlv);

    /**
     * 0 completes the chip trade as approved, 1 as failed.
     */
    void requestPbocComplete(int result);

    void requestCloseCheckCard();

    void requestClearKey();

    void requestClearSN();

    void requestIDCard(int slot, byte[] apdu);
}
