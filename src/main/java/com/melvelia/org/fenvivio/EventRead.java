package com.melvelia.org.fenvivio;

/**
 * Events from the read side of the link.
 */
public class EventRead {
    /**
     * One whole frame read from the device.
     */
    public static class L1ReadDone {
        private final byte[] data;

        public L1ReadDone(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }

    /**
     * Reading was abandoned.
     */
    public static class L1ReadCancel {
    }
}
