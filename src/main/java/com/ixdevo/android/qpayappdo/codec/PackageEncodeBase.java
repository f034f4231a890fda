/*
 * Shared helpers for request encoders: a four-byte int packer, and two routines that prefix data
 * with the merchant ID, pass it through native Device calls and Base64 encode the packed result.
 */
package com.ixdevo.android.qpayappdo.codec;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.android.leposnetwork.util.MyLog;
import com.ixdevo.android.qpayappdo.LeposHelper;
import com.ixdevo.android.qpayappdo.util.Base64;

public class PackageEncodeBase {
    /**
     * Low byte first: 258 gives {2, 1, 0, 0}, and -1 gives four 0xFF bytes.
     */
    static byte[] intToFourByte(int intData) {
        return new byte[]{(byte) (intData & 255), (byte) ((intData >> 8) & 255), (byte) ((intData >> 16) & 255), (byte) ((intData >> 24) & 255)};
    }

    /**
     * Same steps as dataSecurityProcess, but passes "U" instead of "T" to nativeFunction10000. For
     * example, merchant 123 and data {} give 123|{}, and length 6 is logged. The output is Base64
     * only, not URL encoded.
     */
    String AUCDataSecurityProcess(String inData) {
        String strMerchantNumAndData = getDevice().getMerchantId() + "|" + inData;
        MyLog.d("LeposNetWork", ">>>>>>>> send json length = " + strMerchantNumAndData.length());
        int device = getDevice().getDevice();
        byte[] cipherEcdsa = Device.nativeFunction10000(device, "1", "U");
        byte[] out = Device.nativeFunction10001(device, strMerchantNumAndData, true);
        byte[] out2 = Device.nativeFunction60(device, cipherEcdsa, intToFourByte(Device.nativeFunction66(device)), out);
        return Base64.encode(out2, 0, out2.length);
    }

    Device getDevice() {
        return LeposHelper.getInstance().getDevice();
    }

    String dataSecurityProcess(String inData) {
        String strMerchantNumAndData = getDevice().getMerchantId() + "|" + inData;
        MyLog.d("LeposNetWork", ">>>>>>>> send json length = " + strMerchantNumAndData.length());
        byte[] cipherEcdsa = Device.nativeFunction10000(getDevice().getDevice(), "1", "T");
        byte[] out = Device.nativeFunction10001(getDevice().getDevice(), strMerchantNumAndData, true);
        byte[] out2 = Device.nativeFunction60(getDevice().getDevice(), cipherEcdsa, intToFourByte(Device.nativeFunction66(getDevice().getDevice())), out);
        return Base64.encode(out2, 0, out2.length);
    }
}
