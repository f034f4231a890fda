/*
 * Wraps a Retrofit Response stream with an optional progress dialog and failure reporting.
 * onSubscribe keeps the Disposable, checks the network and shows the dialog. The dialog's cancel
 * listener disposes that same Disposable. onNext, onError and onComplete close the dialog and
 * route results to the abstract handlers. Transport exceptions become a string code and a message,
 * and non-2xx replies use the HTTP status as the code.
 */
package com.ixdevo.android.qpayappdo.http.rx;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ixdevo.android.leposnetwork.util.MyLog;
import com.ixdevo.android.leposnetwork.util.Util;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Response;

public abstract class BaseObserver<T> implements Observer<Response<T>> {

    private final static String TAG = "BaseObserver";

    /**
     * A null context turns off the network check, the showing of the dialog and every toast, but
     * the subclass handlers still run.
     */
    private Context mContext;
    private Disposable mDisposable;
    private ProgressDialog mDialog;

    public BaseObserver(Context context, ProgressDialog dialog){
        this.mContext = context;
        this.mDialog = dialog;
        if(mDialog != null){
            // Cancelling the dialog ends the request; mDisposable is read at cancel time, so this
            // has an effect only after onSubscribe has stored it.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(mDisposable != null && !mDisposable.isDisposed()){
                        mDisposable.dispose();
                    }
                }
            });
        }
    }

    private void closeDialog(){
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    private void showDialog(){
        if(mDialog != null && !mDialog.isShowing()){
            mDialog.show();
        }
    }

    @Override
    public void onComplete() {
        MyLog.d(TAG,"onComplete");
        closeDialog();
    }

    @Override
    public void onError(Throwable e) {
        try {
            MyLog.d(TAG, "error:" + e.toString());
            String errCode = "";
            String errMsg = "";
            // Example: a SocketTimeoutException gives code "402" with the timeout message, and an
            // exception matching none of the three types gives "-999".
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
            if(mContext != null){
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed before the subclass handler runs.
            closeDialog();
            onHandleError(errCode, errMsg);
        }catch(Exception exception){
            MyLog.info(TAG, exception);
        }
    }

    @Override
    public void onNext(Response<T> response) {
        try {
            // A null response only closes the dialog; neither handler is called.
            if (null != response) {
                if (response.isSuccessful()) {
                    //do onHandleSuccess
                    onHandleSuccess(response.body());
                } else {
                    // A non-2xx reply is logged and toasted when a context is present, and is
                    // always passed to onHandleError with the HTTP status as the code.
                    if(mContext != null){
                        MyLog.info(TAG, "网络错误：" + response.code());
                        Toast.makeText(mContext, "与服务器连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                    closeDialog();
                    onHandleError(String.valueOf(response.code()), "与服务器连接失败，请稍后再试");
                }
            }
            // Runs after either branch; closeDialog checks isShowing, so the repeat on the error
            // path does nothing.
            closeDialog();
        } catch (Exception e) {
            MyLog.info(TAG, e);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        try {
            // Stored first so that the dialog's cancel listener can dispose the request.
            mDisposable = d;
            if(mContext != null){
                // With no network the request is disposed and the method returns before
                // onHandleSubscribe, so the subclass never receives this Disposable.
                if(!Util.checkSystemNetWork(mContext, true)){
                    mDisposable.dispose();
                    closeDialog();
                    return;
                }
                showDialog();
            }

            onHandleSubscribe(d);
        }catch(Exception e){
            MyLog.info(TAG, e);
        }
    }

    public abstract void onHandleSuccess(T data);

    public abstract void onHandleError(String errCode, String errMsg);

    public abstract void onHandleSubscribe(Disposable disposable);

}
