/*
 * Runnable that reads the terminal's info response, parses it with the same layout as the PAN-data
 * path in RequestTask, and passes a TransactionRequest of type 1 to doTransaction together with
 * its stored tag and TLV data. Null TLV data is rejected before any I/O. It calls no usePIN or
 * finishTransaction after a submitted request; any exception leads to usePIN(1), finishTransaction
 * and a disconnect notice through the shared callback.
 */
package com.dralero.mpos.comm;

import com.dralero.mpos.exception.MPOSException;
import com.dralero.mpos.model.TransactionRequest;
import com.dralero.mpos.util.ByteUtil;
import com.dralero.mpos.util.HexUtil;
import com.dralero.mpos.util.Logger;
import com.dralero.mpos.util.TlvUtil;

import java.util.Map;

/**
 * Reads the terminal's response data, then submits a transaction request.
 */
class ResponseTask implements Runnable {
    final PaymentController terminal;
    final byte[] tlvData;
    final String tag;

    ResponseTask(PaymentController terminal, byte[] tlvData, String tag) {
        this.terminal = terminal;
        this.tlvData = tlvData;
        this.tag = tag;
    }

    @Override
    public void run() {
        try {
            // Throwing here sends a null argument into the catch block, so the caller gets a
            // disconnect notification, not the exception.
            if (tlvData == null) {
                throw new MPOSException((byte) 4,
                        "Illegal parameters\uff1atlv data");
            }
            byte[] panInfo = terminal.reader.readInfo();
            // Byte 0 is the status, bytes 2 to 5 a key serial, byte 9 the reference length L, and
            // the reference runs from offset 10.
            byte[] executeResult = ByteUtil.subBytes(panInfo, 0, 1);// Status
            byte[] keySN = new byte[4];
            System.arraycopy(panInfo, 2, keySN, 0, 4);
            int referenceLength = HexUtil.toInt(ByteUtil.subBytes(panInfo, 9, 1));
            byte[] reference = ByteUtil.subBytes(panInfo, 10, referenceLength);
            String errexecuteResult = HexUtil.toHexString(executeResult);
            // The status hex is logged at error level on every run, successful or not.
            Logger.error("errexecuteResult" + errexecuteResult);
            if (errexecuteResult.equalsIgnoreCase("")) {
                terminal.usePIN(1);
                terminal.finishTransaction();
                PaymentController.callback.notifyDisconnect();
                return;
            }
            // The card data is everything after the reference: a 40-byte response with L = 8
            // leaves 40 - 10 - 8 = 22 bytes.
            byte[] panData = ByteUtil.subBytes(panInfo, 10 + referenceLength,
                    panInfo.length - 10 - referenceLength);
            if (errexecuteResult.equalsIgnoreCase("")) {
                Map<String, String> cardTags = TlvUtil.decode(panData);
                String amt = cardTags.get("");
                String encryptedPAN = cardTags.get("");
                String pan = encryptedPAN.substring(0, encryptedPAN.indexOf(""));
                int pos;
                String cardSN = null;
                if (encryptedPAN != null) {
                    encryptedPAN = encryptedPAN.replace("", "");
                    pos = encryptedPAN.indexOf("");
                    if (pos == -1) {
                        cardSN = null;
                    } else {
                        // Skips the character at pos and keeps the next four; a shorter string
                        // makes substring throw, which leads to the disconnect path.
                        cardSN = encryptedPAN.substring(pos + 1, pos + 5);
                    }
                }
                // Halving an index in the hex string turns a character position into a byte count,
                // for example 38 characters become 19 bytes.
                byte[] track_2 = ByteUtil.subBytes(panData, 0, HexUtil.toHexString(panData).indexOf("") / 2);
                TransactionRequest request = new TransactionRequest();
                request.setCode(HexUtil.hexToBytes(amt));
                request.setAccountNo(pan);
                request.setTrack2(track_2);
                request.setReference(reference);
                // Type 1 marks this path, where RequestTask uses type 2.
                request.setType(1);
                request.setExtra(HexUtil.hexToBytes(cardSN));
                byte[] pinBlock = new byte[8];
                for (int i = 0; i < 8; i++) {
                    pinBlock[i] = (byte) 0xFF;
                }
                // The tag given to the constructor is passed on here, along with the TLV data
                // checked at the start.
                terminal.doTransaction(request, 1, pinBlock, 60, 4, 6, null, this.tag, tlvData);
            }

        } catch (Exception e) {

            // Every exception, including the MPOSException for null TLV data, ends the same way:
            // PIN flag 1, transaction finished, disconnect reported.
            terminal.usePIN(1);
            terminal.finishTransaction();
            PaymentController.callback.notifyDisconnect();
            e.printStackTrace();
            return;
        }

    }
}
