/*
 * A text print line: it encodes the string in the reader's charset and checks the page and length
 * limits before the base class packs it.
 */
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.MPosReader;

import java.io.UnsupportedEncodingException;

public class MPosPrintTextLine extends MPosPrintLine{

	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @param alignPosition
	 * @param font
	 * @param page
	 * @param content
	 */
	public MPosPrintTextLine(AlignPosition alignPosition, Font font, byte page, String content){
		// Pages 0 to 4 pass, and a null string becomes empty. The 1000 limit applies to encoded
		// bytes, not characters, so multi-byte characters reach it sooner.
		if(page<0 || page>4) throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
		if(content==null) content="";
		this.type = DataType.TEXT;
		this.alignPos = alignPosition;
		this.font = font;
		this.page = page;
		try {
			this.content = content.getBytes(MPosReader.getCharset());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(this.content.length>1000) throw new IllegalArgumentException("Content too long! Length Scope: 0 ~ 1000");
	}
	
}
