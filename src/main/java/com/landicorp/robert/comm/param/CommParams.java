package com.landicorp.robert.comm.param;

/**
 * Parameters of the audio-jack link: sample rate, frame size, data length, extra value, channel
 * count, delay and scale.
 */
public class CommParams implements Cloneable {
    private int sampleRate = 44100;
    private short frameSize = 512;
    private short dataLength = 512;
    private int extraValue;
    private int channelCount = 1;
    private short delay;
    private float scale = 1.0f;

    /** Narrowed to a short, as the audio adapter reads it. */
    public short getSampleRate() {
        return (short) sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public short getFrameSize() {
        return frameSize;
    }

    public void setFrameSize(short frameSize) {
        this.frameSize = frameSize;
    }

    public void setDataLength(short dataLength) {
        this.dataLength = dataLength;
    }

    public void setExtraValue(int extraValue) {
        this.extraValue = extraValue;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setDelay(short delay) {
        this.delay = delay;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public CommParams copy() {
        try {
            return (CommParams) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "sampleRate=" + sampleRate + " frameSize=" + frameSize + " dataLength=" + dataLength
                + " extraValue=" + extraValue + " channelCount=" + channelCount + " delay=" + delay
                + " scale=" + scale;
    }
}
