/*
 * Shows short toasts through one shared Toast instance, and builds at class load a "liveness"
 * folder path under the external storage root.
 */
package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class ToastUtil {
    public static String livenessDir;
    private static Toast toast;

    static {
        // The path ends with a separator, so a file name can be appended directly.
        livenessDir = Environment.getExternalStorageDirectory().getAbsolutePath() + (File.separator + "liveness") + File.separator;
    }

    /**
     * Only the first call creates the Toast, using that call's context. Later calls change only
     * its text and show it again.
     */
    public static void showToast(Context cxt, String tips, String tag) {
        if (toast == null) {
            toast = Toast.makeText(cxt, tips, Toast.LENGTH_SHORT);
        } else {
            toast.setText(tips);
        }
        toast.show();
    }
}
