package org.fenvivio;

public class EventWrite {
    /**
     * Ordinals follow declaration order, so append new kinds after Ack to keep existing ordinals.
     */
    public enum TYPE{
        Data,
        Ack
    }

}
