package app.u51.com.newnutsdk.net;

import android.support.annotation.Keep;

/**
 * Supplies the identity that HeaderInterceptor reads afresh on every request.
 */
@Keep
public interface TenantProvider {

    /**
     * 租户的ID
     */
    String getTenantId();


    /**
     * 用户的ID
     */
    String getUserId();


    /**
     * 参与计算请求头 Authorization：tenantId + "|" + userId + "|" + 时间戳 + "|" + sdkToken
     */
    String getSdkToken();
}
