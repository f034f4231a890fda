package com.landicorp.sdcard;

import android.os.Environment;

import java.io.File;

public class SDCard {
    /** The external storage directory, ending with a separator. */
    public String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
