package com.ixdevo.android.saobei.receiver;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdevo.android.qpayappdo.bean.PushCustomNotificationContentBean;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.PushNotificationEvent;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

/**
 * XG push receiver: a tapped notification's custom content {jumpType, address, title} goes to
 * SaobeiMainActivity as a sticky PushNotificationEvent, which opens the page it names.
 */
public class MessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
        EventBusUtil.postSticky(new PushNotificationEvent(
                new Gson().fromJson(result.getCustomContent(), PushCustomNotificationContentBean.class)));
    }
}
