package com.xinguodu.lslib;

/**
 * Stands in for the xinguodu (XGD) reader SDK's entry point, which hands out the one SDK object
 * (see api.a_2).
 */
public class a_2 {
    private static com.xinguodu.lslib.api.a_2 sdk;

    public static synchronized com.xinguodu.lslib.api.a_2 a() {
        if (sdk == null) {
            sdk = new com.xinguodu.lslib.api.a_2();
        }
        return sdk;
    }
}
