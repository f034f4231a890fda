package com.ixdevo.android.qpayappdo.bean;

import java.io.Serializable;

/**
 * A help-centre question; hot "1" = shown among the hot ones, type 1-4 = its group.
 */
public class ProblemItemBean implements Serializable {
    private String id;
    private String title;
    private String content;
    private String typename;
    private String hot;
    private String type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTypename() {
        return typename;
    }

    public String getHot() {
        return hot;
    }

    public String getType() {
        return type;
    }
}
