/*
 * Holds the list of suggestions and reports whether any of them has a new answer.
 */
package com.ixdevo.android.qpayappdo.bean;

import java.util.List;

public class SuggestionBean extends BaseBean {
    private List<SuggesionItemBean> list;

    /**
     * Scans in order and stops at the first item whose FReplyRefresh is 1; a null or empty list
     * gives false, and a null element in the list throws.
     */
    public boolean checkHasNewAnswer() {
        if (getList() == null) {
            return false;
        }
        for (int i = 0; i < getList().size(); i++) {
            if (getList().get(i).getFReplyRefresh() == 1)
                return true;
        }
        return false;
    }

    public List<SuggesionItemBean> getList() {
        return list;
    }

    public void setList(List<SuggesionItemBean> list) {
        this.list = list;
    }
}
