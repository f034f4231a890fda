package com.ixdevo.android.qpayappdo.bean;

import com.ixdevo.android.saobei.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The merchant's notices: activity notices (tab 0) and system messages (tab 1). FIsRead "1" =
 * read; FStartTime is "yyyy-MM-dd HH:mm:ss".
 */
public class NoticeAndSysNewsBean extends BaseBean {
    private List<ActivitiesNoticeBean> activityMsgList = new ArrayList<>();
    private List<SystemNewsBean> systemMsgList = new ArrayList<>();

    public List<ActivitiesNoticeBean> getActivityMsgList() {
        return activityMsgList;
    }

    public List<SystemNewsBean> getSystemMsgList() {
        return systemMsgList;
    }

    /**
     * Newest first in both lists.
     */
    public void sortNoticeAndNews() {
        if (activityMsgList != null) {
            Collections.sort(activityMsgList, new Comparator<ActivitiesNoticeBean>() {
                @Override
                public int compare(ActivitiesNoticeBean a, ActivitiesNoticeBean b) {
                    return -DateUtil.compareDate(a.FStartTime, b.FStartTime);
                }
            });
        }
        if (systemMsgList != null) {
            Collections.sort(systemMsgList, new Comparator<SystemNewsBean>() {
                @Override
                public int compare(SystemNewsBean a, SystemNewsBean b) {
                    return -DateUtil.compareDate(a.FStartTime, b.FStartTime);
                }
            });
        }
    }

    /**
     * How many notices and messages are unread.
     */
    public int getAllUnreadNewsOrNotice() {
        int unread = 0;
        if (activityMsgList != null) {
            for (ActivitiesNoticeBean notice : activityMsgList) {
                if (!"1".equals(notice.FIsRead)) {
                    unread++;
                }
            }
        }
        if (systemMsgList != null) {
            for (SystemNewsBean news : systemMsgList) {
                if (!"1".equals(news.FIsRead)) {
                    unread++;
                }
            }
        }
        return unread;
    }

    /**
     * The tab whose newest unread item is the newer one: 1 for a system message, else 0.
     */
    public int whichIsLatestUnread() {
        String activityTime = null;
        if (activityMsgList != null) {
            for (ActivitiesNoticeBean notice : activityMsgList) {
                if (!"1".equals(notice.FIsRead) && (activityTime == null || DateUtil.compareDate(notice.FStartTime, activityTime) > 0)) {
                    activityTime = notice.FStartTime;
                }
            }
        }
        String systemTime = null;
        if (systemMsgList != null) {
            for (SystemNewsBean news : systemMsgList) {
                if (!"1".equals(news.FIsRead) && (systemTime == null || DateUtil.compareDate(news.FStartTime, systemTime) > 0)) {
                    systemTime = news.FStartTime;
                }
            }
        }
        if (systemTime != null && (activityTime == null || DateUtil.compareDate(systemTime, activityTime) > 0)) {
            return 1;
        }
        return 0;
    }

    public static class ActivitiesNoticeBean {
        private String FId;
        private String FTitle;
        private String FStartTime;
        private String FImgUrl;
        private String FJumpUrl;
        private String FIsRead;

        public String getFId() {
            return FId;
        }

        public String getFTitle() {
            return FTitle;
        }

        public String getFStartTime() {
            return FStartTime;
        }

        public String getFImgUrl() {
            return FImgUrl;
        }

        public String getFJumpUrl() {
            return FJumpUrl;
        }

        public String getFIsRead() {
            return FIsRead;
        }

        public void setFIsRead(String FIsRead) {
            this.FIsRead = FIsRead;
        }
    }

    public static class SystemNewsBean {
        private String FId;
        private String FTitle;
        private String FContent;
        private String FStartTime;
        private String FQrcodeUrl;
        private String FQrcodeDesc;
        private String FIsRead;

        public String getFId() {
            return FId;
        }

        public String getFTitle() {
            return FTitle;
        }

        public String getFContent() {
            return FContent;
        }

        public String getFStartTime() {
            return FStartTime;
        }

        public String getFQrcodeUrl() {
            return FQrcodeUrl;
        }

        public String getFQrcodeDesc() {
            return FQrcodeDesc;
        }

        public String getFIsRead() {
            return FIsRead;
        }

        public void setFIsRead(String FIsRead) {
            this.FIsRead = FIsRead;
        }
    }
}
