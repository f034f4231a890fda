package com.symevan.enums;

public enum BluetoothType {
    BLE,
    SPP
}
