/*
 * Pairs a numeric code with a message. setErrorCode replaces only the message with fixed English
 * text chosen by the given code, and leaves the stored code unchanged.
 */
package com.landicorp.liu.comm.api;

public class ErrorInfo {
	private int code;
	private String message;


	public ErrorInfo(int code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}

	public void setErrorCode(int errorCode)
	{
		// Codes 1 to 7 and 9 to 11 have their own text. Code 8, zero, negatives and anything above
		// 11 take the default message. For example, setErrorCode(5) sets the timeout text, while
		// getCode still returns what the constructor or setCode stored.
		switch(errorCode)
		{
			case 4:
				message = "Not enough memory, call closeAudioResource and open device again.";
				break;
			case 1:
				message = "Parse the wave data isn't over!";
				break;
			case 2:
				message = "Parse the wave data is already over!";
				break;
			case 3:
				message = "Failed to decode audio waveform, prompt send command again.";
				break;
			case 5:
				message = "Timeout,prompt check the device is power on. ";
				break;
			case 6:
				message = "Byte format error, prompt send command again.";
				break;
			case 7:
				message = "Frame format error, prompt send command again.";
				break;
			case 9:
				message = "AudioTrack write data error, you must call openDevice again.";
				break;
			case 10:
				message = "AudioRecord read data error, you must call openDevice again.";
				break;
			case 11:
				message = "Exchage state error,prompt send command again.";
				break;
			default:
				message = "Unknown Error, call closeResource and open device again.";
				break;
		}
	}
}
