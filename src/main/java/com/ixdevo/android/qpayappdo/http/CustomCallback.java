/*
 * Base class for Retrofit callbacks: a successful HTTP status hands the body to onSuccess, while
 * any other status or a transport failure calls onError.
 */
package com.ixdevo.android.qpayappdo.http;

import android.content.Context;
import android.content.res.Resources;

import com.ixdevo.android.leposnetwork.util.MyLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CustomCallback<T> implements Callback<T> {

    /**
     * The context is accepted but not kept.
     */
    public CustomCallback(Context mContext) {
    }

    protected abstract void onError(Call<T> call);

    protected abstract void onSuccess(T t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            if (response.isSuccessful()) {
                // The body is logged only after onSuccess returns; a Resources.NotFoundException
                // from onSuccess skips that log and is only logged, while any other exception
                // propagates.
                onSuccess(response.body());
                MyLog.info("LeposNetWork", String.valueOf(response.body()));
            } else {
                onError(call);
            }
        } catch (Resources.NotFoundException e) {
            MyLog.info(e);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            MyLog.info("LeposNetWork", "请求失败");
            onError(call);
            MyLog.info(t.getMessage());
            MyLog.info("LeposNetWork", "网络数据为空");
        } catch (Exception e) {
            MyLog.info(e);
        }
    }
}
