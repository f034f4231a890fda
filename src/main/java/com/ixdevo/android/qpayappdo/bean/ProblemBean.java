/*
 * Serializable holder for a list of hot problem items; Java serialization also requires each list
 * element to be serializable.
 */
package com.ixdevo.android.qpayappdo.bean;

import java.io.Serializable;
import java.util.List;

public class ProblemBean extends BaseBean implements Serializable {

    public List<ProblemItemBean> hotProblem;

    public List<ProblemItemBean> getHotProblem() {
        return hotProblem;
    }

    public void setHotProblem(List<ProblemItemBean> hotProblem) {
        this.hotProblem = hotProblem;
    }
}
