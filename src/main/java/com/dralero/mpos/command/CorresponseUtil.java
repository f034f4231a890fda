package com.dralero.mpos.command;

import com.dralero.mpos.comm.BluetoothChannel;
import com.dralero.mpos.util.HexUtil;
import com.dralero.mpos.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * One command exchange with the reader. Requests and replies share one frame:
 * <pre>
 * 55 AA | command | result | length (2, little-endian) | data | check | CC 33
 * </pre>
 * check is the XOR of command through the last data byte. A request carries result 00; a reply
 * echoes the command, and its result is 00 for success or the reader's error class. The reply's
 * data (kept in response) starts for status replies and refusals with command, 00, status.
 */
public class CorresponseUtil {
    /** Data of the last reply, or null when none came. */
    public static byte[] response;
    /** Whole reply frames, as BluetoothChannel reads them; cleared on each write. */
    public static final List<byte[]> receivedFrames = Collections.synchronizedList(new ArrayList<byte[]>());

    public enum WaitType {
        SHORT(5000),
        /** A reset: the reader may restart before it answers. */
        ONE(5000);

        final int millis;

        WaitType(int millis) {
            this.millis = millis;
        }
    }

    public static void clear() {
        response = null;
        receivedFrames.clear();
    }

    /** Returns the reply's result: 0 success, -1 no reply in time, -2 a corrupt reply. */
    public int send(Command command, byte[] data, int offset, WaitType wait) {
        return exchange(command, data, offset, wait.millis);
    }

    int exchange(Command command, byte[] data, int offset, long waitMillis) {
        response = null;
        BluetoothChannel channel = BluetoothChannel.getInstance();
        if (channel.getState() != 3) {
            return -1;
        }
        channel.write(pack(command.code(), (byte) 0, data, offset));
        long deadline = System.currentTimeMillis() + waitMillis;
        while (System.currentTimeMillis() < deadline) {
            synchronized (receivedFrames) {
                for (Iterator<byte[]> it = receivedFrames.iterator(); it.hasNext(); ) {
                    byte[] frame = it.next();
                    it.remove();
                    if (frame[2] != command.code()) {
                        continue;
                    }
                    if (check(frame, 2, frame.length - 3) != frame[frame.length - 3]) {
                        Logger.error("bad check: " + HexUtil.toHexString(frame));
                        return -2;
                    }
                    int len = (frame[4] & 0xFF) | ((frame[5] & 0xFF) << 8);
                    response = new byte[len];
                    System.arraycopy(frame, 6, response, 0, len);
                    return frame[3] & 0xFF;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
        }
        return -1;
    }

    /** A frame of command, result and data[offset..]; null data is empty. */
    public static byte[] pack(byte command, byte result, byte[] data, int offset) {
        int len = data == null ? 0 : data.length - offset;
        byte[] frame = new byte[len + 9];
        frame[0] = 0x55;
        frame[1] = (byte) 0xAA;
        frame[2] = command;
        frame[3] = result;
        frame[4] = (byte) len;
        frame[5] = (byte) (len >> 8);
        if (len > 0) {
            System.arraycopy(data, offset, frame, 6, len);
        }
        frame[frame.length - 3] = check(frame, 2, frame.length - 3);
        frame[frame.length - 2] = (byte) 0xCC;
        frame[frame.length - 1] = 0x33;
        return frame;
    }

    public static byte check(byte[] frame, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= frame[i];
        }
        return x;
    }
}
