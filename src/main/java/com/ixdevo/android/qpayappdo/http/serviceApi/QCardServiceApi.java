/*
 * Declares the Retrofit endpoints of a card application flow. Most replies are wrapped in
 * CommonRespBean inside a Response, so callers see both the HTTP status and the service's own
 * envelope. Requests carry their data in one of three ways: a serialized @Body, a form body, or
 * query parameters on a POST.
 */
package com.ixdevo.android.qpayappdo.http.serviceApi;

import com.ixdevo.android.qpayappdo.bean.BankBranchInfoBean;
import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardMerchantInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardQueryBankNameBean;
import com.ixdevo.android.qpayappdo.bean.QCardSubmitMobileRespBean;
import com.ixdevo.android.qpayappdo.bean.QCardSupportBankBean;
import com.ixdevo.android.qpayappdo.bean.UploadImgDataBean;
import com.ixdevo.android.qpayappdo.bean.UploadImgTokenBean;
import com.ixdevo.android.qpayappdo.bean.UploadImgUrlBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface QCardServiceApi {

    /**
     * The bean is serialized into the request body by whichever converter the Retrofit instance
     * has.
     */
    @POST("/acme-fastloan/qcard/recordMerchantsInfo.do")
    Observable<Response<CommonRespBean<QCardBaseInfoBean>>> submitMerchantInfo(@Body QCardMerchantInfoBean param);

    @GET("/acme-fastloan/commons/query_bank_branch.do")
    Observable<Response<CommonRespBean<ArrayList<BankBranchInfoBean>>>> queryBankBranch(@Query("bankCode") String bankCode, @Query("cityCode") String cityCode);

    /**
     * A POST with no parameters and no body.
     */
    @POST("/acme-fastloan/loan/getUplodeImgToken.do")
    Observable<Response<CommonRespBean<UploadImgTokenBean>>> getUplodeImgToken();

    @POST("/leposweb/app/loan_upload_img.do")
    Observable<Response<CommonRespBean<UploadImgUrlBean>>> uploadImg(@Body UploadImgDataBean param);

    /**
     * The value travels in the query string; the POST has no body.
     */
    @POST("/acme-fastloan/qcard/saveIdCard.do")
    Observable<Response<CommonRespBean<QCardBaseInfoBean>>> saveLoanImgUrl(@Query("handPath") String handPath);

    @FormUrlEncoded
    @POST("/acme-fastloan/qcard/saveBankCard.do")
    Observable<Response<CommonRespBean<QCardBaseInfoBean>>> saveBankCardInfo(@Field("accountNo") String accountNo, @Field("bankCode") String bankCode, @Field("bankName") String bankName, @Field("branchCode") String branchCode, @Field("mobile") String mobile, @Field("type") String type);

    @POST("/acme-fastloan/qcard/bankLoanApproval.do")
    Observable<Response<CommonRespBean<QCardBaseInfoBean>>> doBankLoadApproval();

    @POST("/acme-fastloan/qcard/submitMobile.do")
    Observable<Response<CommonRespBean<QCardSubmitMobileRespBean>>> submitMobile(@Query("mobile") String mobile);

    /**
     * The list arrives as an ArrayList inside the envelope's generic slot.
     */
    @GET("/acme-fastloan/commons/get_withhold_bank.do")
    Observable<Response<CommonRespBean<ArrayList<QCardSupportBankBean>>>> getSupportBankList();

    @GET("/acme-fastloan/commons/query_support_bank.do")
    Observable<Response<CommonRespBean<QCardQueryBankNameBean>>> querySupportBank(@Query("cardBin") String cardBin);

    @GET("/acme-fastloan/qcard/queryBaseInfo.do")
    Observable<Response<CommonRespBean<QCardBaseInfoBean>>> queryBaseInfo();

    /**
     * Returns a bare BaseBean, not the CommonRespBean envelope used above, and its path lies under
     * a different root.
     */
    @POST("/fastpay/quick_card/recieve_crawling_status.do")
    Observable<Response<BaseBean>> recieveCrawlingStatus(@Query("status") String status, @Query("type") String type, @Query("merchantId") String merchantId);

}
