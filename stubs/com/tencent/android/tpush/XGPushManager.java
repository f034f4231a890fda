// Stand-in for the XG (Tencent) push SDK's XGPushManager (com.tencent.xinge, not served by Maven
// Central). Registration, tags and the bound account are kept in this process; no push server is
// reached: a message arrives only when a run or a test hands one in (handInNotificationClick).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class XGPushManager {
    private static String sRegisteredPackage;
    private static final Set<String> sTags = new LinkedHashSet<>();
    private static String sAccount;

    public static synchronized void registerPush(Context context) {
        sRegisteredPackage = context.getPackageName();
    }

    public static synchronized void setTag(Context context, String tagName) {
        sTags.add(tagName);
    }

    public static synchronized void deleteTag(Context context, String tagName) {
        sTags.remove(tagName);
    }

    public static synchronized void bindAccount(Context context, String account) {
        sAccount = account;
    }

    public static synchronized void delAccount(Context context, String account) {
        if (account != null && account.equals(sAccount)) {
            sAccount = null;
        }
    }

    /**
     * For runs and tests (not in the real SDK): the user taps a pushed notification whose custom
     * content is this JSON; the app's receiver gets the SDK's FEEDBACK broadcast for it.
     */
    public static void handInNotificationClick(Context context, String customContent) {
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
    }

    /** For tests (not in the real SDK): the package that registered, or null. */
    public static synchronized String getRegisteredPackage() {
        return sRegisteredPackage;
    }

    /** For tests (not in the real SDK): the tags set now. */
    public static synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(sTags));
    }

    /** For tests (not in the real SDK): the bound account, or null. */
    public static synchronized String getAccount() {
        return sAccount;
    }
}
