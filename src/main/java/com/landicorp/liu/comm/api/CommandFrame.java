/*
 * Assembles a command frame from header fields and byte lists and serializes it with toBytes;
 * setters may be called in any order, since only toBytes reads the fields.
 */
package com.landicorp.liu.comm.api;

import java.util.List;

public class CommandFrame {
	private byte cla = 0;
	private byte ins = 0;
	private int offset = 0;
	private short flags = 0;
	private byte p1 = 0;
	private byte p2 = 0;
	private List<Byte> data = null;
	private List<Byte> extraData = null;

	public CommandFrame() {
		super();
		this.cla = 0;
		this.p1 = 0;
		this.p2 = 0;
		this.offset = 0;
		this.flags = 0;
		this.ins = 0;
		this.p1 = 0;
		this.data = null;
	}

	public byte getIns() {
		return ins;
	}

	public void setIns(byte ins) {
		this.ins = ins;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setExtraData(List<Byte> data) {
		this.extraData = data;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public int getOffset() {
		return offset;
	}

	public void setP1(byte p1) {
		this.p1 = p1;
	}

	public void setData(List<Byte> data) {
		this.data = data;
	}

	public short getFlags() {
		return flags;
	}

	public void setCla(byte cla) {
		this.cla = cla;
	}

	// layout: cla, ins, offset (2 bytes), flags (2 bytes), data, p1, p2, extraData
	public byte[] toBytes() {
		int dataLen = 0;
		if (extraData != null) {
			dataLen += this.extraData.size();
		}
		if (data != null) {
			dataLen += this.data.size();
		}
		// Eight fixed bytes (cla, ins, two for offset, two for flags, p1, p2) plus both lists; for
		// example, 3 data bytes and no extra data give an 11-byte array.
		byte[] sendCmd = new byte[dataLen + 8];
		sendCmd[0] = cla;
		sendCmd[1] = ins;

		// Offset and flags are written big-endian, keeping only their low 16 bits; offset 0x1234
		// gives 0x12 then 0x34.
		sendCmd[2] = (byte) ((offset >> 8) & 0xFF);
		sendCmd[3] = (byte) (0xFF & offset);

		sendCmd[4] = (byte) ((flags >> 8) & 0xFF);
		sendCmd[5] = (byte) (0xFF & flags);

		int index = 6;
		// A null list contributes no bytes; data sits between flags and p1, so p1 lands at index 6
		// plus the data length.
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				sendCmd[index++] = data.get(i);
			}
		}
		sendCmd[index++] = p1;
		sendCmd[index++] = p2;

		if (this.extraData != null) {
			for (int i = 0; i < extraData.size(); i++) {
				sendCmd[index++] = extraData.get(i);
			}
		}
		return sendCmd;
	}

	public void setP2(byte p2) {
		this.p2 = p2;
	}
}
