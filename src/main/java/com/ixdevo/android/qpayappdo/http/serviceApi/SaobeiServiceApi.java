/*
 * Declares endpoints that return retrofit2.Call instead of Observable, so each caller must execute
 * or enqueue the call itself and none of the Rx observers apply; the response body comes back
 * already converted into the declared bean type.
 */
package com.ixdevo.android.qpayappdo.http.serviceApi;

import com.ixdevo.android.qpayappdo.bean.BankPhoneCheckCodeBean;
import com.ixdevo.android.qpayappdo.bean.FaceLogBean;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.NoticeAndSysNewsBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataLimitBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SaobeiServiceApi {

    /**
     * The JSON Content-Type header is sent even though this call and the next two carry only query
     * parameters.
     */
    @Headers({"Content-Type: application/json","Accept: text/plain"})
    @POST("/leposweb/level/check_check_code.do")
    Call<BankPhoneCheckCodeBean> checkVerifyCode(@Query("mobilevalidcode") String mobilevalidcode, @Query("fmobile") String fmobile);

    @Headers({"Content-Type: application/json","Accept: text/plain"})
    @POST("/leposweb/level/get_check_code.do")
    Call<BankPhoneCheckCodeBean> sendVerifyCode(@Query("merchantid") String merchantid, @Query("fmobile") String fmobile);

    @Headers({"Content-Type: application/json","Accept: text/plain"})
    @POST("/leposweb/level/submit_recognize.do")
    Call<ResponseMerchantDataLimitBean> submitMerchFaceRecognize(@Query("merchant_id") String merchant_id, @Query("invokeSource") String invokeSource);

    /**
     * The merchant id goes in the query string and the face log bean in the serialized body.
     */
    @Headers({"Content-Type: application/json","Accept: text/plain"})
    @POST("/leposweb/level/face_auto_check.do")
    Call<ResponseMerchantDataLimitBean> submitMerchFaceAudit(@Query("merchant_id") String merchant_id, @Body FaceLogBean faceLogBean);

    /**
     * Only the serialized bean is sent; there are no query parameters.
     */
    @Headers({"Content-Type: application/json","Accept: text/plain"})
    @POST("/leposweb/level/submint_apply_photo.do")
    Call<ResponseMerchantDataBean> submitMerchentPic(@Body MerchantDataBean merchantDataBean);

    /**
     * The query keys msgtype and msgid are what the server sees; the Java parameter names play no
     * part in the request.
     */
    @GET("/leposweb/activity/msg_readed.do")
    @Headers({"Content-Type: text/plain","Accept: text/plain"})
    Call<NoticeAndSysNewsBean> uploadNoticeAndMsgReadStatus(@Query("merchant_id") String merchant_id, @Query("msgtype") String mag_type,
                                                            @Query("msgid") String mag_id);
}
