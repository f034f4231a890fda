/*
 * Decodes the reader's capability bitmap into eight boolean flags when the object is constructed,
 * all taken from the first byte of the raw reply, and formats the flags as text.
 */
package com.landicorp.mpos.reader.model;

/**
 * 读卡器能力对象
 */
public class DeviceCapabilities {
	
	/**
	 * 源字节数组
	 */
	private byte[] rawBytes;
			
	/**
	 * 是否支持音频
	 */
	public boolean audioSupported;

	/**
	 * 是否支持蓝牙
	 */
	public boolean bluetoothSupported;
	
	/**
	 * 是否支持USB
	 */
	public boolean usbSupported;
	
	/**
	 * 是否支持磁条卡
	 */
	public boolean magneticSupported;
	
	/**
	 * 是否支持接触式IC卡
	 */
	public boolean contactIcSupported;
	
	/**
	 * 是否支持非接触式IC卡
	 */
	public boolean contactlessIcSupported;
	
	/**
	 * 是否支持打印
	 */
	public boolean printerSupported;
	
	/**
	 * 是否支持电子签名
	 */
	public boolean signatureSupported;
	
	/**
	 * Bit 8 is the most significant bit and bit 1 the least, so a first byte of 0xA0 sets only the
	 * audio and USB flags. The array needs at least one byte or the constructor throws.
	 */
	public DeviceCapabilities(byte[] rawBytes){
		this.rawBytes = rawBytes;
		audioSupported		  = testBit(1,8);
		bluetoothSupported    = testBit(1,7);
		usbSupported          = testBit(1,6);
		magneticSupported     = testBit(1,5);
		contactIcSupported    = testBit(1,4);
		contactlessIcSupported= testBit(1,3);
		printerSupported      = testBit(1,2);
		signatureSupported    = testBit(1,1);
	}
	
	private boolean testBit(int byteNo,int bitNo){
		// Bit numbers start at 1, so bitNo 8 tests the mask 0x80. The byte widens to int with its
		// sign, but the mask keeps only the tested bit, so a set top bit still reads as true.
		return (this.rawBytes[byteNo-1]&((byte)1<<(bitNo-1)))!=0;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		// One Chinese line per flag, 是 for true and 否 for false, each ending in a newline.
		sb.append("是否支持音频：").append(audioSupported?"是":"否").append("\n");
		sb.append("是否支持蓝牙：").append(bluetoothSupported?"是":"否").append("\n");
		sb.append("是否支持USB："). append(usbSupported?"是":"否").append("\n");
		sb.append("是否支持磁条卡：").append(magneticSupported?"是":"否").append("\n");
		sb.append("是否支持接触式IC卡："). append(contactIcSupported?"是":"否").append("\n");
		sb.append("是否支持非接触式IC卡："). append(contactlessIcSupported?"是":"否").append("\n");
		sb.append("是否支持打印："). append(printerSupported?"是":"否").append("\n"); 
		sb.append("是否支持电子签名："). append(signatureSupported?"是":"否").append("\n");
		return sb.toString();
	}
}
