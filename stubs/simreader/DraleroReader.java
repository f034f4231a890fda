package simreader;

import com.dralero.mpos.command.Command;
import com.dralero.mpos.command.CorresponseUtil;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stands in for the firmware of the Dralero (CTM) reader. It answers the frames of the SDK's
 * CorresponseUtil (55 AA command result length data check CC 33) from the card on the reader
 * (SimCard): power on (session key at byte 48), SN and PIN pad id, the card read (status, then
 * the card data: account, expiry and tracks), the PIN entry and its PIN block, and the second
 * authorization. The chip read's data (READ_INFO) is answered as well, though the SDK tells its
 * success only through tag strings it keeps hidden.
 */
public class DraleroReader extends SimReader implements StreamLink.Firmware {
    private byte[] pending = new byte[0];

    public DraleroReader(String address, String name, String sn, String pinPadId) {
        super(address, name, sn, pinPadId);
    }

    /** A new connection to this reader. */
    public synchronized StreamLink open() {
        pending = new byte[0];
        return new StreamLink(this);
    }

    @Override
    public synchronized void receive(byte[] data, StreamLink link) {
        byte[] buf = Arrays.copyOf(pending, pending.length + data.length);
        System.arraycopy(data, 0, buf, pending.length, data.length);
        while (buf.length >= 9) {
            if (buf[0] != 0x55 || buf[1] != (byte) 0xAA) {
                buf = Arrays.copyOfRange(buf, 1, buf.length);
                continue;
            }
            int len = (buf[4] & 0xFF) | ((buf[5] & 0xFF) << 8);
            if (buf.length < len + 9) {
                break;
            }
            byte[] frame = Arrays.copyOf(buf, len + 9);
            buf = Arrays.copyOfRange(buf, len + 9, buf.length);
            if (frame[len + 7] != (byte) 0xCC || frame[len + 8] != 0x33
                    || CorresponseUtil.check(frame, 2, len + 6) != frame[len + 6]) {
                continue; // a corrupt request gets no answer
            }
            link.send(answer(frame[2], Arrays.copyOfRange(frame, 6, 6 + len)));
        }
        pending = buf;
    }

    private byte[] answer(byte code, byte[] data) {
        Command command = null;
        for (Command c : Command.values()) {
            if (c.code() == code) {
                command = c;
            }
        }
        SimCard card = card();
        if (command == null) {
            return CorresponseUtil.pack(code, (byte) 1, new byte[]{code, 0, (byte) 0xFF}, 0);
        }
        switch (command) {
            case POWER_ON: {
                byte[] reply = new byte[56];
                reply[0] = code;
                System.arraycopy(randomBytes(8), 0, reply, 48, 8);
                return CorresponseUtil.pack(code, (byte) 0, reply, 0);
            }
            case GET_RESULT:
                return CorresponseUtil.pack(code, (byte) 0, (fit(sn, 10) + fit(pinPadId, 16)).getBytes(), 0);
            case READ_STATUS:
                return status(code, readStatus(card));
            case READ_DATA:
                return CorresponseUtil.pack(code, (byte) 0, cardData(card), 0);
            case CHECK_STATUS: // PIN entry: 0 entered, 2 cancelled
                return status(code, card != null && card.pin != null ? 0 : 2);
            case READ_CONFIG: { // after the PIN entry: flag at byte 8, the card's PIN block at bytes 9-16
                byte[] reply = new byte[17];
                reply[0] = code;
                if (card != null && card.pin != null) {
                    reply[8] = 1;
                    System.arraycopy(bytes(card.pinBlockHex()), 0, reply, 9, 8);
                }
                return CorresponseUtil.pack(code, (byte) 0, reply, 0);
            }
            case READ_CARD_INFO: // the card's answer to the issuer data
                return CorresponseUtil.pack(code, (byte) 0, bytes(tlv("9F27", "40") + tlv("9F26", hex(randomBytes(8)))
                        + tlv("95", "0000000000") + tlv("DF31", "0000000000")), 0);
            case READ_INFO:
            case READ_PAN_DATA: {
                if (card == null) {
                    return CorresponseUtil.pack(code, (byte) 1, new byte[]{code, 0, 3}, 0);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0);
                out.write(0);
                out.write(randomBytes(4), 0, 4);
                out.write(new byte[3], 0, 3);
                out.write(0);
                byte[] tlv = bytes(tlv("57", card.track2Hex()) + tlv("5A", card.panHex()) + card.iccData);
                out.write(tlv, 0, tlv.length);
                return CorresponseUtil.pack(code, (byte) 0, out.toByteArray(), 0);
            }
            default: // reset, configure, trade set-up, issuer data, chip trade end
                return status(code, 0);
        }
    }

    /** 0 swiped, 2 unreadable, 3 timed out, 4 cancelled, 5 chip inserted, 7 tapped, 9 chip card swiped. */
    private static int readStatus(SimCard card) {
        if (card == null || card.outcome == SimCard.Outcome.TIMEOUT) {
            return 3;
        }
        switch (card.outcome) {
            case CANCEL:
                return 4;
            case READ_ERROR:
                return 2;
            case CHIP_SWIPED:
                return 9;
            default:
                return card.kind == SimCard.Kind.MAGNETIC ? 0 : card.kind == SimCard.Kind.CHIP ? 5 : 7;
        }
    }

    /** 8-byte head, account (10 BCD, F-padded), expiry (2 BCD), tracks 1, 2, 3 as length + bytes. */
    private static byte[] cardData(SimCard card) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[8], 0, 8);
        StringBuilder account = new StringBuilder(card.pan);
        while (account.length() < 20) {
            account.append('F');
        }
        byte[] acc = bytes(account.substring(0, 20));
        out.write(acc, 0, acc.length);
        byte[] exp = bytes(card.expiry);
        out.write(exp, 0, exp.length);
        out.write(0);
        byte[] track2 = bytes(card.track2Hex());
        out.write(track2.length);
        out.write(track2, 0, track2.length);
        out.write(0);
        return out.toByteArray();
    }

    private static byte[] status(byte code, int status) {
        return CorresponseUtil.pack(code, (byte) 0, new byte[]{code, 0, (byte) status}, 0);
    }

    private static String fit(String s, int n) {
        StringBuilder sb = new StringBuilder(s.length() > n ? s.substring(0, n) : s);
        while (sb.length() < n) {
            sb.append('0');
        }
        return sb.toString();
    }
}
