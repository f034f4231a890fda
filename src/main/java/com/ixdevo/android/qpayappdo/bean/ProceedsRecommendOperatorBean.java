/*
 * Holds a list of recommended entries. Each entry carries an icon URL, a jump type and URL, an id,
 * a sort value and a title, all as strings. The list is exposed both as a public field and through
 * its getter and setter.
 */
package com.ixdevo.android.qpayappdo.bean;

import java.util.ArrayList;

public class ProceedsRecommendOperatorBean {

    /**
     * Null until it is set. The setter stores the given list itself, not a copy, so later changes
     * to that list show up here.
     */
    public ArrayList<ProceedsRecommendOperatoreItemBean> HotRecommendsList;

    public ArrayList<ProceedsRecommendOperatoreItemBean> getHotRecommendsList() {
        return HotRecommendsList;
    }

    public void setHotRecommendsList(ArrayList<ProceedsRecommendOperatoreItemBean> hotRecommendsList) {
        HotRecommendsList = hotRecommendsList;
    }

    /**
     * Not static, so each item holds a reference to an enclosing ProceedsRecommendOperatorBean.
     * Code outside this class must create one as outer.new ProceedsRecommendOperatoreItemBean().
     */
    public class ProceedsRecommendOperatoreItemBean{

        private String iconUrl;
        private String jumpType;
        private String jumpUrl;
        private String recommendId;
        /**
         * Kept as text. Compared as strings, "10" orders before "9", so parse it to a number
         * before ordering items numerically.
         */
        private String sort;
        private String title;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getJumpType() {
            return jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getRecommendId() {
            return recommendId;
        }

        public String getSort() {
            return sort;
        }

        public String getTitle() {
            return title;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setRecommendId(String recommendId) {
            this.recommendId = recommendId;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
