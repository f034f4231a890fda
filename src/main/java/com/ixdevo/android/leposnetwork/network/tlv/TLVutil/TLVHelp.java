/*
 * Builds request packets. getOADJsonStr turns an object name, action and data into JSON.
 * getTLVPackaget encrypts such a string through Device native calls and puts the result in a JSON
 * TLV inside an encrypted-body TLV. It then places a fresh header TLV before that TLV and wraps
 * both in a base TLV.
 */
package com.ixdevo.android.leposnetwork.network.tlv.TLVutil;

import com.google.gson.Gson;
import com.ixdevo.android.lepos.Device;

public class TLVHelp {

    private static TLVHelp instance;


    private TLVHelp() {

    }

    public static TLVHelp getInstance() {
        if (instance == null) {
            instance = new TLVHelp();
        }
        return instance;
    }



    //    将传进来的字串Data加密,返回byte数组
    public byte[] entryptTLVData(String data,boolean isUseLocalKey) {
        //        申请机器句柄
        int _id = Device.getInstance().getDevice();

        byte[] randomKey;
//        data密文
        byte[] encData;

        byte[] randomKeyEntryptPublicData;

        randomKey = Device.nativeFunction10000(_id, "1","1");
        encData = Device.nativeFunction10001(_id, data,isUseLocalKey);

        byte[] tsStream =  intToFourByte(Device.nativeFunction66(_id));
        // The key and the data's ciphertext from the two earlier Device calls go in with four
        // bytes from another Device call; this last call's result is returned.
        randomKeyEntryptPublicData = Device.nativeFunction60(_id, randomKey, tsStream, encData);

        return randomKeyEntryptPublicData;
    }


//    生成obj标准json
    public String getOADJsonStr(Object data, String object, String action) {

        Gson gson = new Gson();
        BaseOADBean oadBean = new BaseOADBean();
        oadBean.setO(object);
        oadBean.setA(action);
        if (data == null) {
            // Gson skips null fields by default, so null data becomes "" to keep the D key
            // present.
            oadBean.setD("");
        } else {
            oadBean.setD(data);
        }

        return gson.toJson(oadBean);
    }

    //    将传进来的缺省object 字串json 进行TLV格式包装,返回byte数组
    public byte[] getTLVPackaget(String data,boolean isUseLocalKey)
    {
        byte[] headBytes = null;
        byte[] bodyBytes = null;

        TLVBase tlvBase = new TLVBase();
        // Constructing the head advances the shared Seq, so each packet carries the next value.
        TLVHead tlvHead = new TLVHead();

        TLVEncryptBody tlvEncryptBody = new TLVEncryptBody();

        TLVJson tlvEncryptDataJson = new TLVJson();

        int allLen = 0;
//         设置json数据 加密
        tlvEncryptDataJson.setV(entryptTLVData(data,isUseLocalKey));

//        获取设置后的TLV json数据
        bodyBytes = tlvEncryptDataJson.toTLVBytes();
//        设置加密的数据
        tlvEncryptBody.setV(bodyBytes);

//        设置头
        tlvHead.setV();
        headBytes = tlvHead.toTLVBytes();

//        获取加密的TLV 结构
        bodyBytes = tlvEncryptBody.toTLVBytes();

        allLen = headBytes.length + bodyBytes.length;
        byte[] retHead = new byte[allLen];

//        加到同一个包里面
        System.arraycopy(headBytes, 0, retHead, 0, headBytes.length);
        System.arraycopy(bodyBytes, 0, retHead, headBytes.length, bodyBytes.length);

//        tlvBase设置包到一起
        tlvBase.setV(retHead);


        // For 100 encrypted bytes: JSON TLV 108, body TLV 116, head 19, combined 135, final packet
        // 143 bytes.
        return tlvBase.toTLVBytes();
    }


    public byte[] intToFourByte(int data) {

        byte[] four = new byte[4];

        // Low byte first, unlike the TLV fields: 0x01020304 becomes 04 03 02 01.
        four[0] = (byte) (data & 0xFF);
        four[1] = (byte) ((data >> 8) & 0xFF);
        four[2] = (byte) ((data >> 16) & 0xFF);
        four[3] = (byte) ((data >> 24) & 0xFF);

        return four;
    }

}
