/*
 * Declares the Retrofit HTTP endpoints the app calls for merchant configuration, feedback,
 * messages, VIP purchase, credit levels, card authentication, SMS verification codes and image
 * upload. Each method sends one request when its Observable is subscribed. @Query arguments become
 * URL query parameters, @Body beans are serialized by the Retrofit converter, and @Headers adds
 * fixed headers such as the text/plain Content-Type and Accept pair. Every return type wraps the
 * parsed bean in retrofit2.Response, so the subscriber also sees the HTTP status and headers.
 * Fixed paths start with a slash, so they resolve against the host of the Retrofit base URL rather
 * than its path.
 */
package com.ixdevo.android.qpayappdo.http.serviceApi;

import com.ixdevo.android.qpayappdo.bean.BankPhoneCheckCodeBean;
import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.ChannelCheckControlBean;
import com.ixdevo.android.qpayappdo.bean.ContactsNotRegBean;
import com.ixdevo.android.qpayappdo.bean.HasNewReplyBean;
import com.ixdevo.android.qpayappdo.bean.HomePageHotNavigationListBean;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.MgcCardAuthBean;
import com.ixdevo.android.qpayappdo.bean.NoticeAndSysNewsBean;
import com.ixdevo.android.qpayappdo.bean.ProblemBean;
import com.ixdevo.android.qpayappdo.bean.ProceedsRecommendOperatorBean;
import com.ixdevo.android.qpayappdo.bean.RespContactsInfoBean;
import com.ixdevo.android.qpayappdo.bean.RespCouponListBean;
import com.ixdevo.android.qpayappdo.bean.RespDoCardAuthBean;
import com.ixdevo.android.qpayappdo.bean.RespQpayConfigBean;
import com.ixdevo.android.qpayappdo.bean.RespT0StartStopTimeBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataLimitBean;
import com.ixdevo.android.qpayappdo.bean.SubmitImgBean;
import com.ixdevo.android.qpayappdo.bean.SuggestionBean;
import com.ixdevo.android.qpayappdo.bean.SuggestionDetialBean;
import com.ixdevo.android.qpayappdo.bean.UploadImgDataBean;
import com.ixdevo.android.qpayappdo.bean.UserTipsBean;
import com.ixdevo.android.qpayappdo.bean.VipInfoBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * With the RxJava 2 call adapter, the Response wrapper means a non-2xx reply still arrives through
 * onNext, with a null body() and the payload in errorBody(); only transport failures such as an
 * unreachable host reach onError. Callers must therefore check isSuccessful() before reading
 * body(). deductPayNotify is the only method whose endpoint is not fixed: its {fullUrl} path
 * parameter is marked encoded = true, so slashes in the supplied string are kept as written, and
 * each caller chooses the whole endpoint.
 */
public interface WebServiceApi {

    // 查询用户的类型及各状态信息
    @GET("/leposweb/fastpay/query_config_data.do")
    @Headers({"Content-Type: text/plain",
            "Accept: text/plain"})
    Observable<Response<RespQpayConfigBean>> queryQpayConfig(@Query("merchant_id") String merchantId);

    /**
     * 查询是否有新回复
     * @param merchantId 商户号
     */
    @GET("/fastpay/app/has_new_reply.do")
    @Headers({"Content-Type: text/plain",
            "Accept: text/plain"})
    Observable<Response<HasNewReplyBean>> hasNewReply(@Query("merchant_id") String merchantId);

    /**
     * 查询意见反馈列表
     * @param merchantId 商户号
     */
    @GET("/fastpay/app/get_suggestion_list.do")
    @Headers({"Content-Type: text/plain",
            "Accept: text/plain"})
    Observable<Response<SuggestionBean>> getSuggestionList(@Query("merchant_id") String merchantId, @Query("source_type") String source_type);

    /**
     * 读取意见反馈详情
     * @param id 意见反馈ID
     * @param merchantId 商户号
     */
    @GET("/fastpay/app/get_suggestion_detail.do")
    @Headers({"Content-Type: text/plain",
            "Accept: text/plain"})
    Observable<Response<SuggestionDetialBean>> getSuggestionDetial(@Query("id") String id, @Query("merchant_id") String merchantId);

    /**
     * 反馈意见
     * @param merchantId 商户号
     * @param suggestion_content 意见内容
     * @param img_url 图片路径
     */
    @GET("/fastpay/app/upload_suggestion.do")
    @Headers({"Content-Type: text/plain",
            "Accept: text/plain"})
    Observable<Response<BaseBean>> submitSuggestion(@Query("merchant_id") String merchantId,
                                           @Query("suggestion_content") String suggestion_content,
                                           @Query("img_url") String img_url,
                                           @Query("source_type") String source_type,
                                           @Query("contact") String contact);


    @GET("/fastpay/app/read_feedback.do")
    @Headers({"Content-Type: text/plain",
            "Accept: text/plain"})

    Observable<Response<BaseBean>> readFeedBack(@Query("id") String id,
                                       @Query("merchant_id") String merchantId);

    /*
     * 获取T+0交易 开始，结束时间
     */
    @GET("/leposweb/t0_manager/getT0TxTime.do")
    Observable<Response<RespT0StartStopTimeBean>> getT0StartStopTime();


    /*
    * 更新用户反馈是否已读
    * 参数：problemId  反馈ID
    * */
    @POST("/fastpay/mgmt/promble/views.do")
    Observable<Response<BaseBean>> submitProblemReaded(@Query("problemId") String problemId);


    /*
     * 获取热门导航列表
     * 参数：merchant_id 商户号
     *      app_version  版本号
     */
    @POST("/fastpay/mgmt/hot_recommends/query.do")
    Observable<Response<CommonRespBean<ProceedsRecommendOperatorBean>>> getHotNavigationList(@Query("merchant_id") String merchant_id, @Query("app_version") String app_version);

    /*
     * 获取问题列表
     */
    @POST("/fastpay/mgmt/promble/query.do")
    Observable<Response<CommonRespBean<ProblemBean>>> getProblemList();


    /*
     * 查看消息
     * 参数：merchant_id 商户号
     *      apptype  应用类型
     *      ostype  系统类型
     */
    @GET("/leposweb/activity/msg_list.do")
    @Headers({"Content-Type: text/plain",
            "Accept: text/plain"})
    Observable<Response<NoticeAndSysNewsBean>> queryNoticeAndMsg(@Query("merchant_id") String merchantId, @Query("apptype") String apptype, @Query("ostype") String ostype);


    /*
     * 修改私信/系统消息/活动公告信息已读
     * 参数：
     * merchant_id  商户号
     * msgtype  消息类型
     * msgid  消息ID
     */
    @GET("/leposweb/activity/msg_readed.do")
    @Headers({"content-type: text/plain",
            "Accept: text/plain"})
    Observable<Response<NoticeAndSysNewsBean>> uploadNoticeAndMsgReadStatus(@Query("merchant_id") String merchantId, @Query("msgtype") String msgtype, @Query("msgid") String msgid);


    /*
     * 获取设备是否需要绑定登录
     * 参数：username     手机号
     *      FComeFromMer  来源商户号
     *      identity  识别码
     *      channel  渠道
     */
    @GET("/leposweb/wxSaobeiBind/saoBeiApploginCheck.do")
    Observable<Response<CommonRespBean>> checkSaobeiAppLogin(@Query("username") String username, @Query("FComeFromMer") String FComeFromMer,
                                                    @Query("identity") String identity, @Query("channel") String channel);


    /**
     * 商户上传二维码广告访问/下载/分享次数
     * @param identity 识别码
     * @param channel 渠道
     * @param type 1--下载，2--分享扫码，3--分享完成，4-直接扫码
     * @param merchantId 商户号
     * @param amount 金额
     * @param ts 加密因子
     */
    @GET("/leposweb/adv/ad_app_count.do")
    Observable<Response<String>> uploadApkChannel(@Query("identity") String identity, @Query("channel") String channel,
                                               @Query("type") String type, @Query("merchantId") String merchantId, @Query("amount") String amount,
                                               @Query("ts") String ts);

    /**
     * 商户消息 - 用户信息补全查询
     */
    @POST("/fastpay/merch_info/not_reg/query.do")
    Observable<Response<CommonRespBean<ContactsNotRegBean>>> queryContactsNotReg(@Query("merchant_id") String merchant_id, @Body RespContactsInfoBean respContactsInfoBean);

    /**
     * 商户消息 - 用户信息补全 - 同意上传信息
     */
    @POST("/fastpay/merch_info/agree/send_sms.do")
    Observable<Response<BaseBean>>  agreeContactsShare(@Query("merchant_id") String merchant_id, @Query("agree_send_sms") String agree_send_sms);

    /**
     * 商户消息 - Vip专区 - 会员信息
     */
    @POST("/fastpay/collectMoney/vipInfo.do")
    Observable<Response<CommonRespBean<VipInfoBean>>>  getMerchantVipInfo(@Query("merchant_id") String merchant_id);

    /**
     * 立即购买会员
     */
    @POST("/fastpay/collectMoney/select_buy_vip.do")
    Observable<Response<BaseBean>>  notifyVipPayDo(@Query("merchant_id") String merchant_id, @Query("order_id") String order_id, @Query("buy_type") String buy_type);

    /**
     * 催款未支付，商家取消购买会员
     */
    @POST("/fastpay/collectMoney/update_select_status.do")
    Observable<Response<BaseBean>> notifyVipPayCancel(@Query("merchant_id") String merchant_id, @Query("order_id") String order_id, @Query("select_status") String select_status);


    /**
     * 代扣费用计算 - 前置支付请求
     */
    @Headers({"Content-Type: text/plain",
            "Accept: text/plain"})
    @POST("{fullUrl}")
    Observable<Response<BaseBean>> deductPayNotify(@Path(value = "fullUrl", encoded = true) String fullUrl,
                                         @Query("FOrderId") String merchant_id,
                                         @Query("payStatus") String payStatus);


    /**
     * 查询优惠券列表
     */
    @POST("/fastpay/voucher/query_voucher.do")
     Observable<Response<CommonRespBean<RespCouponListBean>>>  queryCouponList(@Query("merchant_id") String merchant_id);


    /**
     * 获取我的信用（查询所有信息）
     */
    @GET("/fastpay/level/query_all_data.do")
    Observable<Response<ResponseMerchantDataLimitBean>> queryMerchentData(@Query("merchant_id") String merchantId);


    /*
     * 提交审核，获取当前审核状态，供后续操作
     *                  参数：
     * merchantId  merchant_id: 商户号
     * requestLevel    request_level: 请求申请的等级 6000，6001，6002.
     */
    @Headers({"Content-Type: text/plain",
            "Accept: text/plain"})
    @GET("/leposweb/level/submint_to_check.do")
    Observable<Response<ResponseMerchantDataLimitBean>> submitAuditCmd(@Query("merchant_id") String merchantId,
                                                              @Query("request_level") String requestLevel);

    /**
     * 提交商户信息
     * merchant_id   商户号
     * company_id    分公司id
     * operator_id   操作员id
     * name  商户名字
     * identity_id  身份证
     * identity_photo_front 用户身份证正面 base64编码
     * identity_photo_backend 用户身份证反面 base64编码
     * identity_photo_hand  用户手持身份证照片 base64编码
     * id_card_start_time  证件有效起始时间
     * id_card_end_time   证件有效结束时间
     * if_forever_cards 是否是永久有效该字段有值时，id_card_end_time参数可以不用传递
     * base64参数只有在第一次上传或修改时才需要传，无修改不传
     */
    @Headers({"Content-Type: application/json",
            "Accept: text/plain"})
    @POST("/leposweb/level/submint_apply_data.do")
    Observable<Response<ResponseMerchantDataBean>>  submitMerchentData(@Body MerchantDataBean merchantDataBean);


    /**
     * 提交商户照片资料
     * merchant_id            商户号
     * company_id             分公司id
     * operator_id            操作员id
     * province               用户身份证所在省
     * city                   用户身份证所在市
     * area                   用户身份证所在区县
     * address                用户身份证地址
     * shop_name              店铺名称
     * shop_photo_front       店铺门面照
     * shop_photo_business    营业执照
     * shop_photo_inside      店铺内部照
     * shop_photo_header      老板头像照
     */
    @Headers({"Content-Type: application/json",
            "Accept: text/plain"})
    @POST("/leposweb/level/submint_apply_photo.do")
    Observable<Response<ResponseMerchantDataBean>>  submitMerchentPic(@Body MerchantDataBean merchantDataBean);


    /*
     * 无磁卡四要素认证
     *                  参数：
     * merchantid  : 商户号
     * name      :用户姓名
     * mobile    :银行预留手机号
     * cardid    :银行卡号
     * identityid :身份证号码
     * businesstype:业务类型 0--储蓄卡无磁卡支付 1--信用卡无磁卡支付 2--信用卡还款
     */
    @Headers({"Content-Type: text/plain",
            "Accept: text/plain"})
    @GET("/leposweb/level/submit_four_factor_authentication.do")
    Observable<Response<RespDoCardAuthBean>> submitMgcCardAuth4Factor(@Query("merchantid") String merchantid,
                                                             @Query("name") String name,
                                                             @Query("mobile") String mobile,
                                                             @Query("cardid") String cardid,
                                                             @Query("identityid") String identityid,
                                                             @Query("businesstype") String businesstype);


    /*
     * 无磁卡人工审核认证
     *                  参数：
     * merchantid  : 商户号
     * name      :用户姓名
     * mobile    :银行预留手机号
     * cardid    :银行卡号
     * identityid :身份证号码
     * businesstype:业务类型 0--储蓄卡无磁卡支付 1--信用卡无磁卡支付 2--信用卡还款
     * bankcard_front_photo    银行卡正面照
     * idcard_hand_photo    持卡图片
     */
    @Headers({"Content-Type: text/plain",
            "Accept: text/plain"})
    @GET("/leposweb/level/submit_artificial_authentication.do")
    Observable<Response<RespDoCardAuthBean>> submitMgcCardAuthManualAudit(@Query("merchantid") String merchantid,
                                                             @Query("name") String name,
                                                             @Query("mobile") String mobile,
                                                             @Query("cardid") String cardid,
                                                             @Query("identityid") String identityid,
                                                             @Query("businesstype") String businesstype,
                                                             @Query("bankcard_front_photo") String bankcard_front_photo,
                                                             @Query("idcard_hand_photo") String    idcard_hand_photo);


    /*
     * 磁卡认证
     *                  参数：
     * merchantid  merchant_id商户号
     *
     *
     * name  name 真实姓名
     * identityid  identity_id身份证号码
     * bankcard       bank_photo银行卡照
     * idcard_photo_front    idcard_photo_front身份证正面照
     * idcard_photo_backend    idcard_photo_backend身份证反面照
     * idcard_hand_photo     idcard_hand_photo手持身份证照
     *
     * id_card_start_time 身份证开始生效时间
     * id_card_end_time   身份证结束时间
     * id_card_forever    身份证是否长期有效 0--不是  1--是
     *
     * bankcardType 卡类型 0--储蓄卡 1--信用卡
     * cardid 银行卡号
     * bankname 开户银行
     * ifProve  验证方式
     */
    @Headers({"Content-Type: application/json",
              "Accept: text/plain"})
    @POST("/leposweb/level/submit_magnetic_authentication_photo.do")
    Observable<Response<RespDoCardAuthBean>> submitMagneticAuthPicData(@Body MgcCardAuthBean mgcCardAuthBean);

    /*
     * 意见反馈提交图片
     * 参数：
     *  int:category    反馈类型
     *  int:source_type     反馈来源
     *  string:merchant_id  提交的商户号
     *  int:is_evaluate     是否评价
     *  string:name     真实姓名
     *  string:identity_id 身份证号码
     *  String:bank_photo    银行卡照
     *  String:idcard_photo_front   身份证正面照
     *  String:idcard_photo_backend 身份证反面照
     *  String:idcard_hand_photo 手持身份证照
     *  string:contact      用户联系方式
     */
    @Headers({"Content-Type: application/json",
            "Accept: text/plain"})
    @POST("/leposweb/app/upload_img.do")
    Observable<Response<SubmitImgBean>> submitFeedBackPicData(@Body MgcCardAuthBean mgcCardAuthBean);


    /**
     * 快捷消息 — 获取首页热门导航列表
     */
    @GET("/fastpay/quick_pay_task/list_navigation.do")
    Observable<Response<CommonRespBean<HomePageHotNavigationListBean>>> getHomePageHotNavigation(@Query("merchant_id") String merchant_id);


    /**
     * 快捷消息  -- 判断支付渠道状态
     *  word   提示文字，当字段为空时表示所有都正常
     *  deposit_status     1--可使用储蓄卡 2--不可用储蓄卡 3--储蓄卡通道检测 4--储蓄卡通道检测异常
     *  credit_status      1--可使用信用卡 2--不可用信用卡 3--信用卡通道检测 4--信用卡通道检测异常
     *  noCard_payment     1--可使用无卡 2--不可用储蓄无卡 3--储蓄无卡通道检测 4--储蓄无卡通道检测异常
     *                     5--可使用信用无卡 6--不可用信用无卡 7--信用无卡通道检测 8--信用无卡通道检测异常
     */
    @POST("/fastpay/mgmt/check_status/query.do")
    Observable<Response<CommonRespBean<ChannelCheckControlBean>>> channelCheckControl(@Query("app_version") String app_version,
                                                                             @Query("app_type") String app_type, @Query("channel_id") String channel_id);


    /**
     * 查询用户提示四条消息
     */
    @GET("/fastpay/tips/query_tips.do")
    Observable<Response<CommonRespBean<UserTipsBean>>> getUserTips(@Query("merchant_id") String merchant_id);


    /**
     * 获取短信验证码
     */
    @Headers({"Content-Type: application/json",
            "Accept: text/plain"})
    @POST("/leposweb/level/get_check_code.do")
    Observable<Response<BankPhoneCheckCodeBean>> sendVerifyCode(@Query("merchantid") String merchantid, @Query("fmobile") String fmobile);


    /**
     * 检查短信验证码是否正确
     */
    @Headers({"Content-Type: application/json",
            "Accept: text/plain"})
    @POST("/leposweb/level/check_check_code.do")
    Observable<Response<BankPhoneCheckCodeBean>> checkVerifyCode(@Query("mobilevalidcode") String mobilevalidcode, @Query("fmobile") String fmobile);

    /**
     * 检查用户名是否已注册
     */
    @GET("/fastpay/home/check_user_name.do")
    Observable<Response<BaseBean>> checkUserName(@Query("username") String username);

    /**
     * 扣款接口
     */
    @POST("/fastpay/credit_payment/initiate_repayment.do")
    Observable<Response<BaseBean>> initiateRepayment(@Query("order_id") String order_id, @Query("merchant_id") String merchant_id, @Query("type") String type);

    /**
     * T+0自动赎回状态
     */

    @POST("/fastpay/features/automatic/renewal.do")
    Observable<Response<BaseBean>> notifyRenewal(@Query("renewal") String renewal , @Query("merchantId") String merchantId);

    @POST("/leposweb/upload/upload_base64.do")
    Observable<Response<CommonRespBean<String>>> commonUploadPic(@Body UploadImgDataBean uploadImgBean);
}
