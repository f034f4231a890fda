/*
 * Holds the object, action and data that getOADJsonStr serializes; Gson uses the field names O, A
 * and D as JSON keys, so renaming them changes the output.
 */
package com.ixdevo.android.leposnetwork.network.tlv.TLVutil;

public class BaseOADBean {
    private String O;
    private String A;
    private Object D;


    public String getA() {
        return A;
    }

    public Object getD() {
        return D;
    }

    public String getO() {
        return O;
    }

    public void setA(String action) {
        this.A = action;
    }

    public void setD(Object data) {
        this.D = data;
    }

    public void setO(String object) {
        this.O = object;
    }

}
