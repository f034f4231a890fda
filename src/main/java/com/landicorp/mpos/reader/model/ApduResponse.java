/*
 * Holds a reader reply as data plus the two status bytes SW1 and SW2; parse splits a raw reply,
 * and read joins the parts back in the same order.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.ByteSource;

public class ApduResponse extends ByteSource {

	private byte[] data;

	private byte sw1;
	private byte sw2;

	public void setSw1(byte sw1) {
		this.sw1 = sw1;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * 数据 + SW1 + SW2
	 */
	@Override
	public byte[] read() throws Exception {
		// A null data field lays out as just SW1 and SW2, two bytes in all.
		byte[] source = new byte[(data!=null?data.length:0) + 2];

		if (data != null) {
			System.arraycopy(data, 0, source, 0, data.length);
		}

		int sysx = source.length - 2;

		source[sysx] = sw1;

		source[sysx + 1] = sw2;

		return source;
	}

	public void setSw2(byte sw2) {
		this.sw2 = sw2;
	}

	
	/**
	 * 最后两个字节为SW1、SW2，其余为数据
	 * @param source
	 * @return
	 */
	public ByteSource parse(byte[] source) {
		// Needs at least two bytes. {01, 02, 90, 00} gives data {01, 02}, SW1 0x90 and SW2 0x00;
		// exactly two bytes give empty data, not null.
		this.setSw2(source[source.length - 1]);
		this.setSw1(source[source.length - 2]);
		byte[] temp_data = new byte[source.length - 2];
		System.arraycopy(source, 0, temp_data, 0, temp_data.length);
		this.setData(temp_data);
		return this;
	}

	public byte[] getData() {
		return data;
	}

	public byte getSw1() {
		return sw1;
	}

	public byte getSw2() {
		return sw2;
	}

}
