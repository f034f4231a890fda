/*
 * Full detail of one suggestion: contact, creation time, id, image url, content, the reply flag
 * and the replies as SuggestionReplyItemBean objects. The fields are package-private, so code in
 * this package can read them directly.
 */
package com.ixdevo.android.qpayappdo.bean;

import java.util.List;

public class SuggestionDetialDataBean extends BaseBean {
    String FContact;
    String FCreateTime;
    /**
     * Holds reply objects, not text, under the same name as the text field inside each
     * SuggestionReplyItemBean; null when no list was set, so check before iterating.
     */
    List<SuggestionReplyItemBean> FFeedbackContent;
    String FId;
    String FImgUrl;
    /**
     * Same flag as SuggesionItemBean.FReplyRefresh; stays 0 when never set.
     */
    int FReplyRefresh;
    String FSuggestionContent;

    public String getFContact() {
        return FContact;
    }

    public String getFCreateTime() {
        return FCreateTime;
    }

    public List<SuggestionReplyItemBean> getFFeedbackContent() {
        return FFeedbackContent;
    }

    public String getFId() {
        return FId;
    }

    public String getFImgUrl() {
        return FImgUrl;
    }

    public int getFReplyRefresh() {
        return FReplyRefresh;
    }

    public String getFSuggestionContent() {
        return FSuggestionContent;
    }

    public void setFContact(String FContact) {
        this.FContact = FContact;
    }

    public void setFCreateTime(String FCreateTime) {
        this.FCreateTime = FCreateTime;
    }

    public void setFFeedbackContent(List<SuggestionReplyItemBean> FFeedbackContent) {
        this.FFeedbackContent = FFeedbackContent;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public void setFImgUrl(String FImgUrl) {
        this.FImgUrl = FImgUrl;
    }

    public void setFReplyRefresh(int FReplyRefresh) {
        this.FReplyRefresh = FReplyRefresh;
    }

    public void setFSuggestionContent(String FSuggestionContent) {
        this.FSuggestionContent = FSuggestionContent;
    }
}
