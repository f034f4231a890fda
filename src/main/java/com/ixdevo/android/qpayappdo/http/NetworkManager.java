/*
 * Creates Retrofit service proxies from HttpRequestFactory for a base URL.
 */
package com.ixdevo.android.qpayappdo.http;

import android.text.TextUtils;

import com.ixdevo.android.leposnetwork.network.http.HttpRequestFactory;
import com.ixdevo.android.qpayappdo.http.serviceApi.SaobeiServiceApi;

public class NetworkManager {

    public static <S> S createService(Class<S> serviceClass, String url) {
        // A null or empty url falls back to ServerHost.WEB_HOST, which also honours its
        // system-property override.
        String baseUrl = TextUtils.isEmpty(url) ? ServerHost.WEB_HOST.getHost() : url;
        return HttpRequestFactory.createRetrofit(baseUrl).create(serviceClass);
    }

    public static <S> S createXMLService(Class<S> serviceClass, String url) {
        String baseUrl = TextUtils.isEmpty(url) ? ServerHost.WEB_HOST.getHost() : url;
        return HttpRequestFactory.createXMLRetrofit(baseUrl).create(serviceClass);
    }

    /**
     * Unlike createService, this method passes an empty url through unchanged; the lock stops two
     * threads from creating the service at the same time.
     */
    public static SaobeiServiceApi getApi(String url) {
        synchronized (NetworkManager.class) {
            return HttpRequestFactory.createRetrofit(url).create(SaobeiServiceApi.class);
        }
    }
}
