/*
 * Turns Base64 server responses back into usable data: a version-update record split into fields,
 * a JSON result mapped onto any class with Gson, or a login reply handed to the native device
 * layer. One instance is created eagerly and returned by decode(), and it holds no state of its
 * own.
 */
package com.ixdevo.android.qpayappdo.codec;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdevo.android.lepos.Device;
import com.ixdevo.android.leposnetwork.util.MyLog;
import com.ixdevo.android.leposnetwork.util.Util;
import com.ixdevo.android.qpayappdo.LeposHelper;
import com.ixdevo.android.qpayappdo.util.Base64;

import java.io.IOException;
import java.util.ArrayList;

public class LeposPackageDecode {
    private static LeposPackageDecode mDecode = new LeposPackageDecode();

    private LeposPackageDecode() {
    }

    public static LeposPackageDecode decode() {
        if (mDecode == null) {
            mDecode = new LeposPackageDecode();
        }
        return mDecode;
    }

    private Device getDevice() {
        return LeposHelper.getInstance().getDevice();
    }

    /**
     * Needs at least 20 decoded bytes. The ints at offsets 0 and 4 become the version and type,
     * the ints at 8, 12 and 16 are read and dropped, and bytes from 20 on are UTF-8 tip text.
     * Returns [version, type, tips], with tips set to "0" when empty, or null after an
     * IOException.
     */
    public ArrayList<String> decodeAppVersionUpdateTips(String inData) {
        String strPatchTips;
        int nLatestAppType = 0;
        try {
            byte[] inputByte = Base64.decode(inData);
            int nLatestAppVersion = Util.fourByteToInt(inputByte, 0);
            nLatestAppType = Util.fourByteToInt(inputByte, 4);
            Util.fourByteToInt(inputByte, 8);
            Util.fourByteToInt(inputByte, 12);
            Util.fourByteToInt(inputByte, 16);
            byte[] out = new byte[(inputByte.length - 20)];
            System.arraycopy(inputByte, 20, out, 0, out.length);
            strPatchTips = new String(out, "UTF-8");
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(String.valueOf(nLatestAppVersion));
            arrayList.add(String.valueOf(nLatestAppType));
            if (TextUtils.isEmpty(strPatchTips)) {
                strPatchTips = "0";
            }
            arrayList.add(strPatchTips);
            return arrayList;
        } catch (IOException e) {
            MyLog.info(e);
            return null;
        }
    }

    public <T> T decodeLeposStrResult(Class<T> cls, String strData) {
        // Fallback JSON with code -999 under both the C/M and the error_code/error_msg key pairs.
        // It is parsed when strData is empty or decoding fails, so such input still yields an
        // object carrying -999.
        String response = "{\"C\":\"-999\",\"M\":\"网络繁忙，请稍后再试\",\"error_code\":\"-999\",\"error_msg\":\"网络繁忙，请稍后再试\"}";
        try {
            if (!TextUtils.isEmpty(strData)) {
                // Decoded bytes become text in the platform default charset.
                response = new String(Base64.decode(strData));
            }
        } catch (IOException e) {
            MyLog.info(e);
        }
        MyLog.info("LeposNetWork", "decodeLeposStrResult : " + response);
        return new Gson().fromJson(response, cls);
    }

    public int decodeLogin(String strData) {
        try {
            if (TextUtils.isEmpty(strData)) {
                return -999;
            }
            // Returns -999 for empty input or a decode failure; otherwise it returns the native
            // call's result for the decoded bytes.
            return Device.nativeFunction103(getDevice().getDevice(), Base64.decode(strData));
        } catch (IOException e) {
            MyLog.info(e);
            return -999;
        }
    }
}
