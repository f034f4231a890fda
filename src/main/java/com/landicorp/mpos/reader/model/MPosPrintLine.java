/*
 * Base class for printer lines: subclasses fill in the type, alignment, font, page and content,
 * and toByteArray packs them into one print record starting with 1B 04. The three enums map each
 * choice to the byte sent to the printer.
 */
package com.landicorp.mpos.reader.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class MPosPrintLine implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 对齐方式
	 *
	 */
	public static enum AlignPosition {
		/**
		 * 居中
		 */
        MID((byte)0),
        /**
         * 左对齐
         */
        LEFT((byte)1),
        /**
         * 右对齐
         */
        RIGHT((byte)2);
        
        private byte value;
        private AlignPosition(byte value){
        	this.value = value;
        }
        public byte toByte(){
        	return  value;
        }
    }
	
	/**
	 * 字体
	 *
	 */
	public static enum Font {
		/**
		 * 普通字体
		 */
        NORMAL((byte)0x00),
        /**
         * 两倍宽两倍高
         */
        ZOME2X2((byte)0x01),
        /**
         * 三倍宽3倍高
         */
        ZOME3X3((byte)0x02),
        /**
         * 1倍宽1倍高
         */
        ZOME1X1((byte)0x11),
        /**
         * 1倍宽2倍高
         */
        ZOME1X2((byte)0x12),
        /**
         * 1倍宽3倍高
         */
        ZOME1X3((byte)0x13),
        /**
         * 2倍宽1倍高
         */
        ZOME2X1((byte)0x21),
        /**
         * 2倍宽3倍高
         */
        ZOME2X3((byte)0x23),
        /**
         * 3倍宽1倍高
         */
        ZOME3X1((byte)0x31),
        /**
         * 3倍宽2倍高
         */
        ZOME3X2((byte)0x32);
        
        /**
         * After the first three constants, the high nibble matches the width factor and the low
         * nibble the height factor named in each constant's comment, for example 0x23 for 2 wide
         * and 3 high.
         */
        private byte value;
        private Font(byte value){
        	this.value = value;
        }
        /**
         * Enum constants are single shared instances, so this changes the byte of the constant for
         * every line in the process.
         */
        public void setByte(byte value){
        	this.value = value;
        }
        public byte toByte(){
        	return  value;
        }
	}
	
	/**
	 * 数据类型
	 * 
	 *
	 */
	public static enum DataType {
		/**
		 * 文本行
		 */
        TEXT((byte)0x00),
        /**
         * 二维码数据
         */
        QRCODE((byte)0x01),
        /**
         * 电子签名图片数据
         */
        ELEC_SIGN_CACHE((byte)0x02);
        
        private byte value;
        private DataType(byte value){
        	this.value = value;
        }
        public byte toByte(){
        	return value;
        }
	}
	
	
	protected DataType type;
	protected AlignPosition alignPos;
	protected Font font;
	protected byte page;
	protected byte[] content;
	   
    /**
     * Protected, so only subclasses build lines; they must set every field before toByteArray,
     * which dereferences type, alignPos, font and content.
     */
    protected MPosPrintLine(){
    	
    }

    
    /**
     * 拼接出打印每行需要的Byte图
     * @return
     */
    public byte[] toByteArray(){
    	// Layout is 1B 04, page, type, alignment, font, two length bytes high byte first, then the
    	// content; 300 content bytes give the length bytes 01 2C.
    	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    	//--帧头
    	byteArrayOutputStream.write(0x1B);
    	//--指令
    	byteArrayOutputStream.write(0x04);
    	//--page
    	byteArrayOutputStream.write(page);
    	//--DataType
    	byteArrayOutputStream.write(type.toByte());
    	//--AlignPosition
    	byteArrayOutputStream.write(alignPos.toByte());
    	//--Font
    	byteArrayOutputStream.write(font.toByte());
    	//--Content Length
    	byteArrayOutputStream.write(content.length/256);
    	byteArrayOutputStream.write(content.length%256);
    	//--Content Bytes
		try {
			// The catch is needed because write(byte[]) declares IOException; the single-byte
			// writes above do not.
			byteArrayOutputStream.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return byteArrayOutputStream.toByteArray();
    }
	
}
