package com.ixdevo.android.saobei.base;

public class BaseConst {

    /**
     * START marks a page coming to the front (onResume), END a page leaving it (onPause).
     */
    public enum TRACK_TYPE {
        START, END
    }
}
