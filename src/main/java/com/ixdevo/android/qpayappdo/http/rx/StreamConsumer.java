/*
 * Extends BaseConsumer for String bodies: a successful body is decoded by LeposPackageDecode into
 * the class bound to T and passed to onSuccess, and errors are toasted as code and message.
 */
package com.ixdevo.android.qpayappdo.http.rx;

import android.content.Context;
import android.widget.Toast;

import com.ixdevo.android.leposnetwork.util.MyLog;
import com.ixdevo.android.qpayappdo.codec.LeposPackageDecode;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class StreamConsumer<T> extends BaseConsumer<String> {
    private Class<T> classOfT;
    private Context mContext;

    public StreamConsumer(Context context) {
        // T is read from the generic superclass, so only a subclass that binds T to a concrete
        // class works, such as new StreamConsumer<Foo>(ctx){...}; a type variable there makes the
        // cast throw.
        Type superclass = getClass().getGenericSuperclass();
        classOfT = (Class<T>) ((ParameterizedType)superclass).getActualTypeArguments()[0];
        this.mContext = context;
    }

    @Override
    public void onHandleSuccess(String data) {
        onSuccess(LeposPackageDecode.decode().decodeLeposStrResult(classOfT, data));
    }

    @Override
    public void onHandleError(String errCode, String errMsg) {
        try {
            Toast.makeText(mContext,"错误：" + errCode + "；" + errMsg,
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            MyLog.info(e);
        }
    }

    public abstract void onSuccess(T data);
}
