package com.ixdevo.android.saobei.ui.qcard.presenter;

import com.ixdevo.android.qpayappdo.bean.BankBranchInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardApplyBankCardInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardQueryBankNameBean;
import com.ixdevo.android.qpayappdo.bean.QCardSubmitMobileRespBean;
import com.ixdevo.android.qpayappdo.bean.QCardSupportBankBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.Response;

/**
 * Description: P2P 数据源
 */

public interface QCardRemoteDataSource {

    /**
     * 查询qCard的基本信息
     */
    Observable<Response<CommonRespBean<QCardBaseInfoBean>>> queryBaseInfo();

    /**
     * 查询银行分行行号
     * @param bankCode
     * @param cityNo
     */
    Observable<Response<CommonRespBean<ArrayList<BankBranchInfoBean>>>> queryBankBranch(String bankCode, String cityNo);

    /**
     * 查询支持的银行列表
     */
    Observable<Response<CommonRespBean<ArrayList<QCardSupportBankBean>>>> getSupportBankList();

    /**
     * 查询银行名称
     *
     * @param bankCardNo 银行卡号
     */
    Observable<Response<CommonRespBean<QCardQueryBankNameBean>>> querySupportBank(String bankCardNo);

    /**
     * 保存银行卡信息
     *
     * @param bean {@linkplain QCardApplyBankCardInfoBean}
     * @return {@link QCardBaseInfoBean}
     */
    Observable<Response<CommonRespBean<QCardBaseInfoBean>>> saveBankCardInfo(QCardApplyBankCardInfoBean bean);


    /**
     * 提交手机号
     * @param mobile 手机号
     * @return {@link QCardSubmitMobileRespBean}
     */
    Observable<Response<CommonRespBean<QCardSubmitMobileRespBean>>> submitMobile(String mobile);
}
