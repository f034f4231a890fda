/*
 * Process-wide holder that caches beans such as limits, merchant data, commission, payment config,
 * bound cards, notices and nations, so screens can share them without passing them around. Callers
 * store values with the setters and read them back through the single instance's getters. The
 * fields are plain references with no locking, so every reader sees whatever object was stored
 * last. reset() swaps most fields for new empty beans, so those getters then return empty objects
 * instead of null.
 */
package com.ixdevo.android.saobei.base;

import com.ixdevo.android.qpayappdo.bean.LimitDetailBean;
import com.ixdevo.android.qpayappdo.bean.MachInfoModel;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.MyCommissionBean;
import com.ixdevo.android.qpayappdo.bean.MyVipCommissionBean;
import com.ixdevo.android.qpayappdo.bean.NationBean;
import com.ixdevo.android.qpayappdo.bean.NoticeAndSysNewsBean;
import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.RespQpayConfigBean;
import com.ixdevo.android.qpayappdo.bean.UserTipsBean;

import java.util.ArrayList;

public final class GlobalDataHolder {

    /**
     * Built eagerly during class initialization, so getInstance needs no locking and hands every
     * caller this same object.
     */
    private static final GlobalDataHolder instance = new GlobalDataHolder();

    /**
     * Null until setLimitDetail or reset runs.
     */
    private LimitDetailBean limitDetail;

    /**
     * Null until setMerchantData or reset runs.
     */
    private MerchantDataBean merchantData;

    /**
     * Starts as an empty bean, so getCommission returns non-null before any setter call unless
     * null is stored explicitly.
     */
    private MyCommissionBean commission = new MyCommissionBean();

    /**
     * Has no setter and is replaced only by reset; getMachInfo returns this same object, so
     * changes made through that reference are what later readers see.
     */
    private MachInfoModel machInfo = new MachInfoModel();

    /**
     * Created on demand by getQpayConfig when still null.
     */
    private RespQpayConfigBean.QpayConfigData qpayConfig;

    private ArrayList<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> boundBankCards;

    private NoticeAndSysNewsBean noticeNews = new NoticeAndSysNewsBean();

    private MyVipCommissionBean vipCommission;

    private UserTipsBean userTips;

    private ArrayList<NationBean> nations;

    private GlobalDataHolder() {

    }

    public static GlobalDataHolder getInstance() {
        return instance;
    }

    public void setLimitDetail(LimitDetailBean limitDetail) {
        this.limitDetail = limitDetail;
    }

    public void setMerchantData(MerchantDataBean merchantData) {
        this.merchantData = merchantData;
    }

    public void setCommission(MyCommissionBean commission) {
        this.commission = commission;
    }

    public void setVipCommission(MyVipCommissionBean vipCommission) {
        this.vipCommission = vipCommission;
    }

    public void setNoticeNews(NoticeAndSysNewsBean noticeNews) {
        this.noticeNews = noticeNews;
    }

    public void setQpayConfig(RespQpayConfigBean.QpayConfigData qpayConfig) {
        this.qpayConfig = qpayConfig;
    }

    public void setNations(ArrayList<NationBean> nations) {
        this.nations = nations;
    }

    /**
     * Replaces nine of the cached references with new empty instances and leaves nations as it
     * was; references obtained earlier keep pointing at the old objects.
     */
    public void reset() {
        this.limitDetail = new LimitDetailBean();
        this.merchantData = new MerchantDataBean();
        this.commission = new MyCommissionBean();
        this.machInfo = new MachInfoModel();
        this.qpayConfig = new RespQpayConfigBean.QpayConfigData();
        this.boundBankCards = new ArrayList<>();
        this.noticeNews = new NoticeAndSysNewsBean();
        this.vipCommission = new MyVipCommissionBean();
        this.userTips = new UserTipsBean();
    }

    public void setBoundBankCards(ArrayList<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> boundBankCards) {
        this.boundBankCards = boundBankCards;
    }

    public MyVipCommissionBean getVipCommission() {
        return vipCommission;
    }

    public ArrayList<NationBean> getNations() {
        return nations;
    }

    public LimitDetailBean getLimitDetail() {
        return limitDetail;
    }

    public MerchantDataBean getMerchantData() {
        return merchantData;
    }

    public MyCommissionBean getCommission() {
        return commission;
    }

    public MachInfoModel getMachInfo() {
        return machInfo;
    }

    /**
     * Unlike the other getters, this one never returns null: a missing config is replaced by a new
     * empty QpayConfigData that is also stored, so later calls get that same object.
     */
    public RespQpayConfigBean.QpayConfigData getQpayConfig() {
        if (qpayConfig == null) {
            qpayConfig = new RespQpayConfigBean.QpayConfigData();
        }
        return qpayConfig;
    }

    public NoticeAndSysNewsBean getNoticeNews() {
        return noticeNews;
    }


}
