// Stand-in for the XG (Tencent) push SDK's XGPushBaseReceiver (com.tencent.xinge, not served by Maven
// Central). The SDK tells the app's receiver of a tap on one of its notifications by a FEEDBACK
// broadcast; this stand-in reads that broadcast (sent here by XGPushManager.handInNotificationClick)
// and calls the app's click handler, the one callback the app uses.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_FEEDBACK.equals(intent.getAction()) && intent.hasExtra(EXTRA_CUSTOM_CONTENT)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        }
    }

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);
}
