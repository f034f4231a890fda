/*
 * Builds an EmvDataSet command from class, instruction, first parameter and data bytes. When a
 * card number is given, it also attaches that number as GBK text bytes and as a 16-character form
 * converted by HexUtils.
 */
package com.landicorp.android.mpos.reader.request;

import com.landicorp.mpos.reader.model.EmvDataSet;
import com.landicorp.mpos.util.HexUtils;

public class RequestBuilder {
    public static final EmvDataSet build(byte cla, byte ins, byte p1, byte[] data, String pan){
        EmvDataSet dataSet = new EmvDataSet();
        dataSet.setCla(cla);
        dataSet.setIns(ins);
        dataSet.setP1(p1);
        dataSet.setData(data);
        if (pan != null && !pan.equals("")){
            try {
                // If GBK encoding fails, the exception is swallowed, so the extra data stays unset
                // while the PAN is still set below.
                dataSet.setExtraData(pan.getBytes("GBK"));
            } catch (Exception e) {}
            // For example, "123456789" becomes "0000000123456789", while a 19-digit number keeps
            // only its last 16 digits.
            dataSet.setPan(HexUtils.hexStringToBytes(padOrTrimTo16(pan)));
        }
        return dataSet;
    }

    // left-pads with '0' to 16 characters, or keeps the last 16 characters
    private static String padOrTrimTo16(String str){
        StringBuilder stringBuilder = new StringBuilder();
        if(str.length()<16){
            int i = 0;
            while(i<16-str.length()){
                stringBuilder.append("0");
                i++;
            }
        }else{
            str = (str.substring(str.length()-16,str.length()));
        }
        stringBuilder.append(str);
        return stringBuilder.toString();
    }
}
