package app.u51.com.newnutsdk.net;

import app.u51.com.newnutsdk.NutSDK;
import app.u51.com.newnutsdk.util.CryptoHelper;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the identity and signature values for every request made through the shared client.
 */
class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        request.addHeader("X-NutOpenapi-FromType", "android");
        request.addHeader("X-NutSDK-Version", "1.0.1");
        long tim3 = System.currentTimeMillis();
        boolean hasProvider = NutSDK.getDefault().getTenantProvider() != null;
        String tenantId = hasProvider ? NutSDK.getDefault().getTenantProvider().getTenantId() : "";
        String userId = hasProvider ? NutSDK.getDefault().getTenantProvider().getUserId() : "";

        String token = hasProvider ? NutSDK.getDefault().getTenantProvider().getSdkToken() : "";
        //进行编码
        String encodedTenantId = URLEncoder.encode(tenantId, "UTF-8");//租户ID
        String encodedUserId = URLEncoder.encode(userId, "UTF-8");//帐号

        request.addHeader("tenantId", encodedTenantId);//租户ID
        request.addHeader("userId", encodedUserId);//帐号
        // This is the same timestamp as the one inside the signed text, so the server can
        // recompute the signature.
        request.addHeader("timestamp", tim3 + "");


        if (NutSDK.getDefault().getTenantProvider() != null) {
            // Example: tenant "t1", user "u2", time 1000 and token "k" give "t1|u2|1000|k" before
            // encryptToHex.
            String encodeText = tenantId + "|" + userId + "|" + tim3 + "|" + token;
            String AuthStr = CryptoHelper.encryptToHex(encodeText);
            request.addHeader("Authorization", AuthStr);
        } else {
            request.addHeader("Authorization", "");
        }

        return chain.proceed(request.build());
    }


}
