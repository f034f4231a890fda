package com.landicorp.robert.comm.frame;

import java.util.ArrayList;
import java.util.List;

/** A data frame for the audio-jack controller. */
public class FrameRequest {
    private final List<Byte> data;

    private FrameRequest(List<Byte> data) {
        this.data = data;
    }

    public static FrameRequest create(List<Byte> data) {
        return new FrameRequest(new ArrayList<Byte>(data));
    }
}
