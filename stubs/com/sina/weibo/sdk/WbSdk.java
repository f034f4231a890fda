// Stand-in for the Weibo 4.x SDK's WbSdk (com.sina.weibo.sdk:core 4.x, not served by Maven Central):
// keeps the app's AuthInfo for the share handler.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo sAuthInfo;

    public static synchronized void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    /** The AuthInfo given to install, or null before it (read by the share handler). */
    public static synchronized AuthInfo getAuthInfo() {
        return sAuthInfo;
    }
}
