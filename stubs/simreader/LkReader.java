package simreader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the firmware of the "LK"-framed card readers behind the melvelia (DQ) and
 * zaldalia (DOL) SDKs. A request frame is 'L' 'K' lenHi lenLo '/' ins1 ins2 seq data... 0x03 LRC
 * (len = 4 + data, LRC = XOR from lenHi through 0x03); the answer is the same layout with type
 * 'O', the status "00" (ok), "06" (card unreadable), "07" (timed out) or "09" (cancelled) after
 * seq, then the data. The DQ dialect first acknowledges every request with an 'o' frame; the two
 * dialects differ in a few answer layouts, noted per command.
 */
public class LkReader extends SimReader {
    public enum Dialect {DQ, DOL}

    private static final String OK = "00";
    private static final String UNREADABLE = "06";
    private static final String TIMEOUT = "07";
    private static final String CANCELLED = "09";

    public final Dialect dialect;
    private long amountFen;
    private String tradeType = "00";
    private final byte[] unpredictable = randomBytes(4);

    public LkReader(Dialect dialect, String address, String name, String sn, String pinPadId) {
        super(address, name, sn, pinPadId);
        this.dialect = dialect;
    }

    /** Frame with LRC; body is everything from the type byte to the last data byte. */
    public static byte[] frame(byte[] body) {
        byte[] f = new byte[body.length + 6];
        f[0] = 'L';
        f[1] = 'K';
        f[2] = (byte) (body.length >> 8);
        f[3] = (byte) body.length;
        System.arraycopy(body, 0, f, 4, body.length);
        f[f.length - 2] = 0x03;
        byte lrc = 0;
        for (int i = 2; i < f.length - 1; i++) {
            lrc ^= f[i];
        }
        f[f.length - 1] = lrc;
        return f;
    }

    /** True for a whole frame whose length and LRC hold. */
    public static boolean valid(byte[] f) {
        if (f == null || f.length < 10 || f[0] != 'L' || f[1] != 'K') {
            return false;
        }
        int len = ((f[2] & 0xFF) << 8) | (f[3] & 0xFF);
        if (f.length != len + 6 || f[f.length - 2] != 0x03) {
            return false;
        }
        byte lrc = 0;
        for (int i = 2; i < f.length - 1; i++) {
            lrc ^= f[i];
        }
        return lrc == f[f.length - 1];
    }

    /**
     * The frames the reader sends back for one frame from the phone: nothing for an invalid
     * frame, an acknowledgement from the phone or a DOL cancel; otherwise (DQ: an ACK then) the
     * answer.
     */
    public synchronized List<byte[]> answer(byte[] request) {
        if (!valid(request) || request[4] != '/') {
            return Collections.emptyList();
        }
        byte i1 = request[5];
        byte i2 = request[6];
        byte seq = request[7];
        int len = ((request[2] & 0xFF) << 8) | (request[3] & 0xFF);
        byte[] data = java.util.Arrays.copyOfRange(request, 8, 4 + len);
        List<byte[]> out = new ArrayList<>();
        if (dialect == Dialect.DQ) {
            out.add(frame(new byte[]{'o', i1, i2, seq, '0', '0'}));
        }
        int ins = ((i1 & 0xFF) << 8) | (i2 & 0xFF);
        if (ins == 0x1D08) {
            // Close / cancel: acknowledged (DQ) or just obeyed (DOL), never answered.
            return out;
        }
        String[] reply = handle(ins, data);
        byte[] status = reply[0].getBytes();
        byte[] payload = bytes(reply[1]);
        byte[] body = new byte[6 + payload.length];
        body[0] = 'O';
        body[1] = i1;
        body[2] = i2;
        body[3] = seq;
        body[4] = status[0];
        body[5] = status[1];
        System.arraycopy(payload, 0, body, 6, payload.length);
        out.add(frame(body));
        return out;
    }

    /** {status, data hex} for one command. */
    private String[] handle(int ins, byte[] data) {
        SimCard card = card();
        switch (ins) {
            case 0xF101: // device info: 01 SN, 02-05 versions, 06 KSN (pin pad id, padded with FF)
                return new String[]{OK, tlv("01", hex(sn.getBytes())) + tlv("02", hex("V1.0.0.180101001".getBytes()))
                        + tlv("03", hex("FW1.0".getBytes())) + tlv("04", hex("HW1.0".getBytes()))
                        + tlv("05", hex("BT1.0".getBytes())) + tlv("06", hex(pinPadId.getBytes()) + "FFFF")};
            case 0xD121: { // wait for a card: answers the kind of card found
                Map<String, String> req = parseTlv(data);
                if (req.containsKey("04")) {
                    amountFen = Long.parseLong(req.get("04"));
                }
                if (req.containsKey("05")) {
                    tradeType = req.get("05");
                }
                if (card == null || card.outcome == SimCard.Outcome.TIMEOUT) {
                    return new String[]{TIMEOUT, ""};
                }
                if (card.outcome == SimCard.Outcome.CANCEL) {
                    return new String[]{CANCELLED, ""};
                }
                int kind;
                if (card.outcome == SimCard.Outcome.CHIP_SWIPED) {
                    kind = dialect == Dialect.DQ ? 0x10 : 0x04;
                } else if (card.kind == SimCard.Kind.MAGNETIC) {
                    kind = 0x01;
                } else if (card.kind == SimCard.Kind.CONTACTLESS && dialect == Dialect.DQ) {
                    kind = 0x04;
                } else {
                    kind = 0x02;
                }
                String k = String.format("%02X", kind);
                // DQ: the card-kind byte; DOL: TLV 01 card kind, 02 KSN.
                return new String[]{OK, dialect == Dialect.DQ ? k : tlv("01", k) + tlv("02", hex(pinPadId.getBytes()))};
            }
            case 0xD122: // read the card: 01 status, 04 random, 05 PAN, 06 expiry, 0A track 2
                if (card == null) {
                    return new String[]{TIMEOUT, ""};
                }
                if (card.outcome == SimCard.Outcome.READ_ERROR) {
                    return new String[]{UNREADABLE, ""};
                }
                return new String[]{OK, tlv("01", "00") + tlv("04", hex(unpredictable)) + tlv("05", card.panHex())
                        + tlv("06", card.expiry) + tlv("0A", card.track2Hex())};
            case 0x1C05: // start the chip trade
                return pbocStart(card, data);
            case 0x1C06: { // second authorization with the issuer's answer
                if (card == null) {
                    return new String[]{TIMEOUT, ""};
                }
                Map<String, String> issuer = parseTlv(bytes(parseTlv(data).getOrDefault("01", "")));
                boolean approved = "3030".equals(issuer.get("8A"));
                String result = tlv("9F27", approved ? "40" : "00") + tlv("9F26", hex(randomBytes(8)))
                        + tlv("95", approved ? "0000000000" : "0000000800");
                if (dialect == Dialect.DQ) {
                    return new String[]{OK, "00" + result};
                }
                return new String[]{OK, tlv("01", tlv("DF75", approved ? "01" : "02")) + tlv("02", result)};
            }
            case 0x1A21: // PIN entry on the reader's keypad
                if (card == null) {
                    return new String[]{TIMEOUT, ""};
                }
                if (card.pin == null) {
                    return new String[]{CANCELLED, ""};
                }
                return new String[]{OK, card.pinBlockHex() + hex(unpredictable)};
            case 0x1A22: { // MAC: XOR of the 8-byte blocks of the data
                int n = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
                byte[] mac = new byte[8];
                for (int i = 0; i < n; i++) {
                    mac[i % 8] ^= data[4 + i];
                }
                return new String[]{OK, hex(mac)};
            }
            case 0x1DA2:
                return new String[]{OK, hex(sn.getBytes())};
            case 0x1DA5:
                return new String[]{OK, tlv("01", hex(address.getBytes())) + tlv("02", hex(name.getBytes()))};
            case 0x1DA9: // battery: state, millivolts
                return new String[]{OK, "000F6E"};
            case 0xF102:
                return new String[]{OK, hex(randomBytes(8))};
            case 0xF806: { // encrypt data: the reader has no keys loaded, so it answers with a digest of the data
                byte[] digest = new byte[8];
                for (int i = 0; i < data.length; i++) {
                    digest[i % 8] ^= data[i];
                }
                return new String[]{OK, hex(digest)};
            }
            default: // settings, key loading, close, home, reset, chip completion
                return new String[]{OK, ""};
        }
    }

    private String[] pbocStart(SimCard card, byte[] data) {
        if (card == null) {
            return new String[]{TIMEOUT, ""};
        }
        if (card.outcome == SimCard.Outcome.READ_ERROR) {
            return new String[]{UNREADABLE, ""};
        }
        Map<String, String> req = parseTlv(bytes(parseTlv(data).getOrDefault("01", "")));
        if (req.containsKey("9F02")) {
            amountFen = Long.parseLong(req.get("9F02"));
        }
        if (req.containsKey("9C")) {
            tradeType = req.get("9C");
        }
        String f55 = field55(card, amountFen, tradeType, unpredictable);
        if (dialect == Dialect.DQ) {
            // result 0, PIN needed, card sequence number, field 55
            return new String[]{OK, "0001" + String.format("%02X", Integer.parseInt(card.seq)) + f55};
        }
        // DOL: 01 holds field 55's elements plus 5A, 57, 5F24, 5F34 and DF75 09 (online, PIN);
        // 02 holds the random.
        String inner = f55 + tlv("5A", card.panHex()) + tlv("57", card.track2Hex()) + tlv("5F24", card.expiry + "31")
                + tlv("5F34", String.format("%02d", Integer.parseInt(card.seq))) + tlv("DF75", "09");
        return new String[]{OK, tlv("01", inner) + tlv("02", hex(unpredictable))};
    }
}
