/*
 * Checked exception for reader errors that carries an integer error code plus a description, which
 * every constructor looks up from ErrorMessages by that code.
 */
package com.landicorp.mpos.reader.model;

public class MPosException extends Exception {
	
	private static final long serialVersionUID = -2911941436114870685L;
	
	private int errorCode;
	private String description;

	public MPosException(int errorCode) {
		// With only a code, the message is the empty string, so the readable text is in
		// getDescription, not getMessage.
		super("");
		this.errorCode = errorCode;
		description = ErrorMessages.getMessage(errorCode);
	}

	public MPosException(int errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
		description = ErrorMessages.getMessage(errorCode);
	}

	public MPosException(int errorCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.errorCode = errorCode;
		description = ErrorMessages.getMessage(errorCode);
	}

	public MPosException(int errorCode, Throwable throwable) {
		super(throwable);
		this.errorCode = errorCode;
		description = ErrorMessages.getMessage(errorCode);
	}

	public String getDescription() {
		return description;
	}
	
	public int getErrorCode() {
		return errorCode;
	}

}
