package simreader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symevan.SwipeListener;
import com.symevan.enums.CardDetected;

/**
 * Stands in for the firmware of the ZCI card reader (symevan SDK), as its BLE and SPP handlers
 * drive it: card detection and events (a chip card inserted or removed, a stripe swiped), chip
 * power-on, the EMV process (application selection against the configured AIDs, field 55 built
 * from the card and the trade), and the stripe's data.
 */
public class ZciReader extends SimReader {
    private volatile SwipeListener listener;
    private boolean powered;
    private String pan = "";
    private String track2 = "";
    private String seq = "";
    private String field55 = "";
    private final byte[] unpredictable = randomBytes(4);

    public ZciReader(String address, String name, String sn, String pinPadId) {
        super(address, name, sn, pinPadId);
    }

    /** The handler that receives the reader's card events while connected; null when none. */
    public void attach(SwipeListener listener) {
        this.listener = listener;
    }

    /** Presenting a card raises the reader's card event: inserted, swiped, chip swiped; null: removed. */
    @Override
    public void present(SimCard card) {
        super.present(card);
        SwipeListener l = listener;
        if (l == null) {
            return;
        }
        if (card == null) {
            l.onCardDetected(CardDetected.REMOVED);
        } else if (card.outcome == SimCard.Outcome.CHIP_SWIPED) {
            l.onCardDetected(CardDetected.ICCHIP);
        } else if (card.kind == SimCard.Kind.MAGNETIC) {
            l.onCardDetected(CardDetected.SWIPED);
        } else {
            l.onCardDetected(CardDetected.INSERTED);
        }
    }

    private boolean chipInserted() {
        SimCard card = card();
        return card != null && card.kind != SimCard.Kind.MAGNETIC && card.outcome != SimCard.Outcome.CHIP_SWIPED;
    }

    public synchronized String detectCard() {
        return chipInserted() ? "003f" : "0000";
    }

    /** ATR of the powered card; "ff3f" when there is none or it does not power up. */
    public synchronized String icReset() {
        if (!chipInserted() || card().outcome == SimCard.Outcome.READ_ERROR) {
            powered = false;
            return "ff3f";
        }
        powered = true;
        return "3b6d000080318065b0893501f183";
    }

    /**
     * Selects the card's application (tag 4F or 84 of its chip data) among the configured AIDs
     * (a partial-match AID may be a prefix) and builds field 55; with no card powered or no
     * matching application, field 55 stays empty.
     */
    public synchronized void emvProcess(String configJson) {
        field55 = "";
        SimCard card = card();
        if (!powered || card == null) {
            return;
        }
        JsonObject config = new JsonParser().parse(configJson).getAsJsonObject();
        java.util.Map<String, String> chip = parseTlv(bytes(card.iccData));
        String cardAid = chip.containsKey("4F") ? chip.get("4F") : chip.getOrDefault("84", "");
        boolean selected = false;
        for (JsonElement e : config.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            String aid = app.get("aid").getAsString().toUpperCase();
            boolean partial = app.has("selFlag") && app.get("selFlag").getAsInt() == 1;
            if (partial ? cardAid.startsWith(aid) : cardAid.equals(aid)) {
                selected = true;
                break;
            }
        }
        if (!selected) {
            return;
        }
        pan = card.pan;
        track2 = card.track2Hex();
        seq = String.format("%02d", Integer.parseInt(card.seq));
        field55 = field55(card, config.get("amount").getAsLong(), "00", unpredictable).toLowerCase();
    }

    public synchronized String icPan() {
        return pan;
    }

    public synchronized String icTrack2() {
        return track2;
    }

    public synchronized String icField55() {
        return field55;
    }

    public synchronized String icSeq() {
        return seq;
    }

    public String random() {
        return hex(unpredictable);
    }

    public synchronized void icOff() {
        powered = false;
    }

    public String magPan() {
        SimCard card = card();
        return card == null ? "" : card.pan;
    }

    public String magTrack2() {
        SimCard card = card();
        return card == null ? "" : card.track2Hex();
    }
}
