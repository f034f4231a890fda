package com.ixdevo.android.saobei.ui.qcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.QCardServiceApi;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.ui.qcard.presenter.QCardRemoteRepository;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.PhoneUtil;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.u51.com.newnutsdk.NutSDK;
import app.u51.com.newnutsdk.model.MailSupportConfig;
import app.u51.com.newnutsdk.model.TaskRequestData;
import app.u51.com.newnutsdk.net.CrawlerManager;
import app.u51.com.newnutsdk.net.TenantProvider;
import app.u51.com.newnutsdk.net.msg.ConfigEvent;
import app.u51.com.newnutsdk.net.msg.CrawlerStatusMessage;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Step 2 of the QCard application (process "2"): the credit-card bills are imported from the
 * applicant's mailbox. The user picks a supported mailbox, logs in to it in the page's web view,
 * and the mailbox session is handed to the bill crawler; when the import succeeds the server is
 * told and the flow continues at the step the base info names.
 */
public class QCardMailBillFragment extends QCardApplyBaseFragment {

    private TextView statusText;
    private LinearLayout mailboxList;
    private EditText accountInput;
    private WebView loginView;
    private CustomTextView importButton;

    private MailSupportConfig.MailItemConfig mailbox;

    public static QCardMailBillFragment newInstance() {
        Bundle args = new Bundle();
        QCardMailBillFragment fragment = new QCardMailBillFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(_mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(getResources().getColor(R.color.white));
        int margin = PhoneUtil.Dp2Px(_mActivity, 16);

        TopBar topBar = new TopBar(_mActivity, null);
        topBar.setTextViewTitle("导入信用卡账单");
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                confirmExitApply();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        root.addView(topBar);

        statusText = new TextView(_mActivity);
        statusText.setPadding(margin, margin, margin, margin);
        statusText.setText("正在获取支持的邮箱...");
        root.addView(statusText);

        accountInput = new EditText(_mActivity);
        accountInput.setHint("请输入接收信用卡账单的邮箱账号");
        accountInput.setSingleLine(true);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.setMargins(margin, 0, margin, 0);
        root.addView(accountInput, inputParams);

        mailboxList = new LinearLayout(_mActivity);
        mailboxList.setOrientation(LinearLayout.VERTICAL);
        root.addView(mailboxList);

        importButton = button("登录完成，开始导入");
        importButton.setVisibility(View.GONE);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startImport();
            }
        });
        root.addView(importButton, buttonParams());

        loginView = new WebView(_mActivity);
        loginView.getSettings().setJavaScriptEnabled(true);
        loginView.getSettings().setDomStorageEnabled(true);
        loginView.setWebViewClient(new WebViewClient());
        loginView.setVisibility(View.GONE);
        root.addView(loginView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        EventBusUtil.register(this);
        final String merchantId = SharedPreferencesUtil.getString(_mActivity, "merchantId");
        // The crawler signs each request with the caller's identity; the merchant is the user.
        if (NutSDK.getDefault().getTenantProvider() == null) {
            NutSDK.getDefault().setTenantProvider(new TenantProvider() {
                @Override
                public String getTenantId() {
                    return "YOUR_CRAWLER_TENANT_ID";
                }

                @Override
                public String getUserId() {
                    return merchantId;
                }

                @Override
                public String getSdkToken() {
                    return "YOUR_CRAWLER_SDK_TOKEN";
                }
            });
        }
        CrawlerManager.getInstance().fetchMailSupportConfig();
    }

    @Override
    public void onDestroyView() {
        EventBusUtil.unregister(this);
        loginView.destroy();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigEvent(ConfigEvent event) {
        if (!"success".equals(event.msgType)) {
            statusText.setText(TextUtils.isEmpty(event.description) ? "获取支持的邮箱失败，请稍后再试" : event.description);
            return;
        }
        final MailSupportConfig config = NutSDK.getDefault().getMailSupportConfig();
        List<String> subTypes = config == null ? null : config.getSubTypeList();
        if (subTypes == null || subTypes.isEmpty()) {
            statusText.setText("暂无支持的邮箱");
            return;
        }
        statusText.setText("请选择接收信用卡账单的邮箱，并登录");
        mailboxList.removeAllViews();
        for (final String subType : subTypes) {
            CustomTextView item = button(subType);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMailbox(config.getMailItemConfig(subType));
                }
            });
            mailboxList.addView(item, buttonParams());
        }
    }

    /**
     * Shows the mailbox's login page; the session it leaves in the cookies is what the crawler
     * uses.
     */
    private void openMailbox(MailSupportConfig.MailItemConfig item) {
        mailbox = item;
        mailboxList.setVisibility(View.GONE);
        importButton.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.VISIBLE);
        loginView.loadUrl(item.items.loginUrl);
    }

    private void startImport() {
        String account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showCustomToast("请输入邮箱账号");
            return;
        }
        String cookies = CookieManager.getInstance().getCookie(TextUtils.isEmpty(mailbox.host) ? mailbox.items.loginUrl : mailbox.host);
        if (TextUtils.isEmpty(cookies)) {
            showCustomToast("请先登录邮箱");
            return;
        }
        TaskRequestData data = new TaskRequestData();
        data.customerName = BaseApplication.getInstance().getMerchantData() == null ? ""
                : BaseApplication.getInstance().getMerchantData().getApplicant();
        data.mailCookies = cookies;
        data.taskSubType = mailbox.taskSubType;
        data.userId = SharedPreferencesUtil.getString(_mActivity, "merchantId");
        data.userName = account;
        loginView.setVisibility(View.GONE);
        importButton.setVisibility(View.GONE);
        statusText.setText("正在导入账单...");
        CrawlerManager.getInstance().startCrawl(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrawlerStatus(CrawlerStatusMessage message) {
        if (mailbox == null || !mailbox.taskSubType.equals(message.subType)) {
            return;
        }
        if ("success".equals(message.msgType)) {
            statusText.setText("账单导入成功");
            reportImported(message.subType);
        } else if ("fail".equals(message.msgType) || "time_out".equals(message.msgType)) {
            statusText.setText(TextUtils.isEmpty(message.description) ? "导入失败，请稍后再试" : message.description);
            mailboxList.setVisibility(View.VISIBLE);
        } else {
            statusText.setText("正在导入账单..." + message.progress + "%");
        }
    }

    /**
     * Tells the server which mailbox was imported, then continues the application.
     */
    private void reportImported(String subType) {
        NetworkManager.createService(QCardServiceApi.class, ServerHost.P2P_HOST.getHost())
                .recieveCrawlingStatus("1", subType, SharedPreferencesUtil.getString(_mActivity, "merchantId"))
                .compose(getRxFragmentLife().<retrofit2.Response<BaseBean>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(_mActivity, null) {
                    @Override
                    public void onHandleSuccess(BaseBean data) {
                        continueApply();
                    }

                    @Override
                    public void onHandleError(String errCode, String errMsg) {
                    }

                    @Override
                    public void onHandleSubscribe(Disposable disposable) {
                    }
                });
    }

    private void continueApply() {
        new QCardRemoteRepository().queryBaseInfo()
                .compose(getRxFragmentLife().bindToLifecycle())
                .subscribe(new BaseObserver<CommonRespBean<QCardBaseInfoBean>>(_mActivity,
                        DialogUtil.getProgressDialog(_mActivity, getString(R.string.process_requesting))) {
                    @Override
                    public void onHandleSuccess(CommonRespBean<QCardBaseInfoBean> respBean) {
                        if (respBean != null && respBean.isSucceed() && respBean.getData() != null) {
                            routeByStatus(respBean.getData());
                        } else if (respBean != null) {
                            showCustomToast(respBean.getErrorInfo());
                        }
                    }

                    @Override
                    public void onHandleError(String errCode, String errMsg) {
                    }

                    @Override
                    public void onHandleSubscribe(Disposable disposable) {
                    }
                });
    }

    private CustomTextView button(String text) {
        CustomTextView button = new CustomTextView(_mActivity);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setBackgroundColor(getResources().getColor(R.color.saoBeiThemeColor));
        return button;
    }

    private LinearLayout.LayoutParams buttonParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PhoneUtil.Dp2Px(_mActivity, 44));
        int margin = PhoneUtil.Dp2Px(_mActivity, 16);
        params.setMargins(margin, PhoneUtil.Dp2Px(_mActivity, 8), margin, 0);
        return params;
    }
}
