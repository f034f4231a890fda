/*
 * Opens an authorization page in a WebView by POSTing a form built from a HuaxingBean plus the
 * stored login name and session id. newInstance packs the bean and title into arguments, and
 * onCreate unpacks them. initViews then either loads the page or pops the fragment when the bean
 * or URL is missing. The WebViewClient shows and hides a progress indicator, and the page can call
 * back through a JavaScript bridge that opens the main page fragment.
 */
package com.ixdevo.android.saobei.ui.qcard;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HuaxingAuthWebFragment extends QCardApplyBaseFragment {

    private QCardBaseInfoBean.HuaxingBean huaxingBean;
    private String title;
    private String url;

    TopBar topBar;
    WebView webView;

    /**
     * The "HUAXING" and "TITLE" keys must match the ones read back in onCreate.
     */
    public static HuaxingAuthWebFragment newInstance(String title, QCardBaseInfoBean.HuaxingBean bean) {
        Bundle args = new Bundle();
        args.putParcelable("HUAXING", bean);
        args.putString("TITLE", title);
        HuaxingAuthWebFragment fragment = new HuaxingAuthWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and initViews then pops the fragment.
        if (getArguments() != null) {
            huaxingBean = getArguments().getParcelable("HUAXING");
            title = getArguments().getString("TITLE");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_common_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    protected void initViews(View rootView) {
        topBar = rootView.findViewById(R.id.topBar);
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The back button goes through confirmExitApply instead of closing the fragment
                // directly.
                confirmExitApply();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        url = huaxingBean != null ? huaxingBean.getUrl() : null;

        webView = rootView.findViewById(R.id.webView);

        if (null != huaxingBean && !TextUtils.isEmpty(url)) {

            // The body takes the form
            // transCode=..&channelCode=..&RequestData=..&username=..&sessionid=.., and it is
            // turned into bytes with the platform default charset for postUrl.
            StringBuilder postData = new StringBuilder();

            String transCode = huaxingBean.getTransCode();
            String channelCode = huaxingBean.getChannelCode();
            String encodeValue = huaxingBean.getRequestData();
            try {
                // Only RequestData is URL-encoded: for example, "a b&c" becomes "a+b%26c", so its
                // own & cannot split the form body. The other values are appended raw, and if
                // encoding failed the unencoded value would be sent.
                encodeValue = URLEncoder.encode(encodeValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // 拼写参数
            postData.append("transCode=").append(transCode).append("&")
                    .append("channelCode=").append(channelCode).append("&")
                    .append("RequestData=").append(encodeValue).append("&")
                    .append("username=").append(SharedPreferencesUtil.getString(_mActivity, "userLoginName")).append("&")
                    .append("sessionid=").append(SharedPreferencesUtil.getString(_mActivity, "sessionId"));

            webView.canGoForward();
            // Shown before the POST starts; onPageFinished closes it, and onPageStarted shows it
            // again for each later page.
            showProcess();
            WebSettings webSettings = webView.getSettings();
            // 打开js支持
            webSettings.setJavaScriptEnabled(true);
            // Blocks pages loaded from file URLs from reading other files or other origins; these
            // setters exist from API 16 on.
            if (Build.VERSION.SDK_INT >= 16) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
            // 以post方式去加载URL
            webView.postUrl(url, postData.toString().getBytes());
            // 设置回调
            webView.addJavascriptInterface(new JavaScriptInterface(), "yeahkalepos");// js通过yeahkalepos调用android的方法
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    MyLog.d("HuanxingAuthWeb", "onPageFinished-->>>" + url);
                    closeProcess();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    MyLog.d("HuanxingAuthWeb", "onPageStarted-->>>" + url);
                    showProcess();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling makes the WebView stop the load on any certificate error instead
                    // of showing the page.
                    MyLog.d("HuanxingAuthWeb", "onReceivedSslError-->>>" + error);
                    // 证书无效时不继续加载
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    MyLog.d("HuanxingAuthWeb", "shouldOverrideUrlLoading-->>>" + url);
                    // Each link is reloaded here with the Util.getHttpHeader() headers, and
                    // returning true keeps the WebView from also loading it itself; these
                    // follow-up loads are plain GETs, not the initial POST.
                    view.loadUrl(url, Util.getHttpHeader());
                    return true;
                }
            });
        }
        else{
            // A missing bean or an empty URL leaves nothing to show, so the fragment is removed.
            pop();
        }


    }

    /**
     * An inner, non-static class, so its method can call the fragment's start.
     */
    final class JavaScriptInterface {
        /**
         * On API 17 and later, only methods carrying this annotation can be called from
         * JavaScript.
         */
        @JavascriptInterface
        public void gotoloanperson() {
            start(MainPageFragment.newInstance(1), 2);
        }
    }



}
