package com.landicorp.mpos.reader.model;

/**
 * Text of the reader's error codes: the SDK's own (3 to 22) and the status words the reader
 * answers with (e.g. 0x8E11 = 36369).
 */
public class ErrorMessages {

    public static String getMessage(int code) {
        switch (code) {
            case 3:
                return "通讯超时";
            case 16:
                return "通讯模块未打开";
            case 18:
                return "数据发送失败";
            case 19:
                return "应答数据错误";
            case 20:
            case 21:
                return "设备返回失败";
            case 22:
                return "指令组包失败";
            case 0x8E11:
                return "用户操作超时";
            case 0x8E12:
                return "用户取消操作";
            case 0x8E51:
                return "IC卡上电失败";
            default:
                return "未知错误(" + Integer.toHexString(code).toUpperCase() + ")";
        }
    }
}
