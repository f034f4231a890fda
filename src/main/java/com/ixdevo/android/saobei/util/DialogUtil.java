package com.ixdevo.android.saobei.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts, message dialogs and the app's one shared progress dialog. The progress dialog is held in
 * a single static reference: every show* replaces it and every close* dismisses it, so a close is
 * safe when nothing is showing.
 */
public class DialogUtil {

    private static ProgressDialog progressDialog;

    /**
     * A progress dialog that is created but not shown; the request observer that gets it shows and
     * closes it.
     */
    public static ProgressDialog getProgressDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(TextUtils.isEmpty(msg) ? "请稍候..." : msg);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void showCenterToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A message with one button. A null or empty title shows none, a null button text shows "确定";
     * the button always closes the dialog, after the listener if one is given.
     */
    public static void showOneBtnMsgDialog(Context context, String title, String msg, String btn,
                                           DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(TextUtils.isEmpty(btn) ? "确定" : btn, listener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * A message with two buttons: btn1 runs l1, btn2 runs l2. Either button closes the dialog; the
     * user must pick one.
     */
    public static void showTwoBtnMsgDialog(Context context, String title, String msg, String btn1, String btn2,
                                           DialogInterface.OnClickListener l1, DialogInterface.OnClickListener l2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(TextUtils.isEmpty(btn1) ? "确定" : btn1, l1);
        builder.setNegativeButton(TextUtils.isEmpty(btn2) ? "取消" : btn2, l2);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * A spinner with a message that the back key does not close.
     */
    public static void showCommonProgressBar(Context context, String msg) {
        showProgress(context, null, msg);
    }

    public static void closeCommonProgressBar() {
        closeProgress();
    }

    public static void showProgressDialog(Context context, String title, String msg) {
        showProgress(context, title, msg);
    }

    public static void closeProgressDialog() {
        closeProgress();
    }

    /**
     * The progress shown while a payment result is awaited; it cannot be closed by the user.
     */
    public static void showProgessBarDialog(Activity activity, String msg) {
        showProgress(activity, null, msg);
    }

    public static void closeHorizontalProgressBar() {
        closeProgress();
    }

    private static void showProgress(Context context, String title, String msg) {
        closeProgress();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(TextUtils.isEmpty(msg) ? "请稍候..." : msg);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        progressDialog = dialog;
        dialog.show();
    }

    private static void closeProgress() {
        ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The activity that showed it is already gone.
                MyLog.info(e);
            }
        }
    }
}
