/*
 * Adapts a Retrofit Response into an RxJava Consumer: a 2xx reply hands its body to
 * onHandleSuccess, and any other reply hands the HTTP status as a string and the status message to
 * onHandleError.
 */
package com.ixdevo.android.qpayappdo.http.rx;

import com.ixdevo.android.leposnetwork.util.MyLog;

import io.reactivex.functions.Consumer;

import retrofit2.Response;

public abstract class BaseConsumer<T> implements Consumer<Response<T>> {

    private final static String TAG = "BaseConsumer";

    public BaseConsumer(){

    }

    @Override
    public void accept(Response<T> response) throws Exception {
        try{
            if(response.isSuccessful()){
                onHandleSuccess(response.body());
            }else{
                onHandleError(String.valueOf(response.code()), response.message());
            }
        }catch (Exception e){
            // Caught and logged, so an exception thrown by either handler never escapes accept.
            MyLog.info(TAG, e);
        }
    };

    public abstract void onHandleSuccess(T data);

    public abstract void onHandleError(String errCode, String errMsg);

}
