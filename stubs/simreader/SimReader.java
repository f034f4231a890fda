package simreader;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for a physical Bluetooth card reader in range of the phone: its address, name, serial
 * number and pin pad id, and the card (SimCard) lying on it for the next read. Readers are placed
 * in range by a run or a test; the stand-ins at each reader SDK's device seam look them up by
 * address. The subclasses speak each reader's protocol.
 */
public class SimReader {
    private static final Map<String, SimReader> IN_RANGE = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final String address;
    public final String name;
    public final String sn;
    public final String pinPadId;
    private volatile SimCard card;

    public SimReader(String address, String name, String sn, String pinPadId) {
        this.address = address;
        this.name = name;
        this.sn = sn;
        this.pinPadId = pinPadId;
    }

    public static <T extends SimReader> T place(T reader) {
        IN_RANGE.put(reader.address.toUpperCase(), reader);
        return reader;
    }

    public static SimReader at(String address) {
        return address == null ? null : IN_RANGE.get(address.toUpperCase());
    }

    public static java.util.Collection<SimReader> inRange() {
        return IN_RANGE.values();
    }

    public static void clear() {
        IN_RANGE.clear();
    }

    /** Puts a card on the reader; null takes it away (the next read times out). */
    public void present(SimCard card) {
        this.card = card;
    }

    public SimCard card() {
        return card;
    }

    static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** One BER-TLV element with a one-byte (or 0x81) length, value given as hex. */
    static String tlv(String tag, String valueHex) {
        int len = valueHex.length() / 2;
        String l = String.format("%02X", len);
        return tag + (len > 0x7F ? "81" + l : l) + valueHex;
    }

    static byte[] tlv(String tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] t = bytes(tlv(tag, hex(value)));
        out.write(t, 0, t.length);
        return out.toByteArray();
    }

    /** BER-TLV (1-2 byte tags, 1 byte or 0x81/0x82 lengths) to tag -> value, both upper-case hex. */
    static java.util.LinkedHashMap<String, String> parseTlv(byte[] data) {
        java.util.LinkedHashMap<String, String> out = new java.util.LinkedHashMap<>();
        int i = 0;
        while (i < data.length) {
            int start = i;
            if ((data[i++] & 0x1F) == 0x1F && i < data.length) {
                i++;
            }
            if (i >= data.length) {
                break;
            }
            String tag = hex(java.util.Arrays.copyOfRange(data, start, i));
            int len = data[i++] & 0xFF;
            if (len == 0x81 && i < data.length) {
                len = data[i++] & 0xFF;
            } else if (len == 0x82 && i + 1 < data.length) {
                len = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
                i += 2;
            }
            if (i + len > data.length) {
                break;
            }
            out.put(tag, hex(java.util.Arrays.copyOfRange(data, i, i + len)));
            i += len;
        }
        return out;
    }

    /**
     * Field 55 as the reader builds it for a chip trade: the chip's own elements, then the
     * terminal's (9F02 amount, 9A date, 9C trade type, 9F37 unpredictable number, 5F2A and 9F1A
     * for China). Upper-case hex.
     */
    public static String field55(SimCard card, long amountFen, String tradeType, byte[] unpredictable) {
        return (card.iccData
                + tlv("9F02", String.format("%012d", amountFen))
                + tlv("9A", new SimpleDateFormat("yyMMdd").format(new Date()))
                + tlv("9C", tradeType)
                + tlv("9F37", hex(unpredictable))
                + tlv("5F2A", "0156")
                + tlv("9F1A", "0156")).toUpperCase();
    }
}
