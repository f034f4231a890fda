package com.ixdevo.android.saobei.ui.qcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.qcard.presenter.QCardRemoteRepository;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.PhoneUtil;
import com.ixdevo.android.saobei.util.eventBus.StartBroEvent;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import io.reactivex.disposables.Disposable;
import me.yokeyword.fragmentation.ISupportFragment;

/**
 * The QCard tab of the main page. It shows the card account read from the base info and offers:
 * apply (an application in progress, status "4", continues at its step; otherwise the apply page
 * opens), the instalment list and repayment. As a ViewPager tab it starts its pages from the main
 * page.
 */
public class QCardMainFragment extends QCardApplyBaseFragment {

    private TextView infoText;

    private QCardBaseInfoBean baseInfo;

    public static QCardMainFragment newInstance() {
        Bundle args = new Bundle();
        QCardMainFragment fragment = new QCardMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(_mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(getResources().getColor(R.color.white));

        TopBar topBar = new TopBar(_mActivity, null);
        topBar.setTextViewTitle("Q卡");
        topBar.getImageViewLeft().setVisibility(View.GONE);
        root.addView(topBar);

        infoText = new TextView(_mActivity);
        int padding = PhoneUtil.Dp2Px(_mActivity, 16);
        infoText.setPadding(padding, padding, padding, padding);
        infoText.setTextColor(getResources().getColor(R.color.black));
        root.addView(infoText);

        addButton(root, "立即申请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBaseInfo(true);
            }
        });
        addButton(root, "我的分期", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebViewByChil(H5HostEncode.buildQCardDetail(), "我的分期");
            }
        });
        addButton(root, "我要还款", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebViewByChil(H5HostEncode.buildQCardRepayment(baseInfo == null ? "" : baseInfo.getStatus()), "我要还款");
            }
        });
        return root;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        loadBaseInfo(false);
    }

    /**
     * Reads the QCard status. With apply set, the answer also decides where the user goes.
     */
    private void loadBaseInfo(final boolean apply) {
        new QCardRemoteRepository().queryBaseInfo()
                .compose(getRxFragmentLife().bindToLifecycle())
                .subscribe(new BaseObserver<CommonRespBean<QCardBaseInfoBean>>(_mActivity,
                        apply ? DialogUtil.getProgressDialog(_mActivity, getString(R.string.process_requesting)) : null) {
                    @Override
                    public void onHandleSuccess(CommonRespBean<QCardBaseInfoBean> respBean) {
                        if (respBean == null || !respBean.isSucceed() || respBean.getData() == null) {
                            if (apply && respBean != null) {
                                showCustomToast(respBean.getErrorInfo());
                            }
                            return;
                        }
                        showBaseInfo(respBean.getData());
                        if (apply) {
                            if ("4".equals(baseInfo.getStatus())) {
                                routeByStatus(baseInfo);
                            } else {
                                openWebViewByChil(H5HostEncode.buildQCardApplyBusiness(), "申请Q卡");
                            }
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

    private void showBaseInfo(QCardBaseInfoBean info) {
        baseInfo = info;
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(info.getTips())) {
            text.append(info.getTips());
        }
        QCardBaseInfoBean.UserAccBean account = info.getUserAcc();
        if (account != null) {
            text.append(text.length() > 0 ? "\n" : "")
                    .append("总额度：").append(TextUtils.isEmpty(account.getTotalAmount()) ? "--" : account.getTotalAmount())
                    .append("\n可用额度：").append(TextUtils.isEmpty(account.getBalance()) ? "--" : account.getBalance());
        }
        infoText.setText(text);
    }

    /**
     * A tab cannot stack pages itself: the steps of the apply flow start from the main page.
     */
    @Override
    public void start(ISupportFragment toFragment) {
        start(new StartBroEvent(toFragment));
    }

    /**
     * The tab leaves back presses to the main page.
     */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    private void addButton(LinearLayout root, String text, View.OnClickListener listener) {
        CustomTextView button = new CustomTextView(_mActivity);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setBackgroundColor(getResources().getColor(R.color.saoBeiThemeColor));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PhoneUtil.Dp2Px(_mActivity, 44));
        params.setMargins(PhoneUtil.Dp2Px(_mActivity, 16), PhoneUtil.Dp2Px(_mActivity, 8), PhoneUtil.Dp2Px(_mActivity, 16), PhoneUtil.Dp2Px(_mActivity, 8));
        root.addView(button, params);
    }
}
