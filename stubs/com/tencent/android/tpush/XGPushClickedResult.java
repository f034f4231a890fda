// Stand-in for the XG (Tencent) push SDK's XGPushClickedResult (com.tencent.xinge, not served by Maven
// Central): the tapped notification, here only its custom content (the JSON the sender attached).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
