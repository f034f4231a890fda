package simreader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the firmware of the JHL card reader (renritec SDK). A command frame is
 * [lenHi lenLo][cmd payload...][XOR of all earlier bytes], len = cmd + payload + 1; an answer is
 * [lenHi lenLo][cmd status payload...], len = 2 + payload. A frame whose XOR does not hold gets no
 * answer. Commands: 0x40 device info, 0x78 trade (reads the card, takes the PIN), 0x23 second
 * authorization, 0x99 abort, 0x45 battery; 0xA0 (close) needs no answer.
 */
public class JhlReader extends SimReader {
    private static final byte CANCELLED = -31;
    private static final byte TIMED_OUT = -30;
    private static final byte CHIP_FAILED = -29;
    private static final byte FALLBACK = (byte) 176;

    public JhlReader(String address, String name, String sn, String pinPadId) {
        super(address, name, sn, pinPadId);
    }

    public static boolean valid(byte[] f) {
        if (f.length < 4 || ((f[0] & 0xFF) << 8 | (f[1] & 0xFF)) != f.length - 2) {
            return false;
        }
        byte x = 0;
        for (int i = 0; i < f.length - 1; i++) {
            x ^= f[i];
        }
        return x == f[f.length - 1];
    }

    static byte[] reply(int cmd, int status, byte[] payload) {
        int n = 2 + payload.length;
        byte[] out = new byte[n + 2];
        out[0] = (byte) (n >> 8);
        out[1] = (byte) n;
        out[2] = (byte) cmd;
        out[3] = (byte) status;
        System.arraycopy(payload, 0, out, 4, payload.length);
        return out;
    }

    private static void field(ByteArrayOutputStream out, byte[] value) {
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    /** The answer to one command frame; empty when none is due. */
    public synchronized byte[] answer(byte[] frame) {
        if (!valid(frame)) {
            return new byte[0];
        }
        int cmd = frame[2] & 0xFF;
        switch (cmd) {
            case 0x40: {
                ByteArrayOutputStream p = new ByteArrayOutputStream();
                // The SN field carries a two-character prefix before the serial number.
                field(p, ("01" + sn).getBytes(StandardCharsets.UTF_8));
                field(p, "V2.1.0".getBytes(StandardCharsets.UTF_8));
                field(p, "B1.0".getBytes(StandardCharsets.UTF_8));
                field(p, name.getBytes(StandardCharsets.UTF_8));
                p.write(0);
                p.write(0);
                field(p, pinPadId.getBytes(StandardCharsets.UTF_8));
                return reply(0x40, 0, p.toByteArray());
            }
            case 0x78:
                return trade(frame);
            case 0x23: {
                SimCard card = card();
                if (card == null) {
                    return reply(0x23, 1, new byte[0]);
                }
                String result = tlv("9F27", "40") + tlv("9F26", hex(randomBytes(8))) + tlv("95", "0000000000");
                byte[] r = bytes(result);
                ByteArrayOutputStream p = new ByteArrayOutputStream();
                p.write(r.length >> 8);
                p.write(r.length);
                p.write(r, 0, r.length);
                return reply(0x23, 0, p.toByteArray());
            }
            case 0x45:
                return reply(0x45, 0, new byte[]{80});
            case 0xA0:
                return new byte[0];
            default:
                return reply(cmd, 0, new byte[0]);
        }
    }

    /**
     * Trade command (after the length header): 0x78, flags, device type, PIN type, ..., at 23 the
     * timeout, at 24 the factor length and factor, then 0x06 and the amount (6 BCD bytes).
     */
    private byte[] trade(byte[] frame) {
        SimCard card = card();
        if (card == null || card.outcome == SimCard.Outcome.TIMEOUT) {
            return reply(0x78, TIMED_OUT, new byte[0]);
        }
        if (card.outcome == SimCard.Outcome.CANCEL || card.pin == null) {
            return reply(0x78, CANCELLED, new byte[0]);
        }
        if (card.outcome == SimCard.Outcome.READ_ERROR) {
            return reply(0x78, CHIP_FAILED, new byte[0]);
        }
        if (card.outcome == SimCard.Outcome.CHIP_SWIPED) {
            return reply(0x78, FALLBACK, new byte[0]);
        }
        int factorLen = frame[2 + 24] & 0xFF;
        int amountAt = 2 + 25 + factorLen + 1;
        long amountFen = Long.parseLong(hex(java.util.Arrays.copyOfRange(frame, amountAt, amountAt + 6)));
        byte[] track2 = bytes(card.track2Hex());
        byte[] icc = card.kind == SimCard.Kind.MAGNETIC ? new byte[0] : bytes(field55(card, amountFen, "00", randomBytes(4)));
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        // entry mode: 02 stripe, 05 chip, 07 contactless; second digit 1 = PIN entered
        p.write(card.kind == SimCard.Kind.MAGNETIC ? 0x02 : card.kind == SimCard.Kind.CHIP ? 0x05 : 0x07);
        p.write(0x10);
        field(p, track2);
        field(p, track2);
        p.write(0);
        p.write(0);
        p.write(icc.length >> 8);
        p.write(icc.length);
        p.write(icc, 0, icc.length);
        field(p, bytes(card.pinBlockHex()));
        field(p, card.kind == SimCard.Kind.MAGNETIC ? new byte[0] : bytes(String.format("%02d", Integer.parseInt(card.seq))));
        field(p, Long.toString(amountFen).getBytes(StandardCharsets.US_ASCII));
        return reply(0x78, 0, p.toByteArray());
    }
}
