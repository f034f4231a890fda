package com.landicorp.robert.comm.util;

import java.util.List;

public class ByteConverter {
    public static byte[] toByteArray(List<Byte> list) {
        byte[] out = new byte[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }
}
