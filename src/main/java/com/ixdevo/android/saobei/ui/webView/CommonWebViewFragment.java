/*
 * Hosts a WebView that shows either a URL or a raw HTML string taken from the newInstance
 * arguments, with an optional top bar and a JavaScript bridge named "yeahkalepos" through which
 * pages open native screens, start card payments, log in, share and read contacts. onCreate reads
 * the arguments, onViewCreated wires the top bar and the WebView client, and loading waits until
 * the enter animation ends. The top bar's back button, the system back key and the page's doback
 * call all go through doPageBack, which weighs the back target, the current URL and the WebView
 * history. exposeBridgeTo attaches or detaches the bridge for each followed link and history step,
 * and a WebReloadEvent from the event bus reloads the page.
 */
package com.ixdevo.android.saobei.ui.webView;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixdevo.android.leposnetwork.util.Util;
import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.pos.constant.AppPosTransType;
import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.ContactsNotRegBean;
import com.ixdevo.android.qpayappdo.bean.PosConsumeReqBean;
import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.qpayappdo.bean.RespContactsInfoBean;
import com.ixdevo.android.qpayappdo.bean.RespQpayConfigBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataLimitBean;
import com.ixdevo.android.qpayappdo.bean.UserLoginResultBean;
import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseConsumer;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.SaobeiMainActivity;
import com.ixdevo.android.saobei.ui.account.LoginFragment;
import com.ixdevo.android.saobei.ui.login.LoginRequests;
import com.ixdevo.android.saobei.ui.login.UserDataModel;
import com.ixdevo.android.saobei.ui.login.UserDataSource;
import com.ixdevo.android.saobei.ui.merchantLevelUp.MerchantLevelUpCenterFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.AddBankCardFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.BindingCardResult;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.QuickPayFragment;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.PosConnectFragment;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.PosTransRequestHelper;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.SwipingCardWaitingFragment;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.TransTypeInfo;
import com.ixdevo.android.saobei.ui.qcard.HuaxingAuthWebFragment;
import com.ixdevo.android.saobei.ui.qcard.QCardApplySettlementCardFragment;
import com.ixdevo.android.saobei.ui.qcard.QCardMerchantInfoFragment;
import com.ixdevo.android.saobei.ui.qcard.presenter.QCardRemoteRepository;
import com.ixdevo.android.saobei.ui.settings.coupon.CouponCenterFragment;
import com.ixdevo.android.saobei.util.CommonShareUtil;
import com.ixdevo.android.saobei.util.CommonShareUtil.ShareType;
import com.ixdevo.android.saobei.util.ContactsUtil;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.GsonUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.cacheUtil.CacheHelp;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.RefreshUIEvent;
import com.ixdevo.android.saobei.util.eventBus.WebReloadEvent;
import com.ixdevo.android.saobei.widget.customView.TopBar;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonWebViewFragment extends BaseFragment
{
    private static final String TAG = "CommonWebViewFragment";
    /**
     * Request code given to startForResult when the POS connect screen opens; onFragmentResult
     * only reacts when this code comes back.
     */
    private static final int REQ_CONNECT_POS = 0x50;

    /**
     * Sentinel title that hides the whole top bar. newInstance puts it in place of an empty title,
     * and initTopBar compares against it ignoring case.
     */
    public static final String NULL_TITLE = "-1";

    /**
     * Holds a URL when isUrl is true and HTML markup when it is false; loadWeb chooses loadUrl or
     * loadData on that flag.
     */
    private String mUrl;
    private String mTitle;
    /**
     * Replaced in onCreate by the argument value. Any target other than normal makes doPageBack
     * use the overload that takes a target.
     */
    private EWebViewBackTarget mBackTarget = EWebViewBackTarget.normal;
    /**
     * When false, mUrl is markup with no history of its own, so doPageBack pops at once.
     */
    private boolean isUrl = true;

    /**
     * Bundle keys that newInstance writes and onCreate reads; the isUrl flag is stored under
     * KEY_IS_DATA.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String KEY_BACK_TARGET = "BACK_TARGET";
    private static final String KEY_IS_DATA = "isUrl";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TopBar mTopBar;
    /**
     * Set only when the page calls gotoshare or jumptoshare. Until then it is null, and the
     * right-hand share button does nothing.
     */
    private CommonShareUtil mShareUtil;

    /**
     * Hides the bar only when it is showing. Called from onPageFinished, from onReceivedError, and
     * from the page through clossprocessbarforqpay.
     */
    private void closeProcessBarThis()
    {
        if(mProgressBar != null)
        {
            if(mProgressBar.isShown())
            {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decides what back means, checking in this order: data pages pop; cashier pages pop unless
     * the target is creditCard; the top bar is reset; a special target goes to the overload;
     * otherwise history is walked or the fragment pops. Any exception on the way, for example from
     * a null current URL, is logged and the fragment pops.
     */
    private void doPageBack()
    {
        try
        {
            if(!isUrl)
            {
                pop();
                return;
            }

            // For every back target except creditCard, a page under this cashier prefix closes the
            // whole fragment instead of stepping back through its history.
            if(mBackTarget != EWebViewBackTarget.creditCard && mWebView.getUrl().startsWith("https://mcashier.95516.com"))
            {
                pop();
                return;
            }

            // Re-running initTopBar restores the title and click listener for the page that back
            // is about to show.
            initTopBar();
            // jumptoshare sets the share label for the page it opened. Clearing it here keeps the
            // share button from staying on the previous page.
            if (mTopBar.getTextViewRight().getText().toString().trim()
                    .equals(getString(R.string.bt_share)))
            {
                mTopBar.setTextViewRight("");
            }
            if(mBackTarget != EWebViewBackTarget.normal)
            {
                doPageBack(mBackTarget);
                return;
            }
            // A normal target steps back one history entry when one exists; with an empty history
            // the fragment pops.
            if (mWebView != null && mWebView.canGoBack())
            {
                goBackInHistory();
            }else
            {
                pop();
            }

        }catch (Exception e)
        {
            MyLog.info(e);
            pop();
        }

    }

    /**
     * Only userlogin and creditCard have branches; any other value falls through the switch and
     * nothing happens.
     */
    private void doPageBack(EWebViewBackTarget backTarget)
    {
        switch (backTarget)
        {
            case userlogin:
                // Pushes the login screen on top and leaves this fragment on the stack beneath it.
                start(LoginFragment.newInstance());
                break;

            case creditCard:
                //这里需要考虑是否要刷新
                if(mWebView.getUrl().startsWith("https://mcashier.95516.com"))
                {
                    // On a cashier page, back reloads the credit card entry page instead of going
                    // back to earlier cashier steps.
                    mWebView.loadUrl(H5HostEncode.buildCreditCard());
                }else if (mWebView.canGoBack())
                {
                    goBackInHistory();
                }else
                {
                    pop();
                }
                break;
        }
    }

    /**
     * Reads the entry just before the current one and sets the bridge for its host before goBack
     * runs, so the bridge matches the page about to appear. Callers check canGoBack first, so the
     * index is at least 1; for example, a current index of 2 reads entry 1.
     */
    private void goBackInHistory()
    {
        WebBackForwardList history = mWebView.copyBackForwardList();
        exposeBridgeTo(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
        mWebView.goBack();
    }

    /** Only pages on the app's own hosts get the JS bridge; call before the page loads. */
    private void exposeBridgeTo(String url)
    {
        // URLs without a host, such as about:blank or inline data, give null here, never match,
        // and lose the bridge.
        String host = Uri.parse(url).getHost();
        for (ServerHost serverHost : ServerHost.values())
        {
            if (host != null && host.equalsIgnoreCase(Uri.parse(serverHost.getHost()).getHost()))
            {
                mWebView.addJavascriptInterface(new CommonJsInterface(), "yeahkalepos");
                return;
            }
        }
        // A page on any other host must not keep a bridge left over from an earlier page.
        mWebView.removeJavascriptInterface("yeahkalepos");
    }

    /**
     * The right-hand button does one of two things. On the member center it acts as a close
     * button. Elsewhere, when its label is the share string, it opens the share dialog with six
     * targets. The member center test uses the initial mUrl, not the page now shown.
     */
    private void doTopBarRightBtn()
    {
        //如果在会员中心返回关闭
        if(mUrl.startsWith(ServerHost.H5_MEMBER_CENTER.getHost()))
        {
            pop();
            return;
        }
        if (mTopBar.getTextViewRight().getText().toString().trim()
                .equals(getString(R.string.bt_share)))
        {
            if (mShareUtil != null)
            {
                mShareUtil.showShareDialog(_mActivity,
                        ShareType.WECHAT,
                        ShareType.WECHAT_MOMENTS,
                        ShareType.QQ,
                        ShareType.QQ_ZONE,
                        ShareType.WEIBO,
                        ShareType.COPY_LINK);
            }
        }

    }

    /**
     * With the NULL_TITLE sentinel the bar is hidden and no listener is set. Otherwise clicks go
     * to doPageBack and doTopBarRightBtn. Runs from onViewCreated and again on every doPageBack.
     */
    private void initTopBar()
    {
        if(mTitle.equalsIgnoreCase(NULL_TITLE))
        {
            mTopBar.setVisibility(View.GONE);
        }else
        {
            mTopBar.setVisibility(View.VISIBLE);
            mTopBar.setOnTopClickListener(new TopBar.OnTopClickListener() {

                @Override
                public void onLeftClick(View v) {
                    doPageBack();
                }

                @Override
                public void onRightClick(View v) {
                    doTopBarRightBtn();
                }
            });

            mTopBar.setTextViewTitle(mTitle);
        }


        // Applied whether or not the bar is visible; doTopBarRightBtn pops on the same mUrl test.
        if(mUrl.startsWith(ServerHost.H5_MEMBER_CENTER.getHost()))
        {
            mTopBar.setTextViewRight("关闭");
        }

    }

    /**
     * Enables JavaScript and DOM storage, adds the bridge for the first page, and installs clients
     * that drive the progress bar and route every navigation through shouldOverrideUrlLoading.
     */
    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);

        // This attach covers the first load from loadWeb; later navigations change the bridge
        // through exposeBridgeTo.
        mWebView.addJavascriptInterface(new CommonJsInterface(), "yeahkalepos");

        mWebView.requestFocus();
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setWebChromeClient(new CommonWebChromeClient());

        mWebView.setWebViewClient(new WebViewClient()
        {

            @Override
            public void onPageFinished(WebView view, String url)
            {
                closeProcessBarThis();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                showProcessBarThis();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                closeProcessBarThis();
                // Replaces the failed page with the bundled error page from assets, after the
                // progress bar has been hidden.
                view.loadUrl("file:///android_asset/html/error.html");
            }

            // Always returns true, so the WebView never follows a link on its own. http and https
            // links are loaded again through loadUrl after the bridge is set for the target host,
            // tel: links open a call dialog, about:blank is ignored, and any other scheme only
            // shows a toast. Exceptions are logged and swallowed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                try
                {
                    if (!url.equalsIgnoreCase("about:blank"))
                    {
                        if ((url.startsWith("http://")) || (url.startsWith("https://")))
                        {
                            exposeBridgeTo(url);
                            view.loadUrl(url);
                        }else if (url.startsWith("tel:"))
                        {
                            // Strips the scheme, so "tel:123" becomes "123", which is shown in the
                            // dialog and used again to build the call URI.
                            final String phone = url.replace("tel:", "");

                            DialogUtil.showTwoBtnMsgDialog(_mActivity , "客服电话", phone,
                                    "呼叫", "取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // ACTION_CALL places the call without a dialer step;
                                            // the platform requires the CALL_PHONE permission for
                                            // it.
                                            Intent intent = new Intent("android.intent.action.CALL");
                                            intent.setData(Uri.parse("tel:" + phone));
                                            startActivity(intent);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }else {
                            showCustomToast("无法加载网页，请稍后再试");
                        }
                    }
                }catch (Exception e)
                {
                    MyLog.info(e);
                }

                return true;
            }
        });

    }

    /**
     * Loads only when Util reports a network. Otherwise a dialog offers retry, which calls loadWeb
     * again and may show the dialog again, or return, which pops the fragment.
     */
    private void loadWeb()
    {

        //判断wifi联网方式

        if(Util.checkSystemNetWork(_mActivity, false))
        {
            //直接加载
            if(isUrl)
            {
                mWebView.loadUrl(mUrl);
            }else
            {
                // Raw markup is loaded as text/html in UTF-8, with no base URL.
                mWebView.loadData(mUrl,"text/html","UTF-8");
            }
        }else
        {
            DialogUtil.showTwoBtnMsgDialog(_mActivity, "提示", "手机暂无wifi或移动网络，请检查网络设置后重试", "重试", "返回",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which)
                        {
                            loadWeb();
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            pop();
                        }
                    });
        }


    }

    /**
     * Each string goes through StringUtil.checkEmpty with a fallback: an empty url becomes a fixed
     * fallback address, and an empty title becomes NULL_TITLE, which hides the top bar. The back
     * target is stored as a Serializable.
     */
    public static CommonWebViewFragment newInstance(String url, String title, EWebViewBackTarget backTarget, boolean isUrl)
    {
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, StringUtil.checkEmpty(url,"http://merchant-pay.example"));
        args.putString(EXTRA_TITLE, StringUtil.checkEmpty(title, NULL_TITLE));
        args.putSerializable(KEY_BACK_TARGET, backTarget);
        args.putBoolean(KEY_IS_DATA, isUrl);

        CommonWebViewFragment fragment = new CommonWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts at 30 and returns early if the bar is already showing, so overlapping page starts do
     * not spawn extra threads. The thread then raises progress from 30 to 80, one step every 100
     * ms; that is 51 steps, about 5.1 seconds. It stops early if mProgressBar becomes null.
     * onPageFinished hides the bar whatever value it has reached.
     */
    private void showProcessBarThis()
    {
        if(mProgressBar != null)
        {
            if(mProgressBar.isShown())
            {
                return;
            }
            mProgressBar.setProgress(30);
            mProgressBar.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                int progress = 30;
                @Override
                public void run()
                {
                    while (progress <= 80)
                    {
                        if(mProgressBar == null)
                        {
                            return;
                        }
                        mProgressBar.setProgress(progress);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        progress++;
                    }
                }
            }).start();
        }
    }

    /**
     * Asks the user before a page gets location access. The third argument to invoke is false, so
     * the choice is not kept, and each request prompts again.
     */
    protected class CommonWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            DialogUtil.showTwoBtnMsgDialog(_mActivity, "提示", origin + " 请求获取您的位置", "允许", "拒绝",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    });
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        doPageBack();
        return true;
    }

    /**
     * Arguments are read once here; without arguments the fields keep their initial values. The
     * getString defaults never apply to url or title when newInstance built the bundle, because it
     * always writes both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
        {
            mUrl = getArguments().getString(EXTRA_URL, "");
            mTitle = getArguments().getString(EXTRA_TITLE, "");
            mBackTarget = (EWebViewBackTarget) getArguments().getSerializable(KEY_BACK_TARGET);
            isUrl = getArguments().getBoolean(KEY_IS_DATA, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered per view and undone in onDestroyView, so onWebReloadEvent only fires while
        // the WebView exists.
        EventBusUtil.register(this);
        return inflater.inflate(R.layout.fragment_page_common_web_view, container, false);
    }

    @Override
    public void onDestroyView() {

        //如果是会员中心进行数据刷新
        if(mUrl.startsWith(ServerHost.H5_MEMBER_CENTER.getHost()))
        {
            UserDataModel userDataModel = new UserDataModel();
            userDataModel.loadMerchantData(SharedPreferencesUtil.getString(_mActivity, "merchantId"),
                    (UserDataSource.MerchantDataCallback) null);
        }

        EventBusUtil.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        MyLog.info(TAG, mUrl);
        // Loading waits until the transition ends, and the URL is logged first.
        loadWeb();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // -1 is the platform's RESULT_OK. After a successful connection the payment is not
        // resumed; the toast asks the user to pay again from the page.
        if(requestCode == REQ_CONNECT_POS && resultCode == -1)
        {
            showCustomToast("连接成功，请重新支付");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with onResume; both key the page as "web-" plus the current top bar title, so the
        // END and START records match.
        pagerStatistics(_mActivity, "web-" + mTopBar.getTitleText(), BaseConst.TRACK_TYPE.END);
    }

    @Override
    public void onResume() {
        super.onResume();

        pagerStatistics(_mActivity, "web-" + mTopBar.getTitleText(), BaseConst.TRACK_TYPE.START);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views must be looked up before initTopBar and initWebView, since both use them
        // straight away.
        super.onViewCreated(view, savedInstanceState);

        mTopBar = view.findViewById(R.id.topBar);
        mWebView = view.findViewById(R.id.webView);
        mProgressBar = view.findViewById(R.id.progressBar);
        initTopBar();
        initWebView();
    }

    /**
     * Lets other screens drive this page. A non-empty url is loaded; an empty one reloads the
     * current page. MAIN mode keeps these WebView calls on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebReloadEvent(WebReloadEvent event)
    {
        if(!TextUtils.isEmpty(event.url))
        {
            mWebView.loadUrl(event.url);
        }else
        {
            mWebView.reload();
        }

    }

    /**
     * Methods called from page scripts through the "yeahkalepos" bridge. The WebView calls them on
     * a background thread, so most wrap their work in runOnUiThread before touching views or
     * fragments.
     */
    public final class CommonJsInterface {
        @JavascriptInterface
        public void contactsshare()
        {
            //获取联系人

            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // The permission request and its dialogs need the UI thread, hence the hop.
                    checkReadContactsPermissions();
                }
            });
        }

        @JavascriptInterface
        public void deductSwipeCard(final String orderId, final String amount, final String merchantNo, final String terminalNo, final String title)
        {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PosConsumeReqBean bean = new PosConsumeReqBean();
                    bean.setOrderID(orderId);
                    // amount must be a decimal integer string; Integer.parseInt throws on anything
                    // else, including an empty string.
                    bean.setAmount(Integer.parseInt(amount));

                    //判断POS机是否可用
                    if(!PosHelper.isInitialized())
                    {
                        PosHelper.initDevice(_mActivity.getApplication(), SharedPreferencesUtil.getString(_mActivity ,"userLoginName"));
                    }

                    if(PosHelper.isDeviceConnected())
                    {
                        start(SwipingCardWaitingFragment.newInstance(PosTransRequestHelper.fillUserInfo(bean, AppPosTransType.DEDUCT, merchantNo, terminalNo),
                                new TransTypeInfo(AppPosTransType.DEDUCT, null, title)));
                    }else
                    {
                        startForResult(PosConnectFragment.newInstance(), REQ_CONNECT_POS);
                    }}
            });
        }

        @JavascriptInterface
        public void doUserLogin(final String userName, final String userPassword)
        {
            //自动登录Web判断用户名和密码来记录是否登录过
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    SharedPreferencesUtil.putString(BaseApplication.getInstance() ,"userLoginName", userName);
                    SharedPreferencesUtil.putString(BaseApplication.getInstance() ,"userLoginPwd", userPassword);

                    LoginRequests loginRequests = new LoginRequests();
                    loginRequests.requestUserLogin(userName, userPassword)
                            .subscribe(new BaseConsumer<String>() {
                                @Override
                                public void onHandleSuccess(String jsonStr) {

                                    //标识登录状态
                                    BaseApplication.getInstance().setSessionFlag(true);

                                    CacheHelp.saveUserData(GsonUtil.getBeanFromJStr(jsonStr, UserLoginResultBean.class));
                                }

                                @Override
                                public void onHandleError(String errorCode, String errorMsg) {
                                }
                            });
                }
            });
        }

        @JavascriptInterface
        public void doback()
        {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // Gives the page the same back behaviour as the top bar and the system key.
                    doPageBack();
                }
            });
        }

        @JavascriptInterface
        public void gotoAuthentication()
        {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    start(MerchantLevelUpCenterFragment.newInstance(MerchantLevelUpCenterFragment.BACK_TRACK.NORMAL));
                }
            });
        }

        @JavascriptInterface
        public void gotoBindCard()
        {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    start(AddBankCardFragment.newInstance(BindingCardResult.BLACK_TARGET.NEWCOMER_MISSION));
                }
            });
        }

        @JavascriptInterface
        public void gotoMember()
        {
            // Opens the member center in a new web view; onDestroyView refreshes merchant data
            // when a fragment with that URL closes.
            _mActivity.runOnUiThread(() -> openWebView(H5HostEncode.buildMemberCenter(),
                    CommonWebViewFragment.this.getString(R.string.title_member_center)));
        }

        @JavascriptInterface
        public void gotoTrade()
        {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // Opens the main page at index 0 with launch mode 2.
                    start(MainPageFragment.newInstance(0), 2);
                }
            });
        }


        @JavascriptInterface
        public void gotoUserLogin()
        {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    start(LoginFragment.newInstance(), 2);
                }
            });
        }

        @JavascriptInterface
        public void gotoaddcard()
        {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    start(QCardApplySettlementCardFragment.newInstance(QCardApplySettlementCardFragment.BLACK_TARGET.qcardRepayment));
                }
            });
        }

        @JavascriptInterface
        public void gotocomponent(final String componentId)
        {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    switch (componentId)
                    {
                        case "4":
                            start(QuickPayFragment.newInstance("0"));
                            break;

                        case "3":

                            BaseApplication baseApplication = BaseApplication.getInstance();
                            if(baseApplication.isSessionFlag())
                            {
                                //判断每次进页面判断商户信息完整性
                                UserDataModel userDataModel2 = new UserDataModel();
                                // Bound to the fragment lifecycle, so the result is dropped if the
                                // fragment goes away. A code of 0 or more caches the data and
                                // replaces this fragment with the level-up center. A null response
                                // opens login. A negative code does nothing.
                                userDataModel2.queryMerchantData(SharedPreferencesUtil.getString(
                                        BaseApplication.getInstance() ,
                                        "merchantId" ))
                                        .compose(getRxFragmentLife().bindToLifecycle())
                                        .subscribe(new BaseObserver<ResponseMerchantDataLimitBean>(_mActivity,
                                                DialogUtil.getProgressDialog(_mActivity, null)) {
                                            @Override
                                            public void onHandleSuccess(ResponseMerchantDataLimitBean responseMerchantDataLimitBean)
                                            {
                                                if(responseMerchantDataLimitBean != null)
                                                {
                                                    // getCode must be a decimal integer string, or
                                                    // parseInt throws inside the success handler.
                                                    if(Integer.parseInt(responseMerchantDataLimitBean.getCode()) >= 0)
                                                    {
                                                        CacheHelp.saveMerchantDataAndLimit(responseMerchantDataLimitBean.getData() );

                                                        MerchantLevelUpCenterFragment levelUpFragment = MerchantLevelUpCenterFragment.newInstance(MerchantLevelUpCenterFragment.BACK_TRACK.HOME_PAGE);
                                                        CommonWebViewFragment.this.startWithPop(levelUpFragment);
                                                        return;
                                                    }
                                                }else
                                                {
                                                    start(LoginFragment.newInstance());
                                                }

                                            }

                                            @Override
                                            public void onHandleError(String errorCode, String errorMsg) {
                                            }

                                            @Override
                                            public void onHandleSubscribe(Disposable disposable) {
                                            }
                                        });
                            }else
                            {
                                start(LoginFragment.newInstance());
                            }
                            break ;
                    }
                }
            });
        }


        @JavascriptInterface
        public void gotoincomeinput()
        {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // Relaunches the main activity with 0 and "-1"; the same call ends gotoswipe.
                    SaobeiMainActivity.launch(_mActivity, 0, "-1");
                }
            });
        }

        @JavascriptInterface
        public void gotomypos()
        {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    openWebView(H5HostEncode.buildBuyPos(),
                            CommonWebViewFragment.this.getString(R.string.title_i_want_pos));
                }

            });
        }


        @JavascriptInterface
        public void gotoshare(String tltle, String content, String cover, String url)
        {
            MyLog.info(TAG ,tltle+content+cover+url);
            _mActivity.runOnUiThread(() -> {
            mShareUtil = new CommonShareUtil(_mActivity, tltle, content, cover, url, null);
            mShareUtil.showShareDialog(_mActivity,
                    ShareType.WECHAT,
                    ShareType.WECHAT_MOMENTS,
                    ShareType.QQ,
                    ShareType.QQ_ZONE,
                    ShareType.WEIBO,
                    ShareType.COPY_LINK);
            });
        }

        @JavascriptInterface
        public void gotoswipe()
        {
            //刷新用户数据
            UserDataModel userDataModel = new UserDataModel();
            userDataModel.queryMerchantData(SharedPreferencesUtil.getString(
                    BaseApplication.getInstance() ,
                    "merchantId" ))
                    .subscribe(new BaseConsumer<ResponseMerchantDataLimitBean>() {
                        @Override
                        public void onHandleSuccess(ResponseMerchantDataLimitBean responseMerchantDataLimitBean) {
                            if(responseMerchantDataLimitBean != null)
                            {
                                if(Integer.parseInt(responseMerchantDataLimitBean.getCode()) >= 0)
                                {
                                    CacheHelp.saveMerchantDataAndLimit(responseMerchantDataLimitBean.getData() );

                                    // Sticky, so a cashier screen created after this post still
                                    // receives the merchant data refresh when it subscribes.
                                    EventBusUtil.postSticky(new RefreshUIEvent(RefreshUIEvent.DATA_TYPE.MERCHANT_DATA, null));
                                }
                            }
                        }

                        @Override
                        public void onHandleError(String errorCode, String errorMsg) {
                        }
                    });


            userDataModel.queryQpayConfig(SharedPreferencesUtil.getString(
                    BaseApplication.getInstance() ,
                    "merchantId" ))
                    .subscribe(new BaseConsumer<RespQpayConfigBean>() {
                        @Override
                        public void onHandleSuccess(RespQpayConfigBean respQpayConfigBean)
                        {
                            if(respQpayConfigBean != null)
                            {
                                if(respQpayConfigBean.isSucceed())
                                {
                                    CacheHelp.saveQPayData(respQpayConfigBean.getData());

                                    //发消息给收银功能更新数据
                                    EventBusUtil.postSticky(new RefreshUIEvent(RefreshUIEvent.DATA_TYPE.QPAY_CONFIG, null));
                                }
                            }
                        }

                        @Override
                        public void onHandleError(String errorCode, String errorMsg) {
                        }
                    });

            SaobeiMainActivity.launch(_mActivity, 0, "-1");
        }

        @JavascriptInterface
        public void jumptoshare(String title, String content, String cover, String url)
        {
            MyLog.info(TAG, title + content + cover + url);
            mShareUtil = new CommonShareUtil(_mActivity, title, content, cover, url, null);
            if(!TextUtils.isEmpty(url))
            {
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // doPageBack clears this label again when the user leaves the page.
                        mTopBar.setTextViewRight(getString(R.string.bt_share));
                        mWebView.loadUrl(url);
                    }
                });

            }

        }

        @JavascriptInterface
        public void onOperatorAuthResult(String statusCode)
        {
            // Ignores statusCode and asks the server for the current application state, shown with
            // a progress dialog and bound to the lifecycle. Status "4" picks the next step from
            // getProcess; any other status opens the main page at index 1 with launch mode 2.
            _mActivity.runOnUiThread(() -> {
            QCardRemoteRepository qCardRemoteRepository = new QCardRemoteRepository();
            qCardRemoteRepository.queryBaseInfo()
                    .compose(getRxFragmentLife().bindToLifecycle())
                    .subscribe(new BaseObserver<CommonRespBean<QCardBaseInfoBean>>(_mActivity,
                            DialogUtil.getProgressDialog(_mActivity, getString(R.string.process_requesting))) {
                        @Override
                        public void onHandleSuccess(CommonRespBean<QCardBaseInfoBean> commonRespBean)
                        {
                            if(commonRespBean != null)
                            {
                                if(commonRespBean.isSucceed())
                                {
                                    if( commonRespBean.getData().getStatus().equals("4") )
                                    {
                                        // "3" falls through to "4", and both open merchant info.
                                        // "5" opens the settlement card form, and "6" opens
                                        // HuaxingAuthWebFragment. Other values do nothing. Each
                                        // branch replaces this fragment through startWithPop.
                                        switch (commonRespBean.getData().getProcess())
                                        {
                                            case "3":
                                                //填写商户资料
                                            case "4":
                                                //提交商户资料中
                                                startWithPop(QCardMerchantInfoFragment.newInstance());
                                                break ;
                                            case "5":
                                                //填写结算卡资料
                                                startWithPop(QCardApplySettlementCardFragment.newInstance(QCardApplySettlementCardFragment.BLACK_TARGET.qcardApply));
                                                break;
                                            case "6":
                                                //华兴授信流程
                                                HuaxingAuthWebFragment huaxingAuthWebFragment = HuaxingAuthWebFragment.newInstance("",
                                                        commonRespBean.getData().getHuaxing());
                                                startWithPop(huaxingAuthWebFragment);
                                                break;
                                        }

                                    }else
                                    {
                                        start(MainPageFragment.newInstance(1), 2);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onHandleError(String errorCode, String errorMsg) {
                        }

                        @Override
                        public void onHandleSubscribe(Disposable disposable) {
                        }
                    });
            });
        }

        @JavascriptInterface
        public void perfectbillcomponent(final String componentId)
        {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // "1" opens add bank card with the PERFECT_BILL target, and "2" opens the
                    // level-up center; any other id is ignored.
                    switch (componentId)
                    {
                        case "1":
                            start(AddBankCardFragment.newInstance(BindingCardResult.BLACK_TARGET.PERFECT_BILL));
                            break ;

                        case "2":
                            start(MerchantLevelUpCenterFragment.newInstance(MerchantLevelUpCenterFragment.BACK_TRACK.NORMAL));
                            break ;
                    }
                }
            });
        }

        @JavascriptInterface
        public void tocouponlist()
        {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    start(CouponCenterFragment.newInstance());
                }
            });
        }

        @JavascriptInterface
        public void clossprocessbarforqpay()
        {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    closeProcessBarThis();
                }
            });
        }
    }

    /**
     * 检查读收联系人权限
     */
    private void checkReadContactsPermissions() {

        // Asks for READ_CONTACTS through RxPermissions, then shows a second in-app confirmation
        // before any contact is read. A denial does nothing; cancel in the dialog closes it
        // without reading.
        com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(_mActivity);

        rxPermissions.request(new String[]{
                Manifest.permission.READ_CONTACTS})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    if (granted) {
                        // granted
                        DialogUtil.showTwoBtnMsgDialog(_mActivity,
                                "", "快支付想访问您的通讯录",
                                getString(R.string.btn_fine),
                                getString(R.string.bt_cancel),
                                (dialog, which) -> doReadContacts(),
                                (dialog, which) -> {
                                });
                    }
                });
    }


    /**
     * Reads the phone numbers off the UI thread, then on the UI thread sends them to find the
     * people not yet registered. It then shows two dialogs in a row: one with that count, one with
     * the SMS text. Only "send" on the second makes the server send the invitations.
     */
    private void doReadContacts()
    {
        showProcess("访问中，请稍后...");
        // The contacts query runs on a plain thread so the UI can keep showing the progress
        // dialog; every result is handled back on the UI thread.
        new Thread(()->{
            ArrayList<String> contatctsList = ContactsUtil.getContacts(_mActivity);
            _mActivity.runOnUiThread(()->{
                closeProcess();

                // A null or empty list skips the network call and only shows the empty address
                // book toast.
                if (contatctsList != null && contatctsList.size() > 0) {
                    RespContactsInfoBean respContactsInfoBean = new RespContactsInfoBean();
                    respContactsInfoBean.setMobileList(contatctsList);
                    NetworkManager.createService(WebServiceApi.class,
                            ServerHost.WEB_HOST.getHost())
                            .queryContactsNotReg(SharedPreferencesUtil.getString(_mActivity, "merchantId", ""), respContactsInfoBean)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<CommonRespBean<ContactsNotRegBean>>(_mActivity, DialogUtil.getProgressDialog(
                                    _mActivity, getString(R.string.process_submitting))) {
                                @Override
                                public void onHandleSuccess(CommonRespBean<ContactsNotRegBean> bean)
                                {
                                    if (bean.isSucceed())
                                    {
                                        //如果未注册人数等于0
                                        if (StringUtil.checkEmpty(bean.getData().getNot_reg_amount(), "0").equals("0"))
                                        {
                                            showCustomToast("您的好友已全部加入示例付");
                                        } else
                                            {

                                                // The message shows the count exactly as the server
                                                // sent it; "next" opens the SMS preview built from
                                                // getSms.
                                                DialogUtil.showTwoBtnMsgDialog(_mActivity,
                                                    "",
                                                    "您当前的通讯录有" + bean.getData().getNot_reg_amount() + "人未注册快支付，是否向他们发送邀请短信？",
                                                    "下一步", "取消",
                                                    (dialog, which) ->
                                                    {
                                                        //发邀请短信
                                                        DialogUtil.showTwoBtnMsgDialog(_mActivity,
                                                            "",
                                                            bean.getData().getSms()+"\n提示：本条短信由快支付后台发送",
                                                            "发送", getString(R.string.bt_cancel),
                                                            (dialog1, which1) ->
                                                            {
                                                            //发短信
                                                                NetworkManager.createService(WebServiceApi.class,
                                                                        ServerHost.WEB_HOST.getHost())
                                                                    .agreeContactsShare(SharedPreferencesUtil.getString(_mActivity, "merchantId", ""), "1")
                                                                    .subscribeOn(Schedulers.io())
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(new BaseObserver<BaseBean>(_mActivity,
                                                                            DialogUtil.getProgressDialog(_mActivity, getString(R.string.process_submitting))) {
                                                                        @Override
                                                                        public void onHandleSuccess(BaseBean bean)
                                                                        {
                                                                            showCustomToast("受理成功");
                                                                        }

                                                                        @Override
                                                                        public void onHandleError(String errorCode, String errorMsg) {
                                                                        }

                                                                        @Override
                                                                        public void onHandleSubscribe(Disposable disposable) {
                                                                        }
                                                                    });
                                                            }, (dialog12, which12) -> dialog12.dismiss());
                                                    }, (dialog,  which) -> dialog.dismiss());
                                        }
                                    } else {
                                        // A reply that did not succeed shows the server's error
                                        // text, and no dialog opens.
                                        showCustomToast(bean.getErrorInfo());
                                    }
                                }

                                @Override
                                public void onHandleError(String errorCode, String errorMsg) {
                                    closeProcess();
                                }

                                @Override
                                public void onHandleSubscribe(Disposable disposable) {
                                }
                            });
                } else {
                    // Reached when the device returned no numbers at all.
                    showCustomToast("通讯录暂无号码");
                }
            });})
                .start();
    }
}
