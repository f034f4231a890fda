package com.melvelia.oaf.mpos;

import com.melvelia.oaf.apiv2.CallBackCardInterface;
import com.melvelia.oaf.card.CardTypeInfo;
import com.melvelia.oaf.card.CloseCheckCard;
import com.melvelia.oaf.card.IDCardData;
import com.melvelia.oaf.card.PbocResult;
import com.melvelia.oaf.card.magcardinfonew;

/**
 * Receives card answers on the main thread and forwards them to the callback; answers that
 * arrive before a callback is set are dropped.
 */
public class CardAPICallBack {

    private CallBackCardInterface callBackCardInterface;

    public void setCallback(CallBackCardInterface callBackCardInterface) {
        this.callBackCardInterface = callBackCardInterface;
    }

    public void onEventMainThread(CardTypeInfo event) {
        if (callBackCardInterface != null) {
            callBackCardInterface.onReceiveCheckCard(event);
        }
    }

    public void onEventMainThread(magcardinfonew event) {
        if (callBackCardInterface != null) {
            callBackCardInterface.onReceiveEncryptedMagData(event);
        }
    }

    public void onEventMainThread(PbocResult event) {
        if (callBackCardInterface != null) {
            if (event.isSecond()) {
                callBackCardInterface.onReceivePbocSecondAuthorize(event.getData());
            } else {
                callBackCardInterface.onReceivePbocStart(event.getData());
            }
        }
    }

    public void onEventMainThread(CloseCheckCard event) {
        if (callBackCardInterface != null) {
            callBackCardInterface.onReceiveCloseCheckCard(event.getState());
        }
    }

    public void onEventMainThread(IDCardData event) {
        if (callBackCardInterface != null) {
            callBackCardInterface.onReceiverIDCard(event.getResult(), event.getData());
        }
    }
}
