/*
 * Plain holder for one bound device entry that pairs a uuid, a pinpad_id and a pos_type, each
 * stored and returned unchanged.
 */
package com.ixdevo.android.qpayappdo.bean;

public class MachBindDevieItem {

    private String uuid;
    private String pinpad_id;
    private String pos_type;

    public String getPinpad_id() {
        return pinpad_id;
    }

    public String getPos_type() {
        return pos_type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setPinpad_id(String pinpad_id) {
        this.pinpad_id = pinpad_id;
    }

    public void setPos_type(String pos_type) {
        this.pos_type = pos_type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // The text includes uuid and pinpad_id but not pos_type; null fields print as null.
        final StringBuilder sb = new StringBuilder("MachBindDevieItem{");
        sb.append("uuid='").append(uuid).append('\'');
        sb.append(", pinpad_id='").append(pinpad_id).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
