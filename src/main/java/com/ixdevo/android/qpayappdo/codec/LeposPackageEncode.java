/*
 * Builds the Base64, URL-encoded request bodies for the device check, login, password change and
 * communication parameters. Each builder gets a header and a body from native Device calls on the
 * shared device handle, then packs them with one of three native combiners. nativeFunction59 takes
 * header and body; nativeFunction60 adds a four-byte length taken from nativeFunction66;
 * nativeFunction61 adds a four-byte body.length and a one-byte zero array. The packed bytes are
 * Base64 encoded and then URL encoded.
 */
package com.ixdevo.android.qpayappdo.codec;

import android.content.Context;
import android.os.Build;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.android.leposnetwork.util.MyLog;
import com.ixdevo.android.qpayappdo.util.Base64;

import java.net.URLEncoder;

public class LeposPackageEncode extends PackageEncodeBase {
    private static final String TAG = "LeposPackageEncode";
    /**
     * Created eagerly; getBuilder only builds a new one if this field is null.
     */
    private static LeposPackageEncode mBuilder = new LeposPackageEncode();

    private LeposPackageEncode() {
    }

    public static LeposPackageEncode getBuilder() {
        if (mBuilder == null) {
            mBuilder = new LeposPackageEncode();
        }
        return mBuilder;
    }

    public String buildChangePwd(String oldPass, String newPass) {
        byte[] out = Device.nativeFunction1004(getDevice().getDevice());
        byte[] body = Device.nativeFunction1005(getDevice().getDevice(), oldPass, newPass);
        // The length comes from nativeFunction66, read after the body is built, not from
        // body.length.
        int bodyLength = Device.nativeFunction66(getDevice().getDevice());
        byte[] out2 = Device.nativeFunction60(getDevice().getDevice(), out, intToFourByte(bodyLength), body);
        return URLEncoder.encode(Base64.encode(out2, 0, out2.length));
    }

    public String buildCheckVersion(String version) {
        // Runs checkVersion with the SIM serial before the header and body are built. The same
        // serial then goes into the body with the fixed value 211002.
        getDevice().getLeShuaDevice().checkVersion(getDevice().simSerialNumber);
        byte[] header = Device.nativeFunction2(getDevice().getDevice());
        byte[] body = Device.nativeFunction3(getDevice().getDevice(), getDevice().simSerialNumber, 211002, version);
        byte[] out2 = Device.nativeFunction59(getDevice().getDevice(), header, body);
        return URLEncoder.encode(Base64.encode(out2, 0, out2.length));
    }

    public String buildGetCommunicationParams(String version) {
        byte[] header = Device.nativeFunction2016(getDevice().getDevice());
        byte[] out = Device.nativeFunction2017(getDevice().getDevice(), Build.MODEL, version);
        byte[] out2 = Device.nativeFunction61(getDevice().getDevice(), header, intToFourByte(out.length), out, new byte[1]);
        return URLEncoder.encode(Base64.encode(out2, 0, out2.length));
    }

    public String buildLogin(Context context) {
        // Produces a string such as "Android:30:11" from the SDK level and the release name.
        String device_model = "Android:" + Build.VERSION.SDK_INT + ":" + Build.VERSION.RELEASE;
        byte[] header = Device.nativeFunction67(getDevice().getDevice());
        byte[] out = Device.nativeFunction68(getDevice().getDevice(), getDevice().simSerialNumber, device_model, context);
        byte[] out2 = Device.nativeFunction59(getDevice().getDevice(), header, out);
        return URLEncoder.encode(Base64.encode(out2, 0, out2.length));
    }

    public String buildUserLogin(String user_name, String user_pass) {
        // Only the user name is logged; the password goes straight into the native body call.
        MyLog.info(TAG, user_name);
        byte[] header = Device.nativeFunction1000(getDevice().getDevice());
        byte[] out = Device.nativeFunction1001(getDevice().getDevice(), user_name, user_pass);
        byte[] bodyLength = intToFourByte(Device.nativeFunction66(getDevice().getDevice()));
        byte[] out2 = Device.nativeFunction60(getDevice().getDevice(), header, bodyLength, out);
        return URLEncoder.encode(Base64.encode(out2, 0, out2.length));
    }

    /**
     * This overload takes only the code and uses nativeFunction2038/2039. The one that also takes
     * a user name uses 2040/2041, and both pack with nativeFunction61.
     */
    public String buildUserLoginByVerifyCode(String verifyCode) {
        byte[] header = Device.nativeFunction2038(getDevice().getDevice());
        byte[] body = Device.nativeFunction2039(getDevice().getDevice(), verifyCode);
        byte[] out2 = Device.nativeFunction61(getDevice().getDevice(), header, intToFourByte(body.length), body, new byte[1]);
        return URLEncoder.encode(Base64.encode(out2, 0, out2.length));
    }

    public String buildUserLoginByVerifyCode(String user_name, String verifyCode) {
        byte[] header = Device.nativeFunction2040(getDevice().getDevice());
        byte[] body = Device.nativeFunction2041(getDevice().getDevice(), user_name, verifyCode);
        byte[] out2 = Device.nativeFunction61(getDevice().getDevice(), header, intToFourByte(body.length), body, new byte[1]);
        return URLEncoder.encode(Base64.encode(out2, 0, out2.length));
    }
}
