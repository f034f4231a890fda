// Stand-in for the Weibo 4.x SDK's AuthInfo (com.sina.weibo.sdk:core 4.x, not served by Maven
// Central): the app key, redirect URL and scope an app registers with.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    final String mAppKey;
    final String mRedirectUrl;
    final String mScope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        mScope = scope;
    }
}
