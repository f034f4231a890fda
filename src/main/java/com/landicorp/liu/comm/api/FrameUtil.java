/*
 * Builds outgoing command frames from a StatusReply and keeps process-wide static state: session
 * id, send and receive frame numbers, frame type and a pad list. init sets that state and must run
 * first for the send number to start from a chosen value. Each packFrame call then puts the
 * current send number into the frame and its checksum, and advances it by 8, wrapping at 65536.
 * None of this state is locked, so all callers share it directly.
 */
package com.landicorp.liu.comm.api;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FrameUtil {
    /**
     * init refills this list with ten bytes of value 5.
     */
    private static final List<Byte> padBytes = new ArrayList<>();
    private static int sessionId;
    private static int sendFrameNumber;
    private static int receiveFrameNumber;
    private static byte frameType;
    private static boolean enabled = true;
    private static int retryCount = 0;
    private static Queue<CommandFrame> frameQueue = new LinkedList<>();

    public static int getSendFrameNumber() {
        return sendFrameNumber;
    }

    public static CommandFrame packFrame(StatusReply request) {
        byte cmdType = request.getStatus();
        DebugLog.warn("FRAMEUTIL", "PackBluetoothFrame--commFrameType=" + cmdType);
        int p1Num = 0;
        short len;

        // Types other than 'A', 'C', 'D', 'N', 'P' and 'S' return null before the send number is
        // touched.
        switch (cmdType) {
            case 'A':
                DebugLog.warn("FRAMEUTIL", "PackFrame Command");
                // For zero-length types the payload stays out of the checksum, yet the frame still
                // carries any payload, and its flags still report the payload's size.
                len = 0;
                break;
            case 'C':
                DebugLog.warn("FRAMEUTIL", "PackFrame Cancel");
                len = 0;
                break;
            case 'D':
                if (request.getPayload() != null) {
                    // The size is cast to short, so above 32767 it wraps negative, and the
                    // checksum loop then adds no payload bytes.
                    len = (short) request.getPayload().size();
                } else {
                    len = 0;
                }

                DebugLog.warn("FRAMEUTIL", "PackFrame DATA Length=" + len);
                break;
            case 'N':
                DebugLog.warn("FRAMEUTIL", "PackFrame NAK");
                len = 0;
                break;
            case 'P':
                if (request.getPayload() != null) {
                    len = (short) request.getPayload().size();
                } else {
                    len = 0;
                }

                DebugLog.warn("FRAMEUTIL", "PackFrame Paramater Lenght=" + len);
                break;
            case 'S':
                DebugLog.warn("FRAMEUTIL", "PackFrame ShutDown");
                len = 0;
                break;
            default:
                return null;
        }

        // 校验字节：帧类型、帧序号、长度及数据逐字节异或
        byte p1 = (byte) (p1Num ^ cmdType);
        // The checksum XORs the type, both bytes of the send number, both bytes of the length and
        // each payload byte. For example, type 'D' (0x44), send number 0x0108, length 2 and
        // payload 0x01 0x02 give 0x44^0x01^0x08^0x00^0x02^0x01^0x02 = 0x4C.
        p1 = (byte) (p1 ^ (byte) (getSendFrameNumber() >> 8 & 255));
        p1 = (byte) (p1 ^ (byte) (getSendFrameNumber() & 255));
        p1 = (byte) (p1 ^ (byte) (len >> 8 & 255));
        p1 = (byte) (p1 ^ (byte) (len & 255));

        int i;
        for (i = 0; i < len; ++i) {
            // The cast requires each payload element to be a Byte.
            p1 = (byte) (p1 ^ (Byte) request.getPayload().get(i));
        }

        CommandFrame frame = new CommandFrame();
        // cla is fixed at 2 and p2 at 3, while offset carries the send number and flags the
        // payload size.
        frame.setCla((byte) 2);
        frame.setIns(cmdType);
        frame.setOffset(getSendFrameNumber());
        if (request.getPayload() != null) {
            frame.setFlags((short) request.getPayload().size());
        } else {
            frame.setFlags((short) 0);
        }

        frame.setData(request.getPayload());
        frame.setP1(p1);
        frame.setP2((byte) 3);
        frame.setExtraData(null);

        // The number advances by 8 within 16 bits. For example, 264 becomes 272, and 65528 becomes
        // (short) -8 + 8 = 0.
        short x = (short) getSendFrameNumber();
        // Masking with 0xFFFF logs the number as unsigned.
        DebugLog.warn("FRAMEUTIL", "sendFrameNumber_this=" + (x & '\uffff'));
        x = (short) (x + 8);
        DebugLog.warn("FRAMEUTIL", "sendFrameNumber_next=" + (x & '\uffff'));
        if (x == 0) {
            setSendFrameNumber((short) 0);
        } else {
            setSendFrameNumber((short) x);
        }

        return frame;
    }

    public static void setFrameType(byte frameType) {
        FrameUtil.frameType = frameType;
    }

    public static void setSessionId(int id) {
        sessionId = id;
    }

    /**
     * The serialVer argument is stored as the frame type.
     */
    public static void init(int sessionID, short sendnum, short receivenum, byte serialVer) {
        setSessionId(sessionID);
        setSendFrameNumber(sendnum);
        setReceiveFrameNumber(receivenum);
        setFrameType(serialVer);
        padBytes.clear();

        for (int i = 0; i < 10; ++i) {
            padBytes.add((byte) 5);
        }

    }

    public static void setSendFrameNumber(short offset) {
        // Masking keeps the stored value in 0 to 65535, so a short of -8 is stored as 65528.
        sendFrameNumber = offset & '\uffff';
    }

    private static void setReceiveFrameNumber(short offset) {
        receiveFrameNumber = offset & '\uffff';
    }
}
