/*
 * Enumerates four connection kinds: SOCKET, POST, GET and TLV.
 */
package com.ixdevo.android.qpayappdo.tlv;

public enum ConnectType {
    SOCKET,
    POST,
    GET,
    TLV
}
