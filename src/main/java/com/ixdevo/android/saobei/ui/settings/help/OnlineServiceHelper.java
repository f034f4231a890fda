/*
 * Prepares and opens the in-app online customer service chat for the current merchant. Each method
 * reads the merchant data held by BaseApplication and takes its merchant id, falling back to the
 * machine id when that id is empty. The init and open paths build the same profile (address,
 * display name, applicant and the MD5 of the id) and hand it to the OnlineServiceManager
 * singleton; open also starts the chat screen. isMerchantIdReady runs the same id checks with no
 * side effects, so callers can test before opening.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.MD5;

import im.baida.ui.OnlineServiceManager;
import im.baida.ui.activity.BaidaChatActivity;

public class OnlineServiceHelper {
    /**
     * 在线客服 - 初始化
     */
    public static void initOnlineService(BaseApplication ctx) {
        // 初始化百搭SDK
        MerchantDataBean merchantDataBean = ctx.getMerchantData();
        // Without merchant data there is nothing to identify the user by, so the SDK is left
        // uninitialised.
        if(merchantDataBean == null){
            return;
        }

        String merchantId = merchantDataBean.getMerchant_id();
        if (TextUtils.isEmpty(merchantId)) {
            merchantId = ctx.getMachInfo().getMachId();
        }

        if (TextUtils.isEmpty(merchantId)) {
            Log.e("BaiDaOnlineService", "merchantId is null,init baida sdk failed");
            return;
        }

        // The parts are joined with no separator, e.g. province A, city B and area C give ABC; a
        // null part is appended as the text null.
        String merchantAddress = merchantDataBean.getProvince() + merchantDataBean.getCity() + merchantDataBean.getArea();
        // The display name is the store name with the id in brackets, e.g. store Shop and id 123
        // give Shop(123).
        String merchantName = merchantDataBean.getStore_name() + "(" + merchantId + ")";
        String appName = merchantDataBean.getApplicant();
        String customUserId = MD5.md5(merchantId); // 商户号的MD5

        // Any exception from the SDK setup is logged and swallowed, so the caller carries on.
        try {
            OnlineServiceManager.getInstance().init(ctx);
            OnlineServiceManager.getInstance().initBaidaSdk();
            OnlineServiceManager.getInstance().setCustomInfo(customUserId, merchantAddress, merchantName, appName);

        } catch (Exception e) {
            Log.e("BaiDaOnlineService", " initBaidaSdk( failed,msg:" + e.getMessage());
        }
    }

    /**
     * 在线客服 - 点击事件
     */
    public static void openOnlineService(BaseApplication ctx) {
        MerchantDataBean merchantDataBean = ctx.getMerchantData();

        String merchantId = merchantDataBean.getMerchant_id();
        if (TextUtils.isEmpty(merchantId)) {
            merchantId = ctx.getMachInfo().getMachId();
        }

        if (TextUtils.isEmpty(merchantId)) {
            Log.e("BaiDaOnlineService", "merchantId is null,gotoOnlineService() failed");
            return;
        }

        String merchantAddress = merchantDataBean.getProvince() + merchantDataBean.getCity() + merchantDataBean.getArea();
        String merchantName = merchantDataBean.getStore_name() + "(" + merchantId + ")";
        String appName = merchantDataBean.getApplicant();
        String customUserId = MD5.md5(merchantId);

        OnlineServiceManager.getInstance().init(ctx);
        // The SDK is set up only once; later opens reuse it and only refresh the profile.
        if (!OnlineServiceManager.getInstance().isInitFlag()) {
            OnlineServiceManager.getInstance().initBaidaSdk();
        }

        OnlineServiceManager.getInstance().setCustomInfo(customUserId, merchantAddress, merchantName, appName);

        // 打开会话聊天界面
        Intent baidaChatIntent = new Intent(ctx, BaidaChatActivity.class);
        // The context is the application, not an activity, so Android requires the new task flag
        // to start an activity from it.
        baidaChatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(baidaChatIntent);
    }

    /**
     * 百搭SDK - 商户号是否存在
     *
     */
    public static boolean isMerchantIdReady(BaseApplication ctx) {
        MerchantDataBean merchantDataBean = ctx.getMerchantData();
        if (merchantDataBean == null) {
            Log.e("BaiDaOnlineService", "merchantData is null");
            return false;
        }

        String merchantId = merchantDataBean.getMerchant_id();

        if (TextUtils.isEmpty(merchantId)) {
            merchantId = ctx.getMachInfo().getMachId();
        }
        if (TextUtils.isEmpty(merchantId)) {
            Log.e("BaiDaOnlineService", "merchantId is null");
            return false;
        }
        return true;
    }
}
