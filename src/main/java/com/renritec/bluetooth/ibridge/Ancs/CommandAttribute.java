package com.renritec.bluetooth.ibridge.Ancs;

/**
 * One attribute of an ANCS command: id, length and value.
 */
class CommandAttribute {
    public byte id;
    public int length;
    public byte[] value;

    public CommandAttribute(byte id, byte[] value) {
        this.id = id;
        this.value = value;
        this.length = value.length;
    }

    @Override
    public String toString() {
        return "id=" + id + ";length=" + length + ";value=" + new String(value);
    }
}
