/*
 * Reads a socket's input one byte at a time until a four-byte header has arrived, discarding
 * everything before it, so the next read starts right after the header. One variant always looks
 * for the HEAD values; the other picks one of two headers by type code. Both return false when the
 * stream ends or a read fails or times out.
 */
package com.ixdevo.android.qpayappdo.tlv;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * @Description 用于socket接收数据的工具
 */
public class ServerSocketConnectUtil {



    public static final int HEAD_TYPE_ADVERTISING_SYSTEM = 1;

    public static final int HEAD_TYPE_REGISTER_SYSTEM = 2;
    
    /**
     * Unsigned values compared against bytes masked with 0xFF; 152 is the same byte as -104 in
     * HEAD_ADVERTISING_SYSTEM.
     */
    private static int[] HEAD = new int[] { 38, 152, 20, 55};

    private static final byte[] HEAD_ADVERTISING_SYSTEM = new byte[] { 38, -104, 20, 55};

    private static final byte[] HEAD_REGISTER_SYSTEM = new byte[] { -1, 0, 67, 33};

    public static final byte[] HEAD_REGISTER_SYSTEM_HEADER = new byte[] { -16, 0, 0, 32};

    public static final byte[] HEAD_REGISTER_SYSTEM_BODY = new byte[] { -16, 0, 0, 112};

    public static final byte[] HEAD_REGISTER_SYSTEM_BODY_CONTENT = new byte[] {-16, 0, 0, 48};;
    
    
    
    /**
     * Compares only the first four bytes; both arrays need at least four or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static boolean checkHead(byte[] head, byte[] target) {
        for (int i = 0; i < 4; i++) {
            if (head[i] != target[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean getHead(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            byte[] bytes = new byte[1];
            int readLen = in.read(bytes);
            int tip = 0;

            // For input 38 38 152 20 55, the second 38 mismatches at tip 1 and restarts tip at 1,
            // so the header is still found.
            while (readLen == 1) {
                if (HEAD[tip] == (bytes[0] & 0xFF)) {
                    tip++;
                    if (tip >= HEAD.length)
                        return true;
                } else {
                    // On a mismatch, matching restarts, counting this byte if it is the first header byte.
                    tip = (HEAD[0] == (bytes[0] & 0xFF)) ? 1 : 0;
                }

                readLen = in.read(bytes);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false for an unknown type only after one byte has already been consumed from the
     * stream.
     */
    public static boolean getHead(Socket socket, int type) {
        try {
            InputStream in = socket.getInputStream();
            byte[] bytes = new byte[1];
            int readLen = in.read(bytes);

            int tip = 0;
            byte[] headType = getHead(type);

            if (headType == null) {
                return false;
            }

            while (readLen == 1) {
                if (headType[tip] == (byte) (bytes[0] & 0xFF)) {
                    tip++;
                    if (tip >= headType.length)
                        return true;
                } else {
                    tip = (headType[0] == bytes[0]) ? 1 : 0;
                }

                readLen = in.read(bytes);
            }
        } catch (SocketTimeoutException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the shared static array itself, so writing into it changes that header for every
     * later scan.
     */
    public static byte[] getHead(int type) {
        if (type == HEAD_TYPE_ADVERTISING_SYSTEM) {
            return HEAD_ADVERTISING_SYSTEM;
        } else if (type == HEAD_TYPE_REGISTER_SYSTEM) {
            return HEAD_REGISTER_SYSTEM;
        } else {
            return null;
        }

    }



}
