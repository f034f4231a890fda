/*
 * Uploads a signature image for an order. On the calling thread the bitmap is turned into JPEG
 * bytes and then Base64 text; a new thread then posts it, with the merchant id, to the transaction
 * server. A 200 reply tells the view to load data, and any reply or exception closes the progress
 * dialog shown at the start. View calls from the worker run off the main thread and are skipped
 * once releaseResources has cleared view.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixdevo.android.qpayappdo.codec.PayPackageEncode;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.util.Base64;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class SignaturePresenter implements ImageSaveContract.Presenter {

    private ImageSaveContract.View2 view;

    public SignaturePresenter(ImageSaveContract.View2 view) {
        this.view = view;
    }

    @Override
    public void initView() {
    }

    @Override
    public void saveImage(final Context context, final String encryptOrderId, final Bitmap addBitmap) {

        view.showProcess(context.getString(R.string.process_sending_signature));
        // Encoding happens before the thread starts, so the worker never reads the Bitmap.
        final byte[] bytesAfter = Util.bitmapToBytesWithNoChagneJPEG(addBitmap);
        final String msgAfter = Base64.encode(bytesAfter, 0, bytesAfter.length);

        // merchantId falls back to "" when nothing is stored.
        final String merchantId = SharedPreferencesUtil.getString(BaseApplication.getInstance(),
                "merchantId", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = null;
                try {
                    BasicHttpParams httpParams = new BasicHttpParams();
                    // Connect and read timeouts are both 60000 ms, so a stalled server can keep
                    // the progress dialog up for a minute in each phase.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
                    HttpConnectionParams.setSoTimeout(httpParams, 60000);
                    httpClient = new DefaultHttpClient(httpParams);

                    HttpPost httpPost = new HttpPost(ServerHost.TRANSACTION_SERVER_CGI.getHost());

                    httpPost.setEntity(PayPackageEncode.getBuilder().buildSendPaySignature(merchantId, encryptOrderId, msgAfter));     //设置参数

                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    StringBuffer buf = new StringBuffer();

                    // The body is Base64-decoded only for the log. Any other status skips the log
                    // and loadData below.
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        String tmp = EntityUtils.toString(httpResponse.getEntity());
                        buf.append(tmp);
                        MyLog.info(new String(Base64.decode(new String(buf))));
                    }

                    // view is checked again because it may be released while the request runs. On
                    // success closeProcess follows loadData; on any other status it runs alone.
                    if(view != null) {
                        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            view.loadData();
                        }
                        view.closeProcess();
                    }
                } catch (Exception e) {
                    // Any exception from building, sending or reading the request skips loadData,
                    // so only the dialog is closed.
                    MyLog.info("signaturePresenterImpl", e.getMessage());
                    if (view != null) {
                        view.closeProcess();
                    }
                } finally {
                    if (httpClient != null) {
                        // Shutting down the connection manager releases the client's connections
                        // whether or not the request succeeded.
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }
        }).start();
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void releaseResources() {
        if (view != null) {
            view = null;
        }
    }
}
