// Stand-in for the XG (Tencent) push SDK's XGPushConfig (com.tencent.xinge, not served by Maven
// Central). The SDK's debug switch only turns its own logging on or off; this stand-in logs nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean debugMode) {
    }
}
