/*
 * One line of reader screen text, packed by toBytesArray as 1B 02, the line number, the alignment,
 * a one-byte length and the text in the reader's charset. CommandFactory uses it for the wait-card
 * prompt.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.MPosReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class MPosScreenLine implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 对齐方式
	 */
	public static enum AlignPosition {
		/**
		 * 居中
		 */
        MID((byte) 0), 
        /**
         * 左对齐
         */
        LEFT((byte) 1), 
        /**
         * 右对齐
         */
        RIGHT((byte) 2);
        
        private byte value;
        private AlignPosition(byte value) {
        	this.value = value;
        }
        public byte toByte() {
        	return this.value;
        }
    }
	
	/**
	 * The fields are public and read only when toBytesArray runs, so changes made before that call
	 * are what get sent.
	 */
	public int line;
	public AlignPosition pos;
	public String content;
	
	public MPosScreenLine(int line, AlignPosition pos, String content) {
		this.line = line;
		this.pos = pos;
		this.content = content;
	}
	
	public byte[] toBytesArray() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    	//--帧头
		byteArrayOutputStream.write(0x1B);
    	//--指令
		byteArrayOutputStream.write(0x02);
    	//--行号
		byteArrayOutputStream.write(line);
		//--对齐方式
		byteArrayOutputStream.write(pos.toByte());
    	//--文本域长度+文本域
		try {
			// A null content is replaced by the empty string in the field itself, so the object
			// keeps that value after the call.
			if(this.content==null) this.content = "";
			byte[] contentBytes = this.content.getBytes(MPosReader.getCharset());
			// The length takes one byte, so 20 bytes of text write 0x14.
			byteArrayOutputStream.write((byte)contentBytes.length);
			byteArrayOutputStream.write(contentBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteArrayOutputStream.toByteArray();
	}
	
}
