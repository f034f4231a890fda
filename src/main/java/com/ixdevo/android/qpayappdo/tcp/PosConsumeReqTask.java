/*
 * Runs one POS consume transaction as an AsyncTask. onPreExecute runs on the main thread: it shows
 * the optional dialog and calls onPreRequest. doInBackground encodes the request bean with
 * PayPackageEncode and sends it through payTcpWork.doTcpRequest. onPostExecute, back on the main
 * thread, calls onPaySuccess or onPayFailure according to isSucceed, then dismisses the dialog.
 * The dialog and the listener may each be null.
 */
package com.ixdevo.android.qpayappdo.tcp;

import android.app.Dialog;
import android.os.AsyncTask;

import com.ixdevo.android.leposnetwork.util.MyLog;
import com.ixdevo.android.qpayappdo.bean.PosConsumeReqBean;
import com.ixdevo.android.qpayappdo.bean.PosTransRespBean;
import com.ixdevo.android.qpayappdo.codec.PayPackageEncode;

public final class PosConsumeReqTask extends AsyncTask<Void, Void, PosTransRespBean> {

    private Dialog mDialog;
    private RequestListener mListener;

    private PosConsumeReqBean mPosTransReqBean;

    public PosConsumeReqTask(Dialog dialog, PosConsumeReqBean posConsumeReqBean, RequestListener listener) {
        this.mPosTransReqBean = posConsumeReqBean;
        this.mListener = listener;
        this.mDialog = dialog;
    }

    @Override
    protected PosTransRespBean doInBackground(Void... voids) {
        // Host and port come from the request bean itself, the same bean that is encoded into the
        // request bytes.
        PosTransRespBean respBean = payTcpWork.doTcpRequest(mPosTransReqBean.getHost(), mPosTransReqBean.getPort(), PayPackageEncode.getBuilder().buildPosTrade(mPosTransReqBean));
        // doTcpRequest returns a non-null bean on every path, failures included, so toString and
        // the later isSucceed call never see null.
        MyLog.d("", "PosTransRespBean:" + " <<< " + "响应成功 =" + respBean.toString());
        return respBean;
    }

    @Override
    protected void onPostExecute(PosTransRespBean respBean) {
        if (respBean.isSucceed()) {
            if (mListener != null) {
                mListener.onPaySuccess(respBean);
            }
        } else {
            if (mListener != null) {
                mListener.onPayFailure(respBean);
            }
        }
        // The dialog is dismissed after the callback, so it is still showing while onPaySuccess or
        // onPayFailure runs.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }

        if (mListener != null) {
            mListener.onPreRequest();
        }
    }

    public interface RequestListener {
        void onPreRequest();

        void onPaySuccess(PosTransRespBean respBean);

        void onPayFailure(PosTransRespBean respBean);

    }
}
