/*
 * One entry in the suggestion list: creation time, id, content and a reply flag, which
 * SuggestionBean.checkHasNewAnswer reads.
 */
package com.ixdevo.android.qpayappdo.bean;

public class SuggesionItemBean extends BaseBean {
    String FCreateTime;
    String FId;
    /**
     * SuggestionBean.checkHasNewAnswer treats exactly 1 as a new answer; any other value,
     * including 0 when never set, does not count.
     */
    int FReplyRefresh;
    String FSuggestionContent;

    public String getFCreateTime() {
        return FCreateTime;
    }

    public String getFId() {
        return FId;
    }

    public int getFReplyRefresh() {
        return FReplyRefresh;
    }

    public String getFSuggestionContent() {
        return FSuggestionContent;
    }

    public void setFCreateTime(String FCreateTime) {
        this.FCreateTime = FCreateTime;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public void setFReplyRefresh(int FReplyRefresh) {
        this.FReplyRefresh = FReplyRefresh;
    }

    public void setFSuggestionContent(String FSuggestionContent) {
        this.FSuggestionContent = FSuggestionContent;
    }
}
