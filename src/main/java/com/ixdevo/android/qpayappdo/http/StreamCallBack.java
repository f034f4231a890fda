/*
 * Base class for Retrofit callbacks whose reply body is Base64 text holding JSON. It decodes the
 * body, parses it with Gson into the class given to the constructor and passes the result to
 * onSuccess. A failed status, a decode or parse error, a null result or a transport failure goes
 * to onError.
 */
package com.ixdevo.android.qpayappdo.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdevo.android.leposnetwork.util.MyLog;
import com.ixdevo.android.qpayappdo.util.Base64;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class StreamCallBack implements Callback<String> {
    /**
     * Never assigned; the constructor keeps only classType.
     */
    private Context mContext;
    private Class classType;

    public StreamCallBack(Context mContext, Class classType) {
        this.classType = classType;
    }

    protected abstract void onError(Call<String> call);

    protected abstract void onSuccess(Object t);

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        try {
            if (!response.isSuccessful()) {
                onError(call);
                return;
            }
            MyLog.info("LeposNetWork", "body >>>>> " + response.body());
            MyLog.info("LeposNetWork", "inputstream >>>>> " + response.raw());
            // An empty or null body keeps this fallback, so onSuccess, not onError, gets a bean
            // parsed from ERR_JSON with -999 in whichever keys classType maps.
            String data = Host.ERR_JSON;
            Object retBean;
            try {
                if (!TextUtils.isEmpty(response.body())) {
                    // new String turns the decoded bytes into text with the platform default
                    // charset.
                    data = new String(Base64.decode(String.valueOf(response.body())));
                }

                MyLog.d("LeposNetWork", data);
                // A decode or JSON syntax error throws and is reported through onError.
                retBean = new Gson().fromJson(data, classType);
            } catch (Exception e) {
                MyLog.info(e);
                onError(call);
                return;
            }

            // Gson returns null when the decoded text is empty, which sends that case to onError.
            // An exception thrown by onSuccess is caught by the outer handler and only logged;
            // onError is not called.
            if (retBean != null) {
                onSuccess(retBean);
            } else {
                onError(call);
            }
        } catch (Exception e) {
            MyLog.info(e);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        try {
            onError(call);
            // The "network data empty" line is logged only when the failure carries a non-empty
            // message.
            if (!TextUtils.isEmpty(t.getMessage())) {
                MyLog.info("LeposNetWork", "网络数据为空");
            }
        } catch (Exception e) {
            MyLog.info(e);
        }

    }
}
