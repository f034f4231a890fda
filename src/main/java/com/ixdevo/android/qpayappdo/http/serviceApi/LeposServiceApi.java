/*
 * Declares the Retrofit endpoints of the proxy CGI and web services as Observables of Response, so
 * callers get the HTTP status and can use BaseObserver subclasses. The String-returning calls fit
 * StreamObserver, which decodes the body itself. Paths begin with a slash, so Retrofit resolves
 * them against the host of the base URL and drops any path the base URL has. The card check and
 * the coupon list take every value as a query parameter.
 */
package com.ixdevo.android.qpayappdo.http.serviceApi;

import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.DownLoadApkRootBean;
import com.ixdevo.android.qpayappdo.bean.RespQpayCouponBean;
import com.ixdevo.android.qpayappdo.bean.RespSwipeCardCheckBean;

import io.reactivex.Observable;

import org.apache.http.entity.ByteArrayEntity;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LeposServiceApi {

    /**
     * encoded = true puts p into the URL as given, so the caller must percent-encode it
     * beforehand.
     */
    @GET("/cgi-bin/lepos_login_proxy.cgi")
    Observable<Response<String>> doLeposLogin(@Query(value = "p", encoded = true) String p);

    @GET("/cgi-bin/lepos_proxy.cgi")
    Observable<Response<String>> doLeposService(@Query(value = "p", encoded = true) String p);

    /**
     * Sends the entity as the request body to the same path the GET calls use; the fixed headers
     * declare JSON and ask for plain text.
     */
    @Headers({"Content-Type: application/json","Accept: text/plain"})
    @POST("/cgi-bin/lepos_proxy.cgi")
    Observable<Response<String>> doLeposPayPost(@Body ByteArrayEntity report);

    /**
     * Same path as doLeposService, but without encoded, so Retrofit percent-encodes p itself.
     */
    @GET("/cgi-bin/lepos_proxy.cgi")
    Observable<Response<String>> doLeposPay(@Query("p") String p);

//region 升级 && 版本更新
    /**
     * 用于下载apk
     */
    @GET("/cgi-bin/downloadxml.cgi")
    @Headers({"Content-Type: application/xml","Accept: text/plain"})
    Observable<Response<DownLoadApkRootBean>> getDownloadApkUrl();
//endregion

    @GET("/cgi-bin/check_card_certification.cgi")
    Observable<Response<RespSwipeCardCheckBean>> doSwipeCardCheck(@Query("merchantID") String merchantID
            , @Query("orderID") String orderID, @Query("amount") String amount
            , @Query("iccard_flag") String iccard_flag, @Query("t0") int t0
            , @Query("pinpadID") String pinpadID, @Query("track2") String track2
            , @Query("diffuseFactor") String diffuseFactor, @Query("track3") String track3
            , @Query("deviceType") String deviceType, @Query("encryptType") int encryptType, @Query("appType") String appType);

    /**
     * Although this is a POST, every value, including name and idNo, goes in the query string and
     * no body is sent.
     */
    @POST("/leposweb/level/submit_idcardrecognize_log.do")
    Observable<Response<BaseBean>> submitIdcardRecognizeLog(@Query("merchant_id") String merchantId,
                                                     @Query("channel_id") String channelId,
                                                     @Query("app_type") String appType,
                                                     @Query("business_type") String businessType,
                                                     @Query("result") String result,
                                                     @Query("remark") String remark,
                                                     @Query("name") String name,
                                                     @Query("sex") String sex,
                                                     @Query("nation") String nation,
                                                     @Query("year") String year,
                                                     @Query("month") String month,
                                                     @Query("day") String day,
                                                     @Query("address") String address,
                                                     @Query("idNo") String idNo);

    /**
     * 拉取Qpay代金券列表
     */
    @GET("/leposweb/fastpay/get_voucher_list.do")
    @Headers({"Content-Type: text/plain","Accept: text/plain"})
    Observable<Response<RespQpayCouponBean>> loadQpayCoupon(@Query("merchant_id") String merchant_id,
                                                   @Query("platform") String platform);
}
