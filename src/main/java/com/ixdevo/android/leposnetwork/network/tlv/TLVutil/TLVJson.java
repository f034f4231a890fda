package com.ixdevo.android.leposnetwork.network.tlv.TLVutil;

public class TLVJson extends TLV
{
	/**
	 * Sets the tag only; its value is the encrypted JSON from entryptTLVData.
	 */
	public TLVJson()
	{
		this.t = -268435408;
	}
}
