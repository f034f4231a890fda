/*
 * Sends one raw byte message over TCP to the register host and port, reads a length-prefixed
 * reply, checks fixed 4-byte tags inside it, and parses the innermost payload as UTF-8 JSON into
 * the requested class with Gson. doNetWork drives the exchange, readBody gathers the body, and
 * buildResult decodes it. Each failed check or caught exception ends in null, and the finally
 * block closes the streams and socket.
 */
package com.ixdevo.android.qpayappdo.tlv;

import com.google.gson.Gson;
import com.ixdevo.android.leposnetwork.util.MyLog;
import com.ixdevo.android.qpayappdo.http.ServerHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class TLVNetConnectImpl {
	@SuppressWarnings("rawtypes")
	private Object buildResult(byte[] data, Class clazz) {
		if (data != null) {
			try {
				String result = new String(data, "UTF-8");
				MyLog.info(result);
				return new Gson().fromJson(result, clazz);
			} catch (Exception e) {
				MyLog.info(e);
			}
		}
		return null;
	}

	/**
	 * A single read may return fewer bytes than asked, so this loops with each read capped at 8192
	 * and at what remains; for length 10000 it reads up to 8192, then up to 1808. It returns null
	 * if the stream ends early.
	 */
	private static byte[] readBody(InputStream input, int length) throws IOException {
		byte[] chunk = new byte[8192];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, chunk.length));
		int remaining = length;
		while (remaining > 0) {
			int n = input.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				return null;
			}
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}
	
	public Object doNetWork(Object msg, @SuppressWarnings("rawtypes") Class clazz) {
        Socket socket = null;
        InputStream input = null;
        OutputStream out = null;
		String address = ServerHost.REGISTER_HOST.getHost();
		int port = Integer.parseInt(ServerHost.REGISTER_PORT.getHost());
		try {
	        InetAddress ip = InetAddress.getByName(address);
	        socket = new Socket(ip, port);
	        socket.setKeepAlive(true);
	        // A read blocked for more than 20000 ms throws an IOException, caught below.
	        socket.setSoTimeout(20000);
	        out = socket.getOutputStream();
	        // msg must be a byte array; anything else throws ClassCastException, caught by the
	        // last handler.
	        out.write((byte[]) msg);
	        out.flush();
	        input = socket.getInputStream();
	        if (!ServerSocketConnectUtil.getHead(socket, 2)){
	        	return buildResult(null, clazz);
			}
			byte[] bodyLenData = new byte[4];
			// A short read of fewer than 4 bytes counts as failure, even if more data would
			// follow.
			if (input.read(bodyLenData) != 4) {
				return buildResult(null, clazz);
			}
			ByteArrayReader reader = new ByteArrayReader(bodyLenData);
			int bodyLen = reader.readIntHighByteFirst();
			if (bodyLen < 0) {
				return buildResult(null, clazz);
			}
			byte[] bodydata = readBody(input, bodyLen);
			if (bodydata == null || bodydata.length != bodyLen) {
				return buildResult(null, clazz);
			}
			int offset = 0;
			byte[] header = new byte[4];
			System.arraycopy(bodydata, offset, header, 0, 4);
			offset += 4;
			if (!ServerSocketConnectUtil.checkHead(ServerSocketConnectUtil.HEAD_REGISTER_SYSTEM_HEADER, header)){
				return buildResult(null, clazz);
			}

			byte[] headerTotal = new byte[4];
			System.arraycopy(bodydata, offset, headerTotal, 0, 4);
			// The field after the first tag counts the header bytes after itself, so the offset
			// skips those 4 bytes plus that count; a value of 12 moves the offset from 4 to 20.
			int headerLen = 4 + new ByteArrayReader(headerTotal).readIntHighByteFirst();
			offset += headerLen;

			System.arraycopy(bodydata, offset, header, 0, 4);
			offset += 4;
			if (!ServerSocketConnectUtil.checkHead(ServerSocketConnectUtil.HEAD_REGISTER_SYSTEM_BODY, header)){
				return buildResult(null, clazz);
			}

			// skip the next 4-byte field
			offset += 4;

			System.arraycopy(bodydata, offset, header, 0, 4);
			offset += 4;
			if (!ServerSocketConnectUtil.checkHead(ServerSocketConnectUtil.HEAD_REGISTER_SYSTEM_BODY_CONTENT, header)){
				return buildResult(null, clazz);
			}
			
			byte[] lenData = new byte[4];
			System.arraycopy(bodydata, offset, lenData, 0, 4);
			offset += 4;
			ByteArrayReader r = new ByteArrayReader(lenData);
			int len = r.readIntHighByteFirst();
			// This rejects a payload that runs past the body; with bodyLen 100, offset 28 and len
			// 80, 108 exceeds 100.
			if (bodyLen < offset + len) {
				return buildResult(null, clazz);
			}
			byte[] resultData = new byte[len];
			System.arraycopy(bodydata, offset, resultData, 0, len);
			
			// A zero-length payload gives null instead of parsing empty JSON.
			if (resultData.length > 0) {
				return buildResult(resultData, clazz);
			} else {
				return buildResult(null, clazz);
			}
		} catch (UnknownHostException e) {
			MyLog.info(e);
		} catch (SocketException e) {
			MyLog.info(e);
		} catch (IOException e) {
			MyLog.info(e);
		}catch (Exception e) {
			MyLog.info(e);
		} finally {
			// An IOException while closing returns null from finally, replacing any result
			// returned by the try block.
			try {
				if(out != null) {
					MyLog.info("out.close()");
					out.close();
				}
				if(input != null) {
					MyLog.info("input.close()");
					input.close();
				}
				if(socket != null) {
					MyLog.info("socket.close()");
					socket.close();
				}
			} catch (IOException e) {
				MyLog.info(e);
				return null;
			} 
		}
		
		return null;
	}
}
