/*
 * Reads bytes and 32-bit ints from a wrapped array, either at a given index or from an internal
 * cursor that each sequential read advances. No bounds are checked, so reading past the end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.ixdevo.android.qpayappdo.tlv;

public class ByteArrayReader {

	private int point = 0;
	
	private byte[] buf = null; 
	
	public ByteArrayReader(byte[] buf)
	{
		this.buf = buf;
	}
	
	public byte readByte()
	{
		return this.readByte(point++);
	}
	
	public byte readByte(int index)
	{
		return buf[index];
	}

	public int readInt(int startPos)
	{
		return (((buf[startPos++] & 0xFF) << 8 | (buf[startPos++] & 0xFF)) << 8 | (buf[startPos++] & 0xFF)) << 8 | (buf[startPos] & 0xFF);
	}
	
	public int readIntHighByteFirst()
	{
		return (((((buf[point++] & 0xFF) << 8) | (buf[point++] & 0xFF)) << 8 | 
				(buf[point++] & 0xFF)) << 8) | (buf[point++] & 0xFF);
	}
	
	public int readIntLowByteFirst()
	{
		// Little-endian: bytes 01 02 03 04 give 0x04030201, and each mask drops the sign bits that
		// a negative shifted byte would spread.
		return (buf[point++] & 0xFF) | (((buf[point++] << 8) & 0xFF00) | ((buf[point++] << 16) & 0xFF0000) | ((buf[point++] << 24) & 0xFF000000));
	}
	
}
