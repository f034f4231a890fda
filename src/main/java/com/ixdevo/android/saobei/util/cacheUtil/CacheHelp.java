/*
 * Keeps merchant beans both in memory and in the JSON cache, and records the login session. Each
 * save method hands its bean to cacheData, and several also set the in-memory copy on
 * BaseApplication or GlobalDataHolder. The get methods read only the cache. saveUserData writes
 * the merchantId preference that cache keys depend on, so saves and reads made after it use the
 * new merchant's keys. Beans saved before it are stored under whichever merchant id was stored
 * before.
 */
package com.ixdevo.android.saobei.util.cacheUtil;

import com.ixdevo.android.qpayappdo.LeposHelper;
import com.ixdevo.android.qpayappdo.bean.LimitDetailBean;
import com.ixdevo.android.qpayappdo.bean.MerchantDataAndLimitBean;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.MyCommissionBean;
import com.ixdevo.android.qpayappdo.bean.MyVipCommissionBean;
import com.ixdevo.android.qpayappdo.bean.RespQpayConfigBean;
import com.ixdevo.android.qpayappdo.bean.UserLoginResultBean;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

import java.util.HashMap;

public final class CacheHelp extends CacheDataUtil {

    /**
     * The four parts are handled independently. A missing part is skipped, which leaves its
     * earlier in-memory and cached values unchanged. A null bean does nothing.
     */
    public static void saveMerchantDataAndLimit(MerchantDataAndLimitBean bean) {
        if (bean != null) {
            if (bean.getInfo() != null) {
                BaseApplication.getInstance().setMerchantData(bean.getInfo());
                saveMerchantData(bean.getInfo());
            }

            if (bean.getLimit() != null) {
                BaseApplication.getInstance().setLimitDetail(bean.getLimit());
                saveLimitDetai(bean.getLimit());
            }

            if (bean.getMycommission() != null) {
                BaseApplication.getInstance().setMyCommission(bean.getMycommission());
                saveCommission(bean.getMycommission());
            }

            if (bean.getQuickvipcommission() != null) {
                // The VIP commission goes to GlobalDataHolder, while the other three parts go to
                // BaseApplication.
                GlobalDataHolder.getInstance().setVipCommission(bean.getQuickvipcommission());
                saveVipCommission(bean.getQuickvipcommission());
            }
        }
    }


    // --------------------------------- 获取/保存 商户提额后配置限额 -------------------------------------
    public static void saveLimitDetai(LimitDetailBean limitDetai) {
        cacheData(limitDetai);
    }

    /**
     * Returns null when no limit detail is cached for the current merchant.
     */
    public static LimitDetailBean getLimitDetai() {
        return getCacheData(LimitDetailBean.class);
    }

    // --------------------------------- 获取/保存 商户资料 -------------------------------------
    public static MerchantDataBean getMerchantData() {
        return getCacheData(MerchantDataBean.class);
    }

    public static void saveMerchantData(MerchantDataBean merchantData) {
        cacheData(merchantData);
    }

    public static MyCommissionBean getCommission() {
        return getCacheData(MyCommissionBean.class);
    }

    public static void saveCommission(MyCommissionBean commission) {
        cacheData(commission);
    }

    public static MyVipCommissionBean getVipCommission() {
        return getCacheData(MyVipCommissionBean.class);
    }

    public static void saveVipCommission(MyVipCommissionBean vipCommission) {
        cacheData(vipCommission);
    }

    /********************** qpay config data **********************/
    //保存缓存Qpay配置
    public static void saveQPayData(RespQpayConfigBean.QpayConfigData data) {
        // The in-memory config is cleared first, so a null argument leaves it null. The cached
        // copy is left alone in that case, and getQpyaConfig can still return the older value.
        BaseApplication.getInstance().setQpayConfig((RespQpayConfigBean.QpayConfigData) null);
        if (data != null) {
            BaseApplication.getInstance().setQpayConfig(data);
            cacheData(data);
        }
    }

    //获取缓存Qpay配置
    public static RespQpayConfigBean.QpayConfigData getQpyaConfig() {
        return getCacheData(RespQpayConfigBean.QpayConfigData.class);
    }

    /**
     * 保存用户登录信息到本地
     */
    public static void saveUserData(UserLoginResultBean bean) {
        // A null bean throws here, before any state is changed.
        MyLog.info(bean.toString());

        //给请求头添加参数
        HashMap<String, String> extraParamsMap = new HashMap<>();
        // The session id and user name become common request parameters under the lowercase keys
        // sessionid and username.
        extraParamsMap.put("sessionid", bean.getSession_id());
        extraParamsMap.put("username", bean.getUser_name());
        LeposHelper.getInstance().setCommonReqParams(extraParamsMap);

        //将sessionID和usename存入sdk
        LeposHelper.getInstance().setSessionId2Device(bean.getSession_id());
        LeposHelper.getInstance().setUsername2Device(bean.getUser_name());
        LeposHelper.getInstance().setMerchantId2Device(bean.getMerchant_id());

        // This merchantId entry is what CacheDataUtil.buildKey reads. After this line, every cache
        // read and write uses the new merchant's keys.
        SharedPreferencesUtil.putString(BaseApplication.getInstance(), "merchantId", bean.getMerchant_id());
        SharedPreferencesUtil.putString(BaseApplication.getInstance(), "sessionId", bean.getSession_id());

        // The fields are copied one by one into the shared machine-info object, so any new login
        // field needs its own line here.
        BaseApplication.getInstance().getMachInfo().setSession_id(bean.getSession_id());
        BaseApplication.getInstance().getMachInfo().setMachId(bean.getMerchant_id());
        BaseApplication.getInstance().getMachInfo().setMachName(bean.getMerchant_myself_name());
        BaseApplication.getInstance().getMachInfo().setOperatorName(bean.getUser_name());
        BaseApplication.getInstance().getMachInfo().setMerchant_type(bean.getMerchant_type());
        BaseApplication.getInstance().getMachInfo().setWx_merchant_flag(bean.getWx_merchant_flag());
        BaseApplication.getInstance().getMachInfo().setMerchant_statue(bean.getMerchant_statue());
        BaseApplication.getInstance().getMachInfo().setMerchant_dev_type(bean.getMerchant_dev_type());
        BaseApplication.getInstance().getMachInfo().setWx_merchant_1_flag(bean.getWx_merchant_1_flag());
        BaseApplication.getInstance().getMachInfo().setRead_card_merchant_flag(bean.getRead_card_merchant_flag());
        BaseApplication.getInstance().getMachInfo().setSpecialMerchantType(bean.getSpecialMerchantType());
        BaseApplication.getInstance().getMachInfo().setWx_goods_type(bean.getWx_goods_type());
        BaseApplication.getInstance().getMachInfo().setT0_settle(bean.getT0_settle());
        BaseApplication.getInstance().getMachInfo().setDeduct_t1_commisson(bean.getDeduct_t1_commisson());
        BaseApplication.getInstance().getMachInfo().setDeduct_t0_commisson(bean.getDeduct_t0_commisson());
        BaseApplication.getInstance().getMachInfo().setNo_commisson_limit(bean.getNo_commisson_limit());
        BaseApplication.getInstance().getMachInfo().setUpsm_flag(bean.getUpsm_flag());
        BaseApplication.getInstance().getMachInfo().setMobile(bean.getMobile());// 手机号
        BaseApplication.getInstance().getMachInfo().setPhone_no(bean.getPhone_no());
    }
}
