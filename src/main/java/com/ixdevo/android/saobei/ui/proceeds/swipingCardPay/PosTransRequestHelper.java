/*
 * Static helpers that prepare a POS consume request and the amounts and JSON that go with it.
 * fillUserInfo and fillCardInfo write into the given PosConsumeReqBean and return the same
 * instance, so they can be chained. Their values come from SharedPreferences, the location
 * singleton and the card track model. calcLimitAmount and isCommissionProfitable work on integer
 * amount strings with rates taken from BaseApplication and GlobalDataHolder, and the two JSON
 * builders serialize a one-element VipPayOperateBean list with Gson. The class holds no state.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdevo.android.pos.util.TerminalInfo;
import com.ixdevo.android.pos.constant.AppPosTransType;
import com.ixdevo.android.pos.device.CardTrackDataModel;
import com.ixdevo.android.qpayappdo.bean.MyVipCommissionBean;
import com.ixdevo.android.qpayappdo.bean.PosConsumeReqBean;
import com.ixdevo.android.qpayappdo.bean.VipPayOperateBean;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.location.LocationUtil;

import java.util.ArrayList;

/**
 * Pos trans request helper
 * 封装Pos机交易需要提交的方法
 */
public class PosTransRequestHelper {

    /**
     * 设置User Info -> 用户基本信息
     *
     * @param requestBean 配置的 bean 文件
     * @param type 交易类型
     * @param userName 主要交易账户名
     * @param merchantId 主要交易商家
     *
     * @return 返回交易的Bean文件
     */
    public static PosConsumeReqBean fillUserInfo(PosConsumeReqBean requestBean, AppPosTransType type, String userName, String merchantId){
        // Stays null for NORMAL, so the real merchant id is cleared on that path and set from
        // preferences only on DEDUCT.
        String realMerchantId = null;

        if(type == AppPosTransType.NORMAL){
            requestBean.setUserName(userName);
            requestBean.setMerchantID(merchantId);

            requestBean.setRealUserName(null);
        } else if(type == AppPosTransType.DEDUCT) {
            requestBean.setUserName(userName);
            requestBean.setMerchantID(merchantId);

            Context tempContext = BaseApplication.getInstance().getApplicationContext();

            realMerchantId = SharedPreferencesUtil.getString(tempContext, "merchantId", "");
            requestBean.setRealUserName(SharedPreferencesUtil.getString(tempContext, "userLoginName", ""));
        } else {
            // A null type matches neither comparison and also ends up here.
            throw new IllegalStateException("pos trade type Illegal， AppPosTransType = " + type);
        }

        requestBean.setRealMerchantID(realMerchantId);

        return requestBean;
    }

    /**
     * 设置card info -> 银行卡信息
     *
     * @param requestBean 配置的 bean 文件
     * @param cardTrackDataModel 使用信用卡操作数据
     *
     * @return 返回交易的bean文件
     */
    public static PosConsumeReqBean fillCardInfo(PosConsumeReqBean requestBean, CardTrackDataModel cardTrackDataModel) {
        Context applicationContext = BaseApplication.getInstance().getApplicationContext();

        // These fields are written before the null check on the track model, so a bean passed with
        // null card data is already partly filled when the exception is thrown.
        requestBean.setUserSessionID(SharedPreferencesUtil.getString(applicationContext, "sessionId", ""));
        requestBean.setMobileID(Util.getMobileNumber(applicationContext));

        requestBean.setLongitude(LocationUtil.getInstance().getLongitude());
        requestBean.setLatitude(LocationUtil.getInstance().getLatitude());
        requestBean.setHost(SharedPreferencesUtil.getString(applicationContext, "payHost", ""));
        requestBean.setPort(SharedPreferencesUtil.getInt(applicationContext, "payPoint", -1));

        requestBean.setTerminalInfo(null);
        requestBean.setOrgonCode(null);

        if(cardTrackDataModel != null) {
            requestBean.setCmd(1);

            requestBean.setPinpadID(cardTrackDataModel.getPinPadID());

            requestBean.setCard(cardTrackDataModel.getPanNo());
            requestBean.setTrack2(cardTrackDataModel.getTrack2Data());
            requestBean.setTrack3(cardTrackDataModel.getTrack3Data());
            requestBean.setCardSerialNo(cardTrackDataModel.getIcSerialNo());
            requestBean.setIcInfo(cardTrackDataModel.getIcF55Data());
            requestBean.setDiffuseFactor(cardTrackDataModel.getTrackRandom());
            requestBean.setPin(cardTrackDataModel.getPinBlock());
            // Integer.parseInt throws NumberFormatException if the model's encrypt type is not a
            // numeric string.
            requestBean.setEncryptType(Integer.parseInt(cardTrackDataModel.getEncryptType()));
            requestBean.setDeviceType(cardTrackDataModel.getDeviceType());

            // The input type combines the card's IC mode with the PIN input mode that TerminalInfo
            // derives from the PIN block.
            requestBean.setInputType(cardTrackDataModel.getIcFlag().getIcMode() + TerminalInfo.getPinInputMode(cardTrackDataModel.getPinBlock()));

            requestBean.setCreditPoint(0);
            requestBean.setMarketType(0);
            requestBean.setNight_t0_flag(0);
            requestBean.setPaymentDelayInsuranceFlag(0);
        } else {
            throw new IllegalStateException("pos trade data Illegal");
        }

        // 请求中含有磁道与密码数据, 不写入日志
        MyLog.info("OrderManager", "pos consume request card info filled");

        return requestBean;
    }

    /**
     * 构建一个 Json 字符串
     *
     * @param amount 交易的金额
     * @param counterFee 收取的手续费
     *
     * @return Json 字符串
     */
    public static String buildDeductJson(String amount, String counterFee) {
        // The fee is stored in the bean's amount field and the trade amount in operate. Type 3 and
        // pay_type "0" mark this entry, while buildQuickPayJson uses pay_type "1".
        ArrayList<VipPayOperateBean> vipPayOperateBeanArrayList = new ArrayList<>();

        VipPayOperateBean temp = new VipPayOperateBean();
        temp.setAmount(counterFee);
        temp.setOperate(amount);
        temp.setType(String.valueOf(3));
        temp.setPay_type("0");
        vipPayOperateBeanArrayList.add(temp);

        return new Gson().toJson(vipPayOperateBeanArrayList);
    }

    /**
     * 获取当前交易的限额 字符串
     *
     * @param amount 当前交易的金额数
     * @param limitRate 限额比率
     * @param isCard 是否按刷卡费率计算, 否则按快捷费率计算
     * @param isDebit 是否为借记卡
     *
     * @return 限额金额
     */
    public static String calcLimitAmount(String amount, String limitRate, boolean isCard, boolean isDebit){
        // Empty inputs and amounts of zero or less give "0". This parseInt sits outside the try,
        // so a non-numeric amount throws to the caller.
        if(TextUtils.isEmpty(limitRate)) return "0";
        if(TextUtils.isEmpty(amount)) return "0";
        if(Integer.parseInt(amount) <= 0) return "0";

        try {
            // Falls back to 0 when there is no commission or the card-rate string is empty. That
            // emptiness check applies even when the quick (fast) rate is then parsed.
            long ownerRate = BaseApplication.getInstance().getMyCommission() == null ||
                    TextUtils.isEmpty(BaseApplication.getInstance().getMyCommission().getCard_commission().getF_t0_credit_card_commissionNoFormal()) ? 0 :
                    Long.parseLong(isCard ? BaseApplication.getInstance().getMyCommission().getCard_commission().getF_t0_credit_card_commissionNoFormal() :
                            BaseApplication.getInstance().getMyCommission().getFast_commission().getF_t0_credit_card_commissionNoFormal());

            long cardRate = GlobalDataHolder.getInstance().getVipCommission() == null || TextUtils.isEmpty(GlobalDataHolder.getInstance().getVipCommission().getCardRate().getFT0CreditCardCommissionNoFormal()) ? 0 :
                   Long.parseLong(isCard ? GlobalDataHolder.getInstance().getVipCommission().getCardRate().getFT0CreditCardCommissionNoFormal() :
                           GlobalDataHolder.getInstance().getVipCommission().getQuiRate().getFT0CreditCardCommissionNoFormal());

            long countAmount = Long.parseLong(amount);
            // The margin between the owner's rate and the VIP rate, scaled by limitRate and
            // divided by 10000, all in integer arithmetic.
            long countLimitAmount = (ownerRate - cardRate) * Long.parseLong(limitRate) / 10000;

            // The division is safe because amount was checked to be positive. Example: rates 60
            // and 50 with limitRate 10000 give countLimitAmount 10. For amount 1000, rateMolecular
            // is 0, so a credit card gets 990 and a debit card gets 1000. For amount 5,
            // rateMolecular is 2, so debit gets 15 and credit gets 10.
            final long rateMolecular = countLimitAmount / countAmount;

            if(rateMolecular == 0L) {
                return isDebit ? amount : String.valueOf(countAmount - countLimitAmount);
            } else if(rateMolecular < 2L){
                return isDebit ? String.valueOf((rateMolecular + 1) * countAmount) : String.valueOf(rateMolecular * countAmount);
            } else {
                return isDebit ? String.valueOf(3 * countAmount) : String.valueOf(2 * countAmount);
            }

        } catch (NumberFormatException e){
            MyLog.info(e);

            return "0";
        }
    }

    /**
     * 查看是否有足够的资本进行提交
     *
     * @param amount 发送的金额数
     * @param limitAmount 限制的总额
     * @param isQuickPay 为 true 时按刷卡费率计算, 否则按快捷费率计算
     *
     * @return 金额是否足以覆盖限额与手续费
     */
    public static boolean isCommissionProfitable(String amount, String limitAmount, boolean isQuickPay){
        if(TextUtils.isEmpty(amount)) return false;
        if(TextUtils.isEmpty(limitAmount)) return false;
        // Only an amount strictly above the limit goes on. A non-numeric value throws here,
        // outside the try.
        if(Integer.parseInt(amount) <= Integer.parseInt(limitAmount)) return false;

        try{
            MyVipCommissionBean myVipCommissionBean = GlobalDataHolder.getInstance().getVipCommission();

            // 0 when there is no VIP commission or its card-rate string is empty. Otherwise the
            // card or quick rate is parsed according to isQuickPay.
            double countPercent;
            if(myVipCommissionBean == null) {
                countPercent = 0.0;
            } else if(!TextUtils.isEmpty(GlobalDataHolder.getInstance().getVipCommission().getCardRate().getFT0CreditCardCommissionNoFormal())) {
                countPercent = Double.parseDouble(isQuickPay ? GlobalDataHolder.getInstance().getVipCommission().getCardRate().getFT0CreditCardCommissionNoFormal() :
                        GlobalDataHolder.getInstance().getVipCommission().getQuiRate().getFT0CreditCardCommissionNoFormal());
            } else {
                countPercent = 0.0;
            }

            double extraByPercent;
            if(myVipCommissionBean == null) {
                extraByPercent = 0.0;
            } else {
                // An empty extra-fee string is treated as "0" before parsing.
                extraByPercent = Double.parseDouble(isQuickPay ?
                        StringUtil.checkEmpty(GlobalDataHolder.getInstance().getVipCommission().getCardRate().getFExtraFeeCreditCardByMillion(), "0") :
                        StringUtil.checkEmpty(GlobalDataHolder.getInstance().getVipCommission().getQuiRate().getFExtraFeeCreditCardByMillion(), "0"));
            }

            extraByPercent = Util.doubleDivRoundUp(extraByPercent, 10000.0, 0);
            // The rate is scaled by the amount and divided by 10000. Example: amount 10000 with
            // rate 60 gives 60, so with limit 5000 and no extra fee the check is 10000 >= 5060.
            countPercent = Util.doubleMultiply(countPercent, Double.parseDouble(amount));
            countPercent = Util.doubleDivRoundUp(countPercent, 10000.0, 0);

            return Double.parseDouble(amount) >= Double.parseDouble(limitAmount) + countPercent + extraByPercent;
        } catch (NumberFormatException e){
            MyLog.info(e);

            return false;
        }
    }

    /**
     * 构建一个快速支付Json字符串
     *
     * @param amount 交易的金额
     * @param feeAmount 收取的手续费
     *
     * @return Json 字符串
     */
    public static String buildQuickPayJson(String amount, String feeAmount) {
        // Same layout as buildDeductJson, with feeAmount in the bean's amount field, the trade
        // amount in operate, and pay_type "1".
        ArrayList<VipPayOperateBean> vipPayOperateBeanArrayList = new ArrayList<>();

        VipPayOperateBean temp = new VipPayOperateBean();
        temp.setAmount(feeAmount);
        temp.setOperate(amount);
        temp.setType(String.valueOf(3));
        temp.setPay_type("1");
        vipPayOperateBeanArrayList.add(temp);

        return new Gson().toJson(vipPayOperateBeanArrayList);
    }
}
