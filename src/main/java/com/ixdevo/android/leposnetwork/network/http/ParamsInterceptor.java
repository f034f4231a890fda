/*
 * Adds one map of common parameters to outgoing requests. GET and POST requests get them as URL
 * query parameters. Other methods with a form body get a rebuilt form with the common fields
 * first, then the original ones; anything else goes out unchanged.
 */
package com.ixdevo.android.leposnetwork.network.http;

import com.ixdevo.android.leposnetwork.util.MyLog;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * retrofit 的参数拦截器
 * 用于给每一个请求参数都有通用参数
 */
public class ParamsInterceptor implements Interceptor {
    private HashMap<String, String> params;

    public ParamsInterceptor(HashMap<String, String> paramMap)
    {
        super();
        // Keeps the caller's map itself, so later changes to it show up in later requests.
        params = paramMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try{
            if(params != null && !params.isEmpty()){
                Request.Builder requestBuilder = request.newBuilder();
                // POST is handled like GET: the parameters go into the query string and the body
                // is left as is.
                if("GET".equalsIgnoreCase(request.method()) || "POST".equalsIgnoreCase(request.method())){
                    HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
                    //遍历参数，添加参数
                    for(String key : params.keySet()){
                        // addQueryParameter appends, so a key already in the URL appears twice;
                        // /api?a=1 with {token=t} becomes /api?a=1&token=t.
                        httpUrlBuilder.addQueryParameter(key, params.get(key));
                    }
                    requestBuilder.url(httpUrlBuilder.build());
                } else if(request.body() instanceof FormBody) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    for(String key : params.keySet()){
                        formBuilder.add(key, params.get(key));
                    }

                    FormBody formBody = (FormBody) request.body();
                    int bodySize = formBody.size();
                    for(int i = 0; i < bodySize; i++){
                        formBuilder.add(formBody.name(i), formBody.value(i));
                    }
                    requestBuilder.method(request.method(), formBuilder.build());
                }
                request = requestBuilder.build();
            }
        }catch (Exception e) {
            MyLog.info("ParamsInterceptor", e);
        }

        // Sends the rebuilt request, or the original one when there are no parameters or after a logged exception.
        return chain.proceed(request);
    }
}
