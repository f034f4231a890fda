package com.ixdevo.android.saobei.base;

/**
 * Facts about the installed app, filled by BaseApplication at start.
 */
public class AppInfo {

    /**
     * The package's versionName; null until BaseApplication.onCreate has run.
     */
    public static String versionName;
}
