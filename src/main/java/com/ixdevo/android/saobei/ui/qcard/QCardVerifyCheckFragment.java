/*
 * Operator verification step. It asks for the phone number registered under the applicant's name,
 * checks it, and submits it through the presenter. If a non-empty redirect URL comes back through
 * showRedirectUrl, it opens in a web view. Toolbar navigation asks for confirmation before
 * leaving, and the system back key keeps the base class behaviour.
 */
package com.ixdevo.android.saobei.ui.qcard;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.ui.qcard.presenter.MobileVerifyContract;
import com.ixdevo.android.saobei.ui.qcard.presenter.MobileVerifyPresenterImpl;
import com.ixdevo.android.saobei.util.RegularExpressionUtil;
import com.ixdevo.android.saobei.util.SpannableUtil;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;

public class QCardVerifyCheckFragment extends QCardApplyBaseFragment implements MobileVerifyContract.MobileVerifyView {

    CollapsingToolbarLayout toolbarLayout;
    Toolbar toolbar;
    CommonInputView mobileView;
    TextView doneView;
    TextView titleView;

    /**
     * Created in onCreateView and used by loadData to submit the number.
     */
    private MobileVerifyContract.MobileVerifyPresenter presenter;

    private void initViews(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        toolbarLayout = root.findViewById(R.id.collapsingToolbarLayout);
        initToolbar();

        mobileView = root.findViewById(R.id.viewMobile);
        mobileView.getEditTextContent().setInputType(InputType.TYPE_CLASS_PHONE);
        // Phone keypad with an 11-character limit, the same as the settlement card form.
        mobileView.getEditTextContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        titleView = root.findViewById(R.id.tvTitle);
        //设置开户名显示
        if (GlobalDataHolder.getInstance().getMerchantData() != null) {
            String applicant = GlobalDataHolder.getInstance().getMerchantData().getApplicant();
            String message = String.format("请输入开户名为%s的手机号", applicant);
            // "请输入开户名为" is 7 characters, so the colour span from 7 to 7 + length covers exactly
            // the applicant name. For example, a 3-character name is coloured over positions 7 to
            // 10. The applicant name must be non-null for length() to work.
            titleView.setText(SpannableUtil.formatStrColor(message, getResources().getColor(R.color.saoBeiThemeColor), 7, 7 + applicant.length()));
        }

        doneView = root.findViewById(R.id.tvDone);
        // Each tap checks the current input again. Nothing is cached between taps.
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Takes no arguments. The bundle is empty but still set.
     */
    public static QCardVerifyCheckFragment newInstance() {
        Bundle args = new Bundle();
        QCardVerifyCheckFragment fragment = new QCardVerifyCheckFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * An empty number is checked before the format check, so each case gets its own message. Only
     * a number that passes both checks reaches the presenter.
     */
    private void loadData() {
        String mobile = mobileView.getEditTextContent().getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showCustomToast(getString(R.string.error_msg_phone_num_null));
        } else if (!RegularExpressionUtil.isPhoneNumber(mobile)) {
            showCustomToast(getString(R.string.error_msg_phone_num_format));
        } else {
            presenter.submitMobile(_mActivity, mobile);
        }
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the base class confirmation dialog, so toolbar navigation never pops this
                // step directly.
                QCardVerifyCheckFragment.this.confirmExitApply();
            }
        });
        initDefaultToolbar(toolbarLayout, getString(R.string.title_operator_check));
    }

    /**
     * An empty or null URL is ignored, and the user stays on this page.
     */
    @Override
    public void showRedirectUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            openWebView(url, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created before the layout is inflated, so it exists before any click
        // listener can fire.
        presenter = new MobileVerifyPresenterImpl(this);
        return inflater.inflate(R.layout.fragment_page_qcard_apply_verify_check, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

}
