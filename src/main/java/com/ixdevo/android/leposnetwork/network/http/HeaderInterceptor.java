/*
 * Adds a User-Agent header built from the device model and Android version to each request before
 * passing it on down the chain, logging any failure.
 */
package com.ixdevo.android.leposnetwork.network.http;

import android.os.Build;

import com.ixdevo.android.leposnetwork.util.MyLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * http header相关的拦截器
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        try {
            // For model X on SDK 29, release 10, this yields " Android_10033_211002_X:29:10", with
            // the leading space.
            String userAgent = " Android_10033_211002_" + android.os.Build.MODEL + ":" + android.os.Build.VERSION.SDK_INT + ":" + android.os.Build.VERSION.RELEASE;

            Request originalRequest = chain.request();
            // addHeader appends, so a User-Agent already on the request stays alongside this
            // value.
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .addHeader("User-Agent", userAgent)
                    .method(originalRequest.method(), originalRequest.body())
                    .build();

            return chain.proceed(requestWithUserAgent);
        } catch (IOException e) {
            // I/O errors are rethrown so OkHttp reports them to the caller as usual.
            MyLog.info(e);
            throw e;
        } catch (Exception e) {
            MyLog.info(e);
        }
        // Reached when any exception other than an I/O error was logged; the caller then gets
        // null as the response.
        return null;
    }
}
