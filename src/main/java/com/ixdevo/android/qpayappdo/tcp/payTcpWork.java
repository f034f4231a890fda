/*
 * Sends one framed request over a new blocking TCP socket and turns the reply into a
 * PosTransRespBean. After writing the encoded bytes, it requires ServerSocketConnectUtil.getHead
 * to pass, reads a four-byte length and then that many body bytes through readBody. It parses the
 * body as UTF-8 JSON with Gson. Every failure path returns a bean built from a NetWorkCode instead
 * of null or a thrown exception. The socket is closed in finally whenever it was opened.
 */
package com.ixdevo.android.qpayappdo.tcp;

import com.google.gson.Gson;
import com.ixdevo.android.qpayappdo.bean.PosTransRespBean;
import com.ixdevo.android.qpayappdo.tlv.ByteArrayReader;
import com.ixdevo.android.qpayappdo.tlv.ServerSocketConnectUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class payTcpWork {

    public static PosTransRespBean doTcpRequest(String server, int port, byte[] entity) {
        Socket socket = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        byte[] respBytes = null;
        PosTransRespBean respEntity = null;
        try {
            InetAddress ip = InetAddress.getByName(server);
            socket = new Socket(ip, port);
            socket.setKeepAlive(true);
            // Each read blocks for at most 60 seconds; a timeout throws SocketTimeoutException,
            // which the catch below turns into SYSTEM_ERROR.
            socket.setSoTimeout(60 * 1000);
            outputStream = socket.getOutputStream();
            outputStream.write(entity);
            outputStream.flush();
            inputStream = socket.getInputStream();
            if (!ServerSocketConnectUtil.getHead(socket)) {
                respEntity = new PosTransRespBean(NetWorkCode.NETWORK_FAIL);
            } else {
                // 4字节长度头，低字节在前
                byte[] numBytes = new byte[4];
                // One read may return fewer than four bytes, or -1 at end of stream; either case
                // is reported as NETWORK_FAIL without a retry.
                int nums = inputStream.read(numBytes);
                if (nums != 4) {
                    respEntity = new PosTransRespBean(NetWorkCode.NETWORK_FAIL);
                } else {
                    ByteArrayReader bReader = new ByteArrayReader(numBytes);
                    // Low byte first: header bytes 0x2C 0x01 0x00 0x00 give 0x012C = 300 body
                    // bytes. A set high bit in the last byte gives a negative length, which is
                    // rejected below.
                    int len = bReader.readIntLowByteFirst();
                    if (len < 0) {
                        respEntity = new PosTransRespBean(NetWorkCode.NETWORK_FAIL);
                    } else {
                        respBytes = readBody(inputStream, len);
                        // readBody stops early at end of stream, so a shorter array means the peer
                        // closed before sending the declared length.
                        if (respBytes.length != len) {
                            respEntity = new PosTransRespBean(NetWorkCode.NETWORK_FAIL);
                        } else {
                            String jsonStr = new String(respBytes, "UTF-8");
                            Gson gson = new Gson();
                            respEntity = gson.fromJson(jsonStr, PosTransRespBean.class);
                            // Gson returns null for empty input, which is what a declared length
                            // of zero produces, so that case also becomes NETWORK_FAIL.
                            if (respEntity == null) {
                                respEntity = new PosTransRespBean(NetWorkCode.NETWORK_FAIL);
                            }
                        }
                    }
                }
            }
            return respEntity;
        } catch (Exception e) {
            e.printStackTrace();
            // Unknown host, refused connection, read timeout, an IOException inside readBody and
            // malformed JSON all end here as SYSTEM_ERROR.
            return new PosTransRespBean(NetWorkCode.SYSTEM_ERROR);
        } finally {
            // Closing the socket also closes the input and output streams taken from it, so they
            // need no separate close.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Loops because one read can return fewer bytes than asked for. Each read is capped at the
     * bytes still owed, so nothing past this frame is consumed. For len 20000 the reads ask for
     * 8192, 8192, then 3616 bytes.
     */
    private static byte[] readBody(InputStream in, int len) throws IOException {
        byte[] buf = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, buf.length));
        int remaining = len;
        while (remaining > 0) {
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            // A -1 means end of stream; the bytes gathered so far are returned, and the caller
            // detects the short length.
            if (n < 0) {
                break;
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
