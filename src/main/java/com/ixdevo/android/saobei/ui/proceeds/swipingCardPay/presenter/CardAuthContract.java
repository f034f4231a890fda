package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

/**
 * Card authentication page contract. The presenter uploads photos and submits bank-card details,
 * and the view gets the result URL.
 */
public interface CardAuthContract {

    interface View2 extends BaseView {
        void initView();

        /**
         * errorUrl is the error_url of a successful photo upload response.
         */
        void showBankCardResult(String errorUrl);

        void showIdCardResult(String errorUrl);

        /**
         * CardAuthPresenterImpl calls initData from the manual-review button and loadData from the
         * retry button after a failed bank-card check.
         */
        void initData();

        void loadData();

    }

    interface Presenter extends PageLifecycle {

        /**
         * 提交用户上传的照片
         * @param file 照片
         * @param picId 照片名称
         */
        void uploadPhoto(Context context, Bitmap file, String picId);

        /**
         * 提交四要素信息
         * @param bankCardNo 银行卡号
         * @param realName   真实姓名
         * @param idCard     身份证号
         * @param mobile     手机号
         * @param merchantId 商户ID
         * @param loginName 登录名
         */
        void submitBankCard(Context context, String bankCardNo, String realName, String idCard, String mobile,String merchantId,String loginName);

        /**
         * 提交人工认证信息
         * @param bankCardNo 银行卡号
         * @param realName   真实姓名
         * @param idCard     身份证号
         * @param mobile     手机号
         * @param bankName   开户行名称
         * @param unionBank  联行号
         * @param merchantId 商户ID
         * @param loginName 登录名
         */
        void submitBankCardDetail(Context context, String bankCardNo, String realName, String idCard, String mobile, String bankName, String unionBank,String merchantId,String loginName);


    }
}
