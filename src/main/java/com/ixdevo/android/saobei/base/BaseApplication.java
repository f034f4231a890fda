package com.ixdevo.android.saobei.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixdevo.android.qpayappdo.bean.LimitDetailBean;
import com.ixdevo.android.qpayappdo.bean.MachInfoModel;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.MyCommissionBean;
import com.ixdevo.android.qpayappdo.bean.NoticeAndSysNewsBean;
import com.ixdevo.android.qpayappdo.bean.ProblemBean;
import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.RespQpayConfigBean;
import com.ixdevo.android.saobei.util.CrashHandler;
import com.ixdevo.android.saobei.util.MyLog;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's Application. The merchant, limit, commission, config and notice data live in
 * GlobalDataHolder; the getters and setters here read and write that one store, so a logout's
 * GlobalDataHolder.reset() is seen by every reader.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * Set from the channel check at login; when true the QCard tab is shown.
     */
    public static boolean debugFlag = false;

    private ProblemBean problem;

    private String currentState;

    /**
     * True while a merchant is logged in.
     */
    private boolean sessionFlag;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            AppInfo.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.info(e);
        }
        CrashHandler.getInstance().setCustomCrashHanler(this);
        // SoLoader, which Fresco starts, needs the native library folder; a host without one gets
        // the app's own lib folder.
        ApplicationInfo info = getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = new File(getFilesDir().getParentFile(), "lib").getAbsolutePath();
        }
        Fresco.initialize(this);
    }

    public MerchantDataBean getMerchantData() {
        return GlobalDataHolder.getInstance().getMerchantData();
    }

    public void setMerchantData(MerchantDataBean merchantData) {
        GlobalDataHolder.getInstance().setMerchantData(merchantData);
    }

    public MachInfoModel getMachInfo() {
        return GlobalDataHolder.getInstance().getMachInfo();
    }

    public LimitDetailBean getLimitDetail() {
        return GlobalDataHolder.getInstance().getLimitDetail();
    }

    public void setLimitDetail(LimitDetailBean limitDetail) {
        GlobalDataHolder.getInstance().setLimitDetail(limitDetail);
    }

    public MyCommissionBean getMyCommission() {
        return GlobalDataHolder.getInstance().getCommission();
    }

    public void setMyCommission(MyCommissionBean commission) {
        GlobalDataHolder.getInstance().setCommission(commission);
    }

    public RespQpayConfigBean.QpayConfigData getQpayConfig() {
        return GlobalDataHolder.getInstance().getQpayConfig();
    }

    public void setQpayConfig(RespQpayConfigBean.QpayConfigData qpayConfig) {
        GlobalDataHolder.getInstance().setQpayConfig(qpayConfig);
    }

    public NoticeAndSysNewsBean getNoticeAndSysNews() {
        return GlobalDataHolder.getInstance().getNoticeNews();
    }

    public void setNoticeAndSysNews(NoticeAndSysNewsBean noticeAndSysNews) {
        GlobalDataHolder.getInstance().setNoticeNews(noticeAndSysNews);
    }

    public void setBoundQpayBankCards(ArrayList<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> boundQpayBankCards) {
        GlobalDataHolder.getInstance().setBoundBankCards(boundQpayBankCards);
    }

    /**
     * The help centre's question list, cached after its first load.
     */
    public ProblemBean getProblem() {
        return problem;
    }

    public void setProblem(ProblemBean problem) {
        this.problem = problem;
    }

    /**
     * The number of unread feedback replies as the server sent it; may be null.
     */
    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    public boolean isSessionFlag() {
        return sessionFlag;
    }

    public void setSessionFlag(boolean sessionFlag) {
        this.sessionFlag = sessionFlag;
    }
}
