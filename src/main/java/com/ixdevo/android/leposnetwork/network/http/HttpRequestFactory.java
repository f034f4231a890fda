/*
 * Builds and caches Retrofit instances over OkHttp. The static fields hold one shared
 * OkHttpClient.Builder and Retrofit.Builder. createRetrofit builds the cached sRetrofit on its
 * first call and afterwards only swaps the base URL. retrofitReset and
 * setCommonParameterInterceptor put in a fresh client builder, the latter adding
 * ParamsInterceptor, and rebuild. createXMLRetrofit returns a new, uncached instance with its own
 * client and an XML converter; every client shares the one logging interceptor.
 */
package com.ixdevo.android.leposnetwork.network.http;

import com.ixdevo.android.leposnetwork.LeposNetWork;
import com.ixdevo.android.leposnetwork.util.MyLog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * 提供Retrofit的Builder之类的东西
 */
public class HttpRequestFactory {
    private static Retrofit sRetrofit;
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    private static Retrofit.Builder sBuilder = new Retrofit.Builder();
    /**
     * One instance is added to every client, so setLevel on it affects all of them at once.
     */
    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

    /**
     * Evaluated once when the class initializes, so the debug flag must be set on LeposNetWork
     * before this class is first touched; later changes have no effect.
     */
    private static final HttpLoggingInterceptor.Level logLevel = LeposNetWork.getInstance().isDebug() ?
            HttpLoggingInterceptor.Level.BODY
            : HttpLoggingInterceptor.Level.NONE;

    private static final String TAG = "HttpRequestFactory";
    //设置默认超时时间
    private static final int TIME_OUT = 60;

    //用于创建请求的Retrofit
    public static synchronized Retrofit createRetrofit(final String url) {
        //只有debug模式才用信息的拦截器
        logging.setLevel(logLevel);
        try{
            if(sRetrofit == null){
                //防止多个线程同时进入, 需要加直接锁
                synchronized (HttpRequestFactory.class){
                    // HeaderInterceptor is added before logging, so the logged request shows the
                    // User-Agent. Scalars comes before Gson because Retrofit tries converter
                    // factories in order, and Gson accepts any type.
                    sBuilder = new Retrofit.Builder()
                            .client(httpClient.addInterceptor(new HeaderInterceptor())
                                    .addInterceptor(logging)
                                    .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                                    .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                                    .build())
                            .baseUrl(url)
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                    sRetrofit = sBuilder.build();
                }
            } else {
                // Later calls keep the same client, interceptors and converters and replace only
                // the base URL; callers holding an earlier instance keep the old URL.
                sBuilder.baseUrl(url);
                sRetrofit = sBuilder.build();
            }
        } catch (Exception e){
            // A failure, such as a URL rejected by baseUrl, is logged and the previous sRetrofit,
            // possibly null, is returned.
            MyLog.info(TAG, e);
        }
        return sRetrofit;
    }

    /**
     * Each call builds a separate client, so common parameters set through
     * setCommonParameterInterceptor do not apply here. The lock is the same class monitor used by
     * the synchronized methods.
     */
    public static Retrofit createXMLRetrofit(final String url) {
        //只有debug模式才用信息的拦截器
        logging.setLevel(logLevel);
        synchronized (HttpRequestFactory.class){
            return new Retrofit.Builder()
                    .client(new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor())
                            .addInterceptor(logging)
                            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                            .build())
                    .baseUrl(url)
                    .addConverterFactory(SimpleXmlConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
    }

    //重置请求客户端
    public static synchronized void retrofitReset() {
        try{
            // Does nothing until createRetrofit has built an instance.
            if(sRetrofit != null){
                logging.setLevel(logLevel);
                // The fresh builder drops any ParamsInterceptor added earlier, leaving only the
                // header and logging interceptors.
                httpClient = new OkHttpClient.Builder();
                httpClient.addInterceptor(new HeaderInterceptor())
                        .addInterceptor(logging)
                        .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                        .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                        .writeTimeout(TIME_OUT, TimeUnit.SECONDS);
                sBuilder.client(httpClient.build());
                sRetrofit = sBuilder.build();
            }
        } catch (Exception e){
            MyLog.info(TAG, e);
        }
    }

    //给请求加上自定义拦截器
    public static synchronized void setCommonParameterInterceptor(final HashMap<String, String> commonParameterMap) {
        // A null map leaves the client untouched; an empty map still resets and installs an
        // interceptor that passes requests through.
        if(commonParameterMap == null) {
            return;
        }
        try{
            // Resetting first makes repeated calls replace the common parameters instead of
            // stacking interceptors.
            retrofitReset();
            ParamsInterceptor paramsInterceptor = new ParamsInterceptor(commonParameterMap);
            if(httpClient != null){
                // Added after logging, so the logged request does not show these parameters.
                httpClient.addInterceptor(paramsInterceptor);
                if(sBuilder != null){
                    sBuilder.client(httpClient.build());
                    sRetrofit = sBuilder.build();
                }
            }
        }catch (Exception e) {
            MyLog.info(TAG, e);
        }
    }
}
