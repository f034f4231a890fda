package com.mf.mpos.pub.param;

import com.mf.mpos.message.Command;
import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.TransTypeConverter;
import com.mf.mpos.util.ByteUtils;

/**
 * Parameters of one card read (command 0x8009).
 */
public class ReadCardParam {

    /** Progress of the read while it runs: 1 waiting for a card, 2 reading an IC card. */
    public interface Listener {
        void onStateChanged(byte state);
    }

    private Long amount = 0L;
    private CommEnum.TRANSTYPE transType = CommEnum.TRANSTYPE.FUNC_SALE;
    private boolean pinInput;
    private String orderId = "";
    private byte timeout = 60;
    private byte pinTimeout = 60;
    private byte pinMaxLength = 6;
    private Listener listener;

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setTransType(CommEnum.TRANSTYPE transType) {
        this.transType = transType;
    }

    public void setPinInput(boolean pinInput) {
        this.pinInput = pinInput;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /** Seconds the device waits for a card. */
    public void setTimeout(byte timeout) {
        this.timeout = timeout;
    }

    public void setPinMaxLength(byte pinMaxLength) {
        this.pinMaxLength = pinMaxLength;
    }

    /** Seconds the device waits for the PIN. */
    public void setPinTimeout(byte pinTimeout) {
        this.pinTimeout = pinTimeout;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    public int getTimeout() {
        return timeout & 0xFF;
    }

    /**
     * Request layout: amount as 6 BCD bytes, transaction type (9C), PIN flag, card timeout, PIN
     * timeout, PIN max length, then the order id as a string field.
     */
    public void fillCommand(Command command) {
        String digits = ByteUtils.padString(String.valueOf(amount == null ? 0 : amount), "0", 12, 0);
        command.putBytes(ByteUtils.toBcd(digits, 0, 12, 0), 6);
        command.putByte(TransTypeConverter.toByte(transType));
        command.putByte((byte) (pinInput ? 1 : 0));
        command.putByte(timeout);
        command.putByte(pinTimeout);
        command.putByte(pinMaxLength);
        command.putStringField(orderId == null ? "" : orderId);
    }
}
