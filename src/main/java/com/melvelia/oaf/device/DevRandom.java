package com.melvelia.oaf.device;

public class DevRandom {
    private final byte[] randomData;

    public DevRandom(byte[] randomData) {
        this.randomData = randomData;
    }

    public byte[] getRandomData() {
        return randomData;
    }
}
