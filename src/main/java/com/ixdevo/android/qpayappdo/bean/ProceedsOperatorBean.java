/*
 * Describes one operator entry: its title, type, tips, icon as a local id or a URL, a jump type
 * and target, a show flag and a position. All values come in through setters. getViewIsShow turns
 * the text show flag into a boolean. iconID and position start at -1 until they are set.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.text.TextUtils;

public class ProceedsOperatorBean {
    /**
     * The only FIsShow value for which getViewIsShow returns true.
     */
    private final static String IS_SHOW = "1";
    private String FIsShow;
    private String FTitle;
    private String FType;
    private String FTips;
    /**
     * -1 marks that no id has been set. Any value passed to setIconID replaces it.
     */
    private int iconID = -1;
    private String FIconUrl;
    private String FJumpUrl;
    private String FJumpType;
    /**
     * Starts at -1 like iconID, so callers can tell an unset position from 0.
     */
    private int position = -1;

    public String getFIconUrl() {
        return FIconUrl;
    }

    public String getFIsShow() {
        return FIsShow;
    }

    public String getFJumpType() {
        return FJumpType;
    }

    public String getFJumpUrl() {
        return FJumpUrl;
    }

    public String getFTips() {
        return FTips;
    }

    public String getFTitle() {
        return FTitle;
    }

    public String getFType() {
        return FType;
    }

    public int getIconID() {
        return iconID;
    }

    public int getPosition() {
        return position;
    }

    public boolean getViewIsShow(){
        // The isEmpty check returns false for null or "" before equals is called, which avoids a
        // NullPointerException on null. For example, "1" gives true, while "0", " 1" and null give
        // false.
        return !TextUtils.isEmpty(FIsShow) && FIsShow.equals(IS_SHOW);
    }

    public void setFIconUrl(String FIconUrl) {
        this.FIconUrl = FIconUrl;
    }

    public void setFIsShow(String FIsShow) {
        this.FIsShow = FIsShow;
    }

    public void setFJumpType(String FJumpType) {
        this.FJumpType = FJumpType;
    }

    public void setFJumpUrl(String FJumpUrl) {
        this.FJumpUrl = FJumpUrl;
    }

    public void setFTips(String FTips) {
        this.FTips = FTips;
    }

    public void setFTitle(String FTitle) {
        this.FTitle = FTitle;
    }

    public void setFType(String FType) {
        this.FType = FType;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
