/*
 * TLV subtype whose constructor sets its own fixed tag.
 */
package com.ixdevo.android.leposnetwork.network.tlv.TLVutil;

public class TLVBytes
  extends TLV
{
  public TLVBytes()
  {
    this.t = -268435392;
  }
}
