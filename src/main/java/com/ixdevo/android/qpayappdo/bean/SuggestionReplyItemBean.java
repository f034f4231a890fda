/*
 * One reply to a suggestion: its text and reply time. Implementing Serializable lets it pass
 * through Java serialization; with no serialVersionUID declared, the runtime derives one from the
 * class shape.
 */
package com.ixdevo.android.qpayappdo.bean;

import java.io.Serializable;

public class SuggestionReplyItemBean implements Serializable {

    String FFeedbackContent;
    String FReplyTime;

    public String getFFeedbackContent() {
        return FFeedbackContent;
    }

    public String getFReplyTime() {
        return FReplyTime;
    }

    public void setFFeedbackContent(String FFeedbackContent) {
        this.FFeedbackContent = FFeedbackContent;
    }

    public void setFReplyTime(String FReplyTime) {
        this.FReplyTime = FReplyTime;
    }
}
