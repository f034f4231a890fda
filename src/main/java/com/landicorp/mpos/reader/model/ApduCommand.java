/*
 * Holds one reader command and lays it out on read as CLA, INS, P1, P2, a two-byte big-endian data
 * length, the data and a final Le byte. The setters can run in any order, and read builds a new
 * array on each call.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.ByteSource;

public class ApduCommand extends ByteSource {

	private byte cla;
	private byte ins;
	private byte p1;
	private byte p2;

	private int dataLength;
	private byte[] data;

	private byte le;

	public ApduCommand() {
	}

	public void setCla(byte cla) {
		this.cla = cla;
	}

	public void setData(byte[] data) {

		// dataLength is kept in step with data so that read can size its array; a null stores
		// length zero.
		if (data != null) {
			this.dataLength = data.length;
		} else {
			this.dataLength = 0;
			data = null;
		}

		this.data = data;
	}

	/**
	 * CLA INS P1 P2 + 两字节数据长度 + 数据 + LE
	 */
	@Override
	public byte[] read() {

		// Seven fixed bytes plus the data. Three data bytes give a ten-byte array with length
		// bytes 00 03 and Le at index 9; no data gives 00 00 and Le at index 6.
		byte[] source = new byte[7 + this.dataLength];
		source[0] = cla;
		source[1] = ins;
		source[2] = p1;
		source[3] = p2;

		int sysx = 6;

		if (dataLength != 0) {
			source[4] = (byte) ((data.length >> 8) & 0xFF);
			source[5] = (byte) (data.length & 0xFF);
			System.arraycopy(data, 0, source, 6, data.length);
			sysx = 6 + data.length;
		} else {
			source[4] = (byte) 0x00;
			source[5] = (byte) 0x00;
		}
		source[sysx] = le;

		return source;
	}

	public void setIns(byte ins) {
		this.ins = ins;
	}

	public void setP1(byte p1) {
		this.p1 = p1;
	}

	public void setP2(byte p2) {
		this.p2 = p2;
	}

	public void setLe(byte le) {
		this.le = le;
	}
}
