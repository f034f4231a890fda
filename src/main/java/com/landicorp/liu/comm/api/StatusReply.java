/*
 * Holds a reply's status byte, sequence number and payload bytes; the status defaults to 0x41.
 */
package com.landicorp.liu.comm.api;

import java.util.List;

public class StatusReply {
	private byte status = 0x41;
	private int sequence;
	private List<Byte> payload = null;

	public StatusReply() {
		this.status = 0x41;
		this.payload = null;
	}

	public StatusReply(byte status, List<Byte> payload) {
		this.status = status;
		// Statuses 0x41 and 0x4E never keep a payload, so getPayload returns null for them even if
		// one was passed.
		if (this.status == 0x41 || this.status == 0x4E) {
			this.payload = null;
		} else {
			this.payload = payload;
		}
	}

	public byte getStatus() {
		return status;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public List<Byte> getPayload() {
		return payload;
	}

	public int getSequence() {
		return sequence;
	}
}
