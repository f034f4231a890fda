/*
 * Extends BaseObserver for String bodies. Non-empty successful bodies are decoded by
 * LeposPackageDecode into the class bound to T and passed to onSuccess. Failures are toasted once
 * and then passed to the overridable onErrorInfo. Each subscription can be registered with
 * DisposableController under a key. The errorShown flag, set in onNext and onError before the flow
 * reaches onHandleError, keeps the toast from appearing twice.
 */
package com.ixdevo.android.qpayappdo.http.rx;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdevo.android.leposnetwork.util.MyLog;
import com.ixdevo.android.qpayappdo.codec.LeposPackageDecode;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class StreamObserver<T> extends BaseObserver<String> {
    private final static String TAG = "StreamObserver";

    private Context mContext;
    /**
     * Null or empty means the subscription is not registered with DisposableController.
     */
    private String mDisposableKey;
    private Class<T> classOfT;
    /** True once this failure has been toasted: by onError, or by BaseObserver for a non-2xx reply. */
    private boolean errorShown;

    @SuppressWarnings("unchecked")
    public StreamObserver(String disposableKey, Context context, ProgressDialog dialog) {
        super(context, dialog);
        Type superclass = getClass().getGenericSuperclass();
        // Same rule as StreamConsumer: the subclass must bind T to a concrete class.
        classOfT = (Class<T>) ((ParameterizedType) superclass).getActualTypeArguments()[0];

        this.mDisposableKey = disposableKey;
        this.mContext = context;
    }


    @Override
    public void onNext(retrofit2.Response<String> response) {
        // Set before the base call because BaseObserver toasts a non-2xx reply itself and then
        // calls onHandleError; a successful reply resets it to false.
        errorShown = response != null && !response.isSuccessful();
        super.onNext(response);
    }

    @Override
    public void onHandleSuccess(String body) {
        // A null or empty body is dropped without calling onSuccess.
        if(!TextUtils.isEmpty(body)){
            onSuccess(LeposPackageDecode.decode().decodeLeposStrResult(classOfT, body));
        }
    }

    @Override
    public void onHandleError(String errCode, String errMsg) {
        try {
            if (mContext != null && !errorShown) {
                Toast.makeText(mContext, "错误：" + errCode + "；" + errMsg, Toast.LENGTH_SHORT).show();
            }
            onErrorInfo(errCode, errMsg);
        } catch (Exception e) {
            MyLog.info(TAG, e);
        }
    }

    /**
     * No-op hook for subclasses that need the error after the toast.
     */
    public void onErrorInfo(String errCode, String errMsg) {

    }

    @Override
    public void onHandleSubscribe(Disposable disposable) {
        if (!TextUtils.isEmpty(mDisposableKey)) {
            DisposableController.add(mDisposableKey, disposable);
        }
    }

    @Override
    public void onError(Throwable e) {

        try {
            MyLog.d(TAG, "error:" + e.toString());
            String errCode = "";
            String errMsg = "";
            if (e instanceof SocketTimeoutException) {
                errCode = String.valueOf(402);
                errMsg = "网络连接超时，请检查您的网络状态，稍后重试";//网络超时

            } else if (e instanceof ConnectException) {
                errCode = String.valueOf(400);
                errMsg = "网络连接异常，请检查您的网络状态";//连接错误

            } else if (e instanceof UnknownHostException) {
                errCode = String.valueOf(401);
                errMsg = "与服务器连接失败，请稍后再试";//请检查网络

            } else {
                errCode = String.valueOf(-999);
                errMsg = "与服务器连接失败，请稍后再试";//未知错误

            }

            if (mContext != null) {
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }
            // Set after this toast so that onHandleError does not toast the same failure again.
            errorShown = true;
            onHandleError(errCode, errMsg);
        } catch (Exception exception) {
            MyLog.info(TAG, exception);
        }
    }

    public abstract void onSuccess(T data);
}
