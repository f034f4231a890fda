/*
 * Common base for server responses, carrying error_code, error_msg and error_tip plus an
 * alternative code and msg pair. isSucceed and getErrorInfo reconcile the two pairs by preferring
 * the error_ fields, and createData builds a JSON success reply with Gson.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class BaseBean implements Serializable
{

    public final static String OK = "0";
    /**
     * 返回操作失败原因
     */
    public String error_msg;
    /**
     * 返回操作结果
     */
    public String error_code;
    /**
     * 返回操作失败 提示语
     */
    public String error_tip;
    public String code;
    public String msg;

    {
        // This instance initializer runs before every constructor body, so the error fields start
        // empty rather than null, while code and msg stay null.
        error_code = "";
        error_msg = "";
        error_tip = "";
    }

    public BaseBean()
    {
    }

    public BaseBean(String code, String errorMsg)
    {
        this.error_code = code;
        error_msg = errorMsg;
    }


    /**
     * Ignores this object's fields and serializes a fresh bean with code OK and empty messages;
     * Gson omits the null code and msg by default.
     */
    public String createData()
    {
        BaseBean data = new BaseBean();
        data.setError_code(BaseBean.OK);
        data.setError_msg("");
        data.setError_tip("");

        Gson gson = new Gson();
        return gson.toJson(data);
    }

    public String getCode()
    {
        return code;
    }

    /*
        webapi返回字段有两种：error_msg,msg,全部返回空的情况统一返回默认消息
    */
    public String getErrorInfo()
    {
        // Null and empty strings count alike here, because TextUtils.isEmpty treats both as empty.
        if (!TextUtils.isEmpty(error_msg))
        {
            return error_msg;
        } else if (!TextUtils.isEmpty(msg))
        {
            return msg;
        } else
        {
            return "网络不给力，请稍后再试。";
        }
    }

    public String getError_code()
    {
        return error_code;
    }

    public void setError_code(String error_code)
    {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg)
    {
        this.error_msg = error_msg;
    }


    public String getError_tip()
    {
        return error_tip;
    }

    public void setError_tip(String error_tip)
    {
        this.error_tip = error_tip;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public boolean isSucceed()
    {
        String tempCode = "null";
        // error_code wins when it is non-empty, even if code is "0". For example, error_code ""
        // with code "0" gives true, error_code "1" with code "0" gives false, and both empty gives
        // false.
        if (!TextUtils.isEmpty(this.error_code))
            tempCode = error_code;
        else if (!TextUtils.isEmpty(this.code))
            tempCode = code;
        else
            return false;

        return OK.equals(tempCode);
    }

    @Override
    public String toString()
    {
        // code and msg are left out.
        return "BaseBean{" +
                "error_code='" + error_code + '\'' +
                ", error_msg='" + error_msg + '\'' +
                ", error_tip='" + error_tip + '\'' +
                '}';
    }
}
