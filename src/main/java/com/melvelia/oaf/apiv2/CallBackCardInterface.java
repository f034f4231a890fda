package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.card.CardTypeInfo;
import com.melvelia.oaf.card.magcardinfonew;

public interface CallBackCardInterface {
    void onReceiverIDCard(int result, byte[] data);

    void onReceiveCloseCheckCard(int result);

    void onReceiveEncryptedMagData(magcardinfonew info);

    void onReceiveCheckCard(CardTypeInfo info);

    /**
     * bytes: result code, PIN need, card sequence number, then field 55; null when the reader
     * gave no answer.
     */
    void onReceivePbocStart(byte[] bytes);

    /**
     * bytes: result code, then the field 55 of the second authorization; null when the reader
     * gave no answer.
     */
    void onReceivePbocSecondAuthorize(byte[] bytes);
}
