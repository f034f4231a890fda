package com.melvelia.org.fenvivio;

public class EventWrite {
    /**
     * Ordinals follow declaration order, so append new kinds after Ack to keep existing ordinals.
     */
    public enum TYPE{
        Data,
        Ack
    }

    /**
     * A whole frame for the link to write.
     */
    public static class Data2Write {
        private final byte[] data;
        private final TYPE type;

        public Data2Write(byte[] data, TYPE type) {
            this.data = data;
            this.type = type;
        }

        public byte[] getData() {
            return data;
        }

        public TYPE getType() {
            return type;
        }
    }

    /**
     * The device acknowledged; pending resends of the write are dropped.
     */
    public static class CancelWrite {
    }

    /**
     * The link wrote a frame of this type.
     */
    public static class L2WriteDone {
        public final TYPE type;

        public L2WriteDone(TYPE type) {
            this.type = type;
        }
    }

    /**
     * The link could not write the frame.
     */
    public static class L2WriteFail {
    }

}
