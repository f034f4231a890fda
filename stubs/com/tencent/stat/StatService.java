// Stand-in for Tencent MTA's StatService (com.tencent.stat, vendor jar, not on Maven Central).
// Statistics stay in this process: the start with its app key, and each page visit (name and time
// shown) between trackBeginPage and trackEndPage. Nothing is sent anywhere.
package com.tencent.stat;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatService {
    private static String sAppKey;
    private static final Map<String, Long> sOpenPages = new HashMap<>();
    private static final List<String> sPageVisits = new ArrayList<>();

    public static synchronized boolean startStatService(Context context, String appKey, String requiredSdkVersion)
            throws MtaSDkException {
        if (context == null || appKey == null || appKey.trim().isEmpty()) {
            throw new MtaSDkException("MTA start failed: context and app key are required");
        }
        sAppKey = appKey;
        return true;
    }

    public static synchronized void trackBeginPage(Context context, String pageName) {
        sOpenPages.put(pageName, SystemClock.elapsedRealtime());
    }

    public static synchronized void trackEndPage(Context context, String pageName) {
        Long begin = sOpenPages.remove(pageName);
        if (begin != null) {
            sPageVisits.add(pageName + ":" + (SystemClock.elapsedRealtime() - begin));
        }
    }

    /** For tests (not in the real SDK): the app key of the last start, or null. */
    public static synchronized String getAppKey() {
        return sAppKey;
    }

    /** For tests (not in the real SDK): the finished page visits, each "page:milliseconds". */
    public static synchronized List<String> getPageVisits() {
        return new ArrayList<>(sPageVisits);
    }
}
