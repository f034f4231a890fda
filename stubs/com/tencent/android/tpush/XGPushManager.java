// Stand-in for the XG (Tencent) push SDK's XGPushManager (com.tencent.xinge, not served by Maven
// Central). Registration, tags and the bound account are kept in this process; no push server is
// reached and no message ever arrives.
package com.tencent.android.tpush;

import android.content.Context;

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
