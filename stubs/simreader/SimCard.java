package simreader;

/**
 * Stands in for a bank card that a cardholder presents to a simulated card reader (see SimReader):
 * the data on its stripe or chip, the PIN the cardholder types on the reader, and what happens at
 * the reader (read, timed out, cancelled, unreadable, chip card swiped). A run or a test sets it
 * up with SimReader.present.
 */
public class SimCard {
    public enum Kind {MAGNETIC, CHIP, CONTACTLESS}

    public enum Outcome {READ, TIMEOUT, CANCEL, READ_ERROR, CHIP_SWIPED}

    public final Kind kind;
    public final String pan;
    /** YYMM. */
    public final String expiry;
    public final String serviceCode;
    /** Card sequence number, two digits. */
    public final String seq;
    /** The chip's own data elements (BER-TLV hex, e.g. 9F26 cryptogram, 9F27, 9F10, 9F36, 82, 84); "" for stripe cards. */
    public final String iccData;
    /** The PIN the cardholder enters; null means the cardholder cancels PIN entry. */
    public String pin = "123456";
    public Outcome outcome = Outcome.READ;

    private SimCard(Kind kind, String pan, String expiry, String serviceCode, String seq, String iccData) {
        this.kind = kind;
        this.pan = pan;
        this.expiry = expiry;
        this.serviceCode = serviceCode;
        this.seq = seq;
        this.iccData = iccData;
    }

    public static SimCard magnetic(String pan, String expiry, String serviceCode) {
        return new SimCard(Kind.MAGNETIC, pan, expiry, serviceCode, "", "");
    }

    /** Service code 220: a chip card. */
    public static SimCard chip(String pan, String expiry, String seq, String iccData) {
        return new SimCard(Kind.CHIP, pan, expiry, "220", seq, iccData);
    }

    public static SimCard contactless(String pan, String expiry, String seq, String iccData) {
        return new SimCard(Kind.CONTACTLESS, pan, expiry, "220", seq, iccData);
    }

    public SimCard outcome(Outcome outcome) {
        this.outcome = outcome;
        return this;
    }

    public SimCard pin(String pin) {
        this.pin = pin;
        return this;
    }

    /** Track 2 as digits: PAN '=' expiry service code, then discretionary data. */
    public String track2() {
        return pan + "=" + expiry + serviceCode + "00000000";
    }

    /** Track 2 packed four bits a character, '=' as D, padded with F to whole bytes. */
    public String track2Hex() {
        return padF(track2().replace('=', 'D'));
    }

    /** PAN packed four bits a digit, padded with F. */
    public String panHex() {
        return padF(pan);
    }

    static String padF(String s) {
        return s.length() % 2 == 0 ? s : s + "F";
    }

    /**
     * ISO 9564 format 0 PIN block of the entered PIN and this PAN (in the clear: the simulated
     * reader holds no PIN key): "0" + length + PIN padded with F to 16, XOR "0000" + the 12 PAN
     * digits before the check digit.
     */
    public String pinBlockHex() {
        StringBuilder pinField = new StringBuilder("0").append(pin.length()).append(pin);
        while (pinField.length() < 16) {
            pinField.append('F');
        }
        String pan12 = pan.substring(pan.length() - 13, pan.length() - 1);
        String panField = "0000" + pan12;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            int v = Character.digit(pinField.charAt(i), 16) ^ Character.digit(panField.charAt(i), 16);
            sb.append(Character.toUpperCase(Character.forDigit(v, 16)));
        }
        return sb.toString();
    }
}
