package com.landicorp.system;

import android.os.Build;

public class ProductInfo {
    public static String getModel() {
        return Build.MODEL;
    }
}
