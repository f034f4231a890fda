package simreader;

import com.mf.mpos.message.MessageComm;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the firmware of the MF reader (the com.mf SDK's device). It answers the frames of
 * the SDK's MessageComm ('L' 'K' len type code pid body 03 LRC) with the layouts PosController
 * reads, from the card on the reader (SimCard): device info (8007), time (1D04), one-step card
 * read (8009, 1-byte-tag TLV reply as ReadCardResult parses it, with progress reports 1 and 2),
 * and the swipe steps (1D08 check, D121 open, 1C05 EMV start, 1C04 EMV data, 8004 card fields,
 * D122 tracks, 1C07 status, 1C06 issuer answer).
 */
public class MfReader extends SimReader {
    private long amountFen;
    private String tradeType = "00";
    private final byte[] unpredictable = randomBytes(4);

    public MfReader(String address, String name, String sn, String pinPadId) {
        super(address, name, sn, pinPadId);
    }

    /** The frames sent back for one request frame: reports, then the response. */
    public synchronized List<byte[]> answer(byte[] request) {
        List<byte[]> out = new ArrayList<>();
        if (MessageComm.frameLength(request, 0, request.length) != request.length
                || MessageComm.typeOf(request) != MessageComm.TYPE_REQUEST) {
            return out;
        }
        int code = MessageComm.codeOf(request);
        byte pid = MessageComm.pidOf(request);
        byte[] body = MessageComm.bodyOf(request);
        SimCard card = card();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        String status = "00";
        switch (code) {
            case 0x1D04: // clock (14 digits and the manufacturer id): accepted
                reply.write(0x00);
                break;
            case 0x8007: // device info: SN in 20 bytes, then the 16-byte field the app takes as PIN pad id
                put(reply, fixed(sn, 20));
                put(reply, fixed(pinPadId, 16));
                break;
            case 0x8009: // one-step read
                out.add(MessageComm.pack(MessageComm.TYPE_REPORT, code, pid, new byte[]{1}));
                if (card != null && card.kind != SimCard.Kind.MAGNETIC && card.outcome == SimCard.Outcome.READ) {
                    out.add(MessageComm.pack(MessageComm.TYPE_REPORT, code, pid, new byte[]{2}));
                }
                put(reply, readCard(card, body));
                break;
            case 0x1D08: // check card: 00 a card is there
                reply.write(card != null && card.outcome != SimCard.Outcome.TIMEOUT ? 0x00 : 0x01);
                break;
            case 0xD121: // open card: the card type as CommEnum.SWIPECARDTYPE ordinal
                reply.write(openCard(card));
                break;
            case 0x1C05: { // EMV start: result (1 = online), 1 = started
                Map<String, String> req = parseTlv(body);
                if (req.containsKey("9F02")) {
                    amountFen = Long.parseLong(req.get("9F02"));
                }
                tradeType = req.containsKey("9C") ? req.get("9C") : tradeType;
                boolean ok = card != null && card.outcome == SimCard.Outcome.READ;
                reply.write(ok ? 1 : 5);
                reply.write(ok ? 1 : 0);
                break;
            }
            case 0x1C04: { // EMV data: block of TLV, its length as int, 8-byte random
                byte[] tlv = emvData(card, body);
                putBlock(reply, tlv);
                put(reply, new byte[]{0, 0, (byte) (tlv.length >> 8), (byte) tlv.length});
                put(reply, randomBytes(8));
                break;
            }
            case 0x8004: // card fields as four BCD blocks
                if (card == null) {
                    status = "07";
                    break;
                }
                putBlock(reply, bytes(card.panHex()));
                putBlock(reply, bytes(String.format("%02d", Integer.parseInt(card.seq.isEmpty() ? "0" : card.seq))));
                putBlock(reply, bytes(card.track2Hex()));
                putBlock(reply, bytes(card.expiry));
                break;
            case 0xD122: // tracks: status, PAN, expiry, service code, lengths, tracks 2 and 3, random
                if (card == null || card.outcome == SimCard.Outcome.READ_ERROR) {
                    reply.write(0x01);
                    break;
                }
                reply.write(0x00);
                putField(reply, card.pan.getBytes());
                put(reply, bytes(card.expiry));
                put(reply, card.serviceCode.getBytes());
                reply.write(card.track2().length());
                reply.write(0);
                putField(reply, bytes(card.track2Hex()));
                putField(reply, new byte[0]);
                put(reply, randomBytes(8));
                break;
            case 0x1C06: // issuer answer: 1 accepted, 4 rejected
                reply.write(body.length > 0 && body[0] == 0 && card != null ? 1 : 4);
                break;
            case 0x1C07:
                break;
            default:
                status = "FF";
        }
        byte[] data = reply.toByteArray();
        byte[] rbody = new byte[2 + data.length];
        rbody[0] = (byte) status.charAt(0);
        rbody[1] = (byte) status.charAt(1);
        System.arraycopy(data, 0, rbody, 2, data.length);
        out.add(MessageComm.pack(MessageComm.TYPE_RESPONSE, code, pid, rbody));
        return out;
    }

    /** 0 cancel, 1 swipe, 2 insert, 3 tap, 4 chip card swiped, 5 timeout. */
    private int openCard(SimCard card) {
        if (card == null || card.outcome == SimCard.Outcome.TIMEOUT) {
            return 5;
        }
        if (card.outcome == SimCard.Outcome.CANCEL) {
            return 0;
        }
        if (card.outcome == SimCard.Outcome.CHIP_SWIPED) {
            return 4;
        }
        return card.kind == SimCard.Kind.MAGNETIC ? 1 : card.kind == SimCard.Kind.CHIP ? 2 : 3;
    }

    /**
     * Request: amount (6 BCD), trade type, PIN flag, timeouts, PIN length, order id. Reply: items
     * of 1-byte tag, 2-byte length, value.
     */
    private byte[] readCard(SimCard card, byte[] body) {
        amountFen = Long.parseLong(hex(java.util.Arrays.copyOfRange(body, 0, 6)));
        tradeType = String.format("%02X", body[6]);
        boolean pin = body[7] != 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int type = card == null ? 5 : card.outcome == SimCard.Outcome.READ_ERROR ? 6 : openCard(card);
        if (type != 5 && type != 6 && pin && card.pin == null) {
            type = 0; // the cardholder cancelled PIN entry
        }
        item(out, 0x01, new byte[]{(byte) type});
        if (type < 1 || type > 3) {
            return out.toByteArray();
        }
        item(out, 0x02, card.pan.getBytes());
        item(out, 0x03, card.expiry.getBytes());
        item(out, 0x04, card.serviceCode.getBytes());
        item(out, 0x05, new byte[]{(byte) card.track2().length()});
        item(out, 0x07, bytes(card.track2Hex()));
        item(out, 0x09, hex(unpredictable).getBytes());
        if (card.kind != SimCard.Kind.MAGNETIC) {
            item(out, 0x0B, bytes(field55(card, amountFen, tradeType, unpredictable)));
            item(out, 0x0F, bytes(String.format("%02d", Integer.parseInt(card.seq))));
        }
        if (pin) {
            item(out, 0x0D, new byte[]{(byte) card.pin.length()});
            item(out, 0x0E, bytes(card.pinBlockHex()));
        }
        item(out, 0x10, pinPadId.getBytes());
        item(out, 0x14, new byte[]{1});
        return out.toByteArray();
    }

    /** The requested tags (2-byte length, then tag bytes) as BER-TLV with the card's values. */
    private byte[] emvData(SimCard card, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (card == null) {
            return out.toByteArray();
        }
        Map<String, String> chip = parseTlv(bytes(field55(card, amountFen, tradeType, unpredictable)));
        chip.put("5A", card.panHex());
        chip.put("57", card.track2Hex());
        chip.put("5F24", card.expiry + "31");
        chip.put("5F34", String.format("%02d", Integer.parseInt(card.seq.isEmpty() ? "0" : card.seq)));
        chip.put("DF31", "0000000000");
        int n = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
        for (int i = 2; i < 2 + n; ) {
            int len = (body[i] & 0x1F) == 0x1F ? 2 : 1;
            String tag = hex(java.util.Arrays.copyOfRange(body, i, i + len));
            i += len;
            if (chip.containsKey(tag)) {
                put(out, bytes(tlv(tag, chip.get(tag))));
            }
        }
        return out.toByteArray();
    }

    private static void item(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        out.write(value.length >> 8);
        out.write(value.length);
        put(out, value);
    }

    private static void put(ByteArrayOutputStream out, byte[] b) {
        out.write(b, 0, b.length);
    }

    private static void putBlock(ByteArrayOutputStream out, byte[] b) {
        out.write(b.length >> 8);
        out.write(b.length);
        put(out, b);
    }

    private static void putField(ByteArrayOutputStream out, byte[] b) {
        out.write(b.length);
        put(out, b);
    }

    private static byte[] fixed(String s, int n) {
        byte[] out = new byte[n];
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, out, 0, Math.min(n, b.length));
        return out;
    }
}
