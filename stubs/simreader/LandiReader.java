package simreader;

import com.landicorp.robert.comm.api.BluetoothCommManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;

/**
 * Stands in for the firmware of the Landi reader behind the com.landicorp SDK. It speaks the
 * link of BluetoothCommManager (STX type frame-number length data LRC ETX: acknowledges each
 * 'D' frame with 'A', sends 'M' messages, answers in a 'D' frame) and answers the FF-class APDUs
 * (CLA INS P1 P2, 2-byte Lc, TLV data, Le) with TLV data and a status word, from the card on the
 * reader (SimCard): device info (FF 00 05), wait for card (FF 01 01), the swiped card's number and
 * track (FF 8A 05, FF 8A 04), and the chip trade (FF 81 10 select, FF 81 13 verify, FF 81 07 DOL,
 * FF 81 14 complete). A card that is not presented times out (8E11), a cancelled one gives 8E12,
 * a chip that cannot be read 8E51.
 */
public class LandiReader extends SimReader implements StreamLink.Firmware {
    private static final String OK = "9000";
    private byte[] pending = new byte[0];
    private int frameNumber;
    private byte[] lastAnswer;
    private long amountFen;
    private String tradeType = "00";
    private final byte[] unpredictable = randomBytes(4);
    private final byte[] trackRandom = randomBytes(8);

    public LandiReader(String address, String name, String sn, String pinPadId) {
        super(address, name, sn, pinPadId);
    }

    /** A new connection to this reader. */
    public synchronized StreamLink open() {
        pending = new byte[0];
        frameNumber = 0;
        return new StreamLink(this);
    }

    @Override
    public synchronized void receive(byte[] data, StreamLink link) {
        byte[] buf = Arrays.copyOf(pending, pending.length + data.length);
        System.arraycopy(data, 0, buf, pending.length, data.length);
        int len;
        while (buf.length > 0 && (len = BluetoothCommManager.frameLength(buf, buf.length)) != 0) {
            if (len == -1) {
                buf = Arrays.copyOfRange(buf, 1, buf.length);
                continue;
            }
            int total = len > 0 ? len : (((buf[4] & 0xFF) << 8) | (buf[5] & 0xFF)) + 8;
            byte[] frame = Arrays.copyOf(buf, total);
            buf = Arrays.copyOfRange(buf, total, buf.length);
            if (len < 0) {
                link.send(frame((byte) 'N', frameNumber, null));
                continue;
            }
            byte type = frame[1];
            int number = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
            if (type == 'D') {
                link.send(frame((byte) 'A', number + 1, null));
                byte[] apdu = Arrays.copyOfRange(frame, 6, frame.length - 2);
                answer(apdu, link);
            } else if (type == 'N' && lastAnswer != null) {
                link.send(lastAnswer);
            }
        }
        pending = buf;
    }

    private void answer(byte[] apdu, StreamLink link) {
        int lc = ((apdu[4] & 0xFF) << 8) | (apdu[5] & 0xFF);
        Map<String, String> req = parseTlv(Arrays.copyOfRange(apdu, 6, 6 + lc));
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        SimCard card = card();
        String data = "";
        String sw = OK;
        if (ins == 0x00 && p1 == 0x05) { // device info: FF2D serial number, FF02 PIN pad id
            data = tlv("FF2D", hex(sn.getBytes())) + tlv("FF02", hex(pinPadId.getBytes()));
        } else if (ins == 0x01 && p1 == 0x01) { // wait for a card: FF4E 01 swiped, 02 inserted, 04 tapped
            if (req.containsKey("9F02")) {
                amountFen = Long.parseLong(req.get("9F02"));
            }
            if (card != null && card.outcome == SimCard.Outcome.CHIP_SWIPED) {
                message(link, "CE12");
                sw = "8E11";
            } else if (card == null || card.outcome == SimCard.Outcome.TIMEOUT) {
                sw = "8E11";
            } else if (card.outcome == SimCard.Outcome.CANCEL) {
                sw = "8E12";
            } else {
                message(link, "CE11");
                data = tlv("FF4E", card.kind == SimCard.Kind.MAGNETIC ? "01" : card.kind == SimCard.Kind.CHIP ? "02" : "04");
            }
        } else if (ins == 0x8A && p1 == 0x05) { // swiped card: FF03 the card number
            if (card == null || card.outcome != SimCard.Outcome.READ) {
                sw = "6F00";
            } else {
                data = tlv("FF03", hex(card.pan.getBytes()));
            }
        } else if (ins == 0x8A && p1 == 0x04) { // swiped card: FF24 track 2, FF40 its random
            if (card == null || card.outcome != SimCard.Outcome.READ) {
                sw = "6F00";
            } else {
                data = tlv("FF24", card.track2Hex()) + tlv("FF40", hex(trackRandom));
            }
        } else if (ins == 0x81 && p1 == 0x10) { // chip trade start: application selected
            if (req.containsKey("9F02")) {
                amountFen = Long.parseLong(req.get("9F02"));
            }
            tradeType = req.containsKey("9C") ? req.get("9C") : tradeType;
            if (card == null || card.outcome == SimCard.Outcome.READ_ERROR) {
                sw = "8E51";
            } else if (card.kind == SimCard.Kind.MAGNETIC) {
                data = tlv("FF71", "FE");
            } else {
                data = tlv("FF71", "A0") + tlv("FF03", hex(card.pan.getBytes())) + tlv("57", card.track2Hex())
                        + tlv("5F24", hex((card.expiry + "31").getBytes())) + tlv("5F34", hex(card.seq.getBytes()))
                        + tlv("FF40", hex(trackRandom));
            }
        } else if (ins == 0x81 && p1 == 0x13) { // cardholder verified: FF71 02 go online, FF56 field 55
            if (card == null || card.outcome == SimCard.Outcome.READ_ERROR) {
                sw = "8E51";
            } else {
                data = tlv("FF71", "02") + tlv("FF56", field55(card, amountFen, tradeType, unpredictable));
            }
        } else if (ins == 0x81 && p1 == 0x07) { // response DOL noted
            data = "";
        } else if (ins == 0x81 && p1 == 0x14) { // host answer: FF71 00 approved / 01 declined, FF56 the card's data
            boolean approved = "3030".equals(req.get("8A"));
            data = tlv("FF71", approved ? "00" : "01") + tlv("FF56", tlv("9F27", approved ? "40" : "00")
                    + tlv("9F26", hex(randomBytes(8))) + tlv("95", approved ? "0000000000" : "0000000800"));
        } else {
            sw = "6D00";
        }
        byte[] reply = bytes(data + sw);
        lastAnswer = frame((byte) 'D', next(), reply);
        link.send(lastAnswer);
    }

    private void message(StreamLink link, String code) {
        link.send(frame((byte) 'M', next(), bytes(code)));
    }

    private int next() {
        frameNumber = (frameNumber + 8) & 0xFFFF;
        return frameNumber;
    }

    private static byte[] frame(byte type, int number, byte[] data) {
        int len = data == null ? 0 : data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x02);
        out.write(type);
        out.write(number >> 8);
        out.write(number);
        out.write(len >> 8);
        out.write(len);
        if (data != null) {
            out.write(data, 0, len);
        }
        byte[] f = out.toByteArray();
        byte lrc = 0;
        for (int i = 1; i < f.length; i++) {
            lrc ^= f[i];
        }
        out.write(lrc);
        out.write(0x03);
        return out.toByteArray();
    }
}
