/*
 * Shows the basic merchant level-up screen: the merchant fills in name, ID card, address and bank
 * account, then submits them for the level "2" audit. Each refresh reads the merchant data held by
 * BaseApplication to fill the rows, decide whether they can be edited and choose the audit-result
 * banner. Edits happen in child fragments opened for a result, and onFragmentResult checks the
 * returned value and sends a partial MerchantDataBean through the presenter. The presenter reports
 * back through onStepComplete and onPresenterResult. It is created in onCreateView and released in
 * onDestroyView, and the view fields are bound in onViewCreated before any listener uses them.
 */
package com.ixdevo.android.saobei.ui.merchantLevelUp;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdevo.android.qpayappdo.bean.MerchConst;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.SaobeiMainActivity;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.common.InputFragment;
import com.ixdevo.android.saobei.ui.merchantLevelUp.mvp.MerchantLevelUpContract;
import com.ixdevo.android.saobei.ui.merchantLevelUp.mvp.MerchantLevelUpPresenterImpl;
import com.ixdevo.android.saobei.ui.settings.BankAccountFragment;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.IDCardUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.RegularExpressionUtil;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

public class MerchantLevelUpBasicFragment extends BaseFragment implements MerchConst, MerchantLevelUpContract.MerchantLevelUpView {

    /**
     * Created in onCreateView and released in onDestroyView; the submit button and
     * onFragmentResult both send their requests through it.
     */
    private MerchantLevelUpContract.MerchantLevelUpPresenter presenter;

    /**
     * The view fields stay unset until onViewCreated binds them, so every method that touches them
     * needs the view to exist.
     */
    TopBar topBar;
    CommonSelectInputView nameView;
    CommonSelectInputView idCardView;
    CommonSelectInputView addressView;
    CommonSelectInputView accountView;
    CustomTextView submitView;
    LinearLayout checkRootLayout;
    ImageView auditStatusImage;
    CustomTextView auditStatusText;
    CustomTextView reasonText;
    RelativeLayout checkReasonLayout;
    RelativeLayout reasonLayout;
    RelativeLayout reasonTitleLayout;

    public MerchantLevelUpBasicFragment() {
    }

    /**
     * Gives the fragment an empty arguments Bundle; nothing in this class reads it.
     */
    public static MerchantLevelUpBasicFragment newInstance() {
        Bundle args = new Bundle();
        MerchantLevelUpBasicFragment fragment = new MerchantLevelUpBasicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps audit status "1" to 1, "2" to 0 and anything else to -1, then combines it with the pass
     * level. Example: status "2" with pass level "1" shows the failure banner, status "1" with
     * pass level "1" hides the banner, and any status with pass level "2" shows success. Status
     * and pass level must be non-null, and the pass level must be numeric, or the switch and
     * parseInt throw.
     */
    private void refreshAuditResult(MerchantDataBean merchantData) {
        int audit_status = -1;
        switch (merchantData.getAudit_status()) {
            case "1":
                audit_status = 1;
                break;
            case "2":
                audit_status = 0;
                break;
        }

        if (audit_status == 0) {
            if (Integer.parseInt(merchantData.getAudit_pass_level()) < Integer.parseInt("2")) {
                showAuditResult(false);
            } else {
                showAuditResult(true);
            }
        } else {
            if (Integer.parseInt(merchantData.getAudit_pass_level()) < Integer.parseInt("2")) {
                checkRootLayout.setVisibility(View.GONE);
            } else {
                showAuditResult(true);
            }
        }
    }

    /**
     * Only the name and ID card rows are locked or unlocked here. The address and account rows
     * keep their click listeners in both states. Enabling also shows the submit button and
     * restores the arrow icon on the two rows.
     */
    private void setEditable(boolean enable) {
        if (enable) {
            submitView.setVisibility(View.VISIBLE);
            nameView.getImageViewRight().setImageResource(R.mipmap.icon_goto_dark);
            idCardView.getImageViewRight().setImageResource(R.mipmap.icon_goto_dark);
            nameView.setLayoutEnable(true);
            idCardView.setLayoutEnable(true);
        } else {
            nameView.setLayoutEnable(false);
            idCardView.setLayoutEnable(false);
            nameView.getImageViewRight().setImageDrawable(null);
            idCardView.getImageViewRight().setImageDrawable(null);
            submitView.setVisibility(View.GONE);
        }
    }

    /**
     * @param result true 通过，false，不通过
     */
    private void showAuditResult(boolean result) {
        // The banner is made visible first so that both outcomes show it. On success the reason
        // area and its toggle are hidden. On failure both are shown on a pink title background.
        checkRootLayout.setVisibility(View.VISIBLE);
        if (result) {
            reasonTitleLayout.setBackgroundColor(Color.WHITE);
            reasonLayout.setVisibility(View.GONE);
            auditStatusImage.setImageResource(R.mipmap.audit_succeed);
            auditStatusText.setText("审核通过，您已获得基础商户额度");
            checkReasonLayout.setVisibility(View.GONE);
        } else {
            reasonTitleLayout.setBackgroundColor(0xffffdfe0);
            reasonLayout.setVisibility(View.VISIBLE);
            auditStatusImage.setImageResource(R.mipmap.audit_fail_return);
            auditStatusText.setText("审核不通过");
            checkReasonLayout.setVisibility(View.VISIBLE);
            // The reason is read from the application's merchant data, not passed in by the
            // caller. It is set only when non-empty, so an empty reason leaves the text view as it
            // was.
            if (!TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getNopass_reason())) {
                reasonText.setText(BaseApplication.getInstance().getMerchantData().getNopass_reason());
            }
        }
    }

    /**
     * Runs each time the screen becomes visible and after non-final presenter steps. Name and ID
     * card show their values, with the ID masked by idCardSecret. Address and account show only a
     * "completed" label. Any unfilled row gets the "uncomplete" hint instead. The rows stay
     * editable until level "2" has passed. With no merchant data everything is locked and the
     * banner is left alone.
     */
    private void refreshData() {
        MerchantDataBean merchantData = BaseApplication.getInstance().getMerchantData();
        if (merchantData != null) {
            MerchantDataBean data = BaseApplication.getInstance().getMerchantData();
            if (isNameFilled()) {
                nameView.getEditTextContent().setText(data.getApplicant());
            } else {
                nameView.getEditTextContent().setHint(getString(R.string.uncomplete));
            }

            if (this.isIdCardFilled()) {
                idCardView.getEditTextContent().setText(StringUtil.idCardSecret(data.getIdcard()));
            } else {
                idCardView.getEditTextContent().setHint(getString(R.string.uncomplete));
            }

            if (this.isAddressFilled()) {
                addressView.getEditTextContent().setText(getString(R.string.completed));
            } else {
                addressView.getEditTextContent().setHint(getString(R.string.uncomplete));
            }

            if (this.isAccountFilled()) {
                accountView.getEditTextContent().setText(getString(R.string.completed));
            } else {
                accountView.getEditTextContent().setHint(getString(R.string.uncomplete));
            }

            setEditable(!data.isCurrentLevelAnditPass("2"));
            refreshAuditResult(data);
        } else {
            setEditable(false);
        }
    }

    /**
     * The fill checks read the shared merchant data on every call and treat missing data as not
     * filled.
     */
    private boolean isIdCardFilled() {
        if (BaseApplication.getInstance().getMerchantData() == null) {
            return false;
        }
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getIdcard())) {
            return false;
        }
        return true;
    }

    private boolean isNameFilled() {
        if (BaseApplication.getInstance().getMerchantData() == null) {
            return false;
        }
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getApplicant())) {
            return false;
        }
        return true;
    }

    /**
     * A complete address needs the street address, province and city; area is not checked.
     */
    private boolean isAddressFilled() {
        if (BaseApplication.getInstance().getMerchantData() == null) {
            return false;
        }
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getAddress())) {
            return false;
        }
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getProvince())) {
            return false;
        }
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getCity())) {
            return false;
        }
        return true;
    }

    /**
     * Request codes 5, 2 and 3 must match the cases in onFragmentResult. The account row opens
     * with plain start and gets no result back. Its changes show up when refreshData runs again in
     * onSupportVisible.
     */
    private void bindClickListeners() {
        accountView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(BankAccountFragment.newInstance());
            }
        });
        addressView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startForResult(AddressInputFragment.newInstance(), 5);
            }
        });
        nameView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row title, its current text and a hint to the input screen.
                startForResult(InputFragment.newInstance(nameView.getTextViewTitle().getText().toString().trim(), nameView.getEditTextContent().getText().toString().trim(), "请输入姓名"), 2);
            }
        });
        idCardView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the ID card the current text is the masked value written by refreshData, so
                // the input screen opens with that masked form.
                startForResult(InputFragment.newInstance(idCardView.getTextViewTitle().getText().toString().trim(), idCardView.getEditTextContent().getText().toString().trim(), "请输入身份证号"), 3);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audit request goes out only after every section passes checkSubmitInfo,
                // asking for level "2".
                if (checkSubmitInfo()) {
                    presenter.submitAudit(_mActivity, "2");
                }
            }
        });
    }

    @Override
    public void onStepComplete(int step, String auditResult) {
        if (step == Integer.parseInt("2")) {
            DialogUtil.showTwoBtnMsgDialog(_mActivity, "资料审核通过！", "您已获得基础用户额度", "好的", "去收款", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pop();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainPageFragment mainFragment = findFragment(MainPageFragment.class);
                    if (mainFragment != null) {
                        Bundle param = new Bundle();
                        param.putInt("TARGET_ITEM", 0);
                        mainFragment.putNewBundle(param);
                        start(mainFragment, 2);
                    } else {
                        SaobeiMainActivity.launch(_mActivity, 0, "-1");
                        _mActivity.finish();
                    }
                }
            });
        } else {
            refreshData();
        }
    }

    /**
     * Left empty, so error messages from the presenter produce no UI here.
     */
    @Override
    public void showErrorMessage(String msg) {

    }

    /**
     * Checks the sections in screen order and toasts only the first one missing. Missing merchant
     * data returns false without a message. This null check also guards isAccountFilled, which
     * does not check for null itself.
     */
    protected boolean checkSubmitInfo() {
        if (BaseApplication.getInstance().getMerchantData() == null) {
            return false;
        }
        if (!isNameFilled()) {
            DialogUtil.showCenterToast(_mActivity, getString(R.string.priv_pls_input_name));
            return false;
        }
        if (!isIdCardFilled()) {
            DialogUtil.showCenterToast(_mActivity, getString(R.string.priv_pls_input_idno));
            return false;
        }
        if (!isAddressFilled()) {
            DialogUtil.showCenterToast(_mActivity, getString(R.string.priv_pls_detail_address));
            return false;
        }
        if (!isAccountFilled()) {
            DialogUtil.showCenterToast(_mActivity, getString(R.string.priv_pls_receive_acount));
            return false;
        }

        return true;
    }

    /**
     * All ten bank fields must be non-empty. It reads the merchant data without a null check, so
     * callers must first make sure the data exists, as refreshData and checkSubmitInfo do.
     */
    protected boolean isAccountFilled() {
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getBank_account())) {
            return false;
        }
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getBank_name())) {
            return false;
        }
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getBank_name_code())) {
            return false;
        }
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getBank_province())) {
            return false;
        }
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getBank_province_code())) {
            return false;
        }
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getBank_city())) {
            return false;
        }
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getBank_city_code())) {
            return false;
        }
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getBank_branch())) {
            return false;
        }
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getUnionpay_code())) {
            return false;
        }
        if (TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getBank_phone())) {
            return false;
        }
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is built before inflation, so it already exists when onViewCreated
        // attaches the listeners that use it.
        presenter = new MerchantLevelUpPresenterImpl(this);
        return inflater.inflate(R.layout.fragment_page_merchant_level_up_basic, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.releaseResources();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // -1 equals Activity.RESULT_OK. The new bean carries only the fields edited in the child
        // screen and is submitted with code 1. A failed check or an unknown request code returns
        // before anything is submitted.
        if (resultCode == -1) {
            MerchantDataBean merchantDataBean = new MerchantDataBean();
            switch (requestCode) {
                case 5:
                    // The province arrives under the key "provice", and this must match the key
                    // the address screen puts in its result.
                    merchantDataBean.setProvince(data.getString("provice"));
                    merchantDataBean.setCity(data.getString("city"));
                    merchantDataBean.setArea(data.getString("area"));
                    merchantDataBean.setAddress(data.getString("address"));
                    break;
                case 2:
                    String applicant = data.getString("inputContent");
                    // Rejected names are not saved; the toast asks for 2 to 6 Chinese characters.
                    if (!RegularExpressionUtil.isRealName(applicant)) {
                        showCustomToast("请输入2-6位正确汉字");
                        return;
                    } else {
                        merchantDataBean.setApplicant(applicant);
                        // The applicant name is stored as the store name as well.
                        merchantDataBean.setStore_name(applicant);
                    }
                    break;
                case 3:
                    String idCard = data.getString("inputContent");
                    // The error text comes from the same IDCardUtil instance that ran the check,
                    // so one instance is made for each check.
                    IDCardUtil idCardUtil = new IDCardUtil();
                    if (idCardUtil.checkIDCard(idCard)) {
                        merchantDataBean.setIdcard(idCard);
                    } else {
                        showCustomToast(idCardUtil.getErrorInfo());
                        return;
                    }
                    break;
                default:
                    return;
            }
            presenter.submitMerchantData(_mActivity, merchantDataBean, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page-tracking span that onResume opens, keyed by the top bar title.
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.END);
    }

    @Override
    public void onPresenterResult(int requestCode, int resultCode, Bundle data) {
        // Only a 500 result for request 2 is handled; every other result is ignored. RESULT_CODE
        // defaults to "-1" when absent. "-1103" offers to replace this screen with the photo
        // upload screen, and any other code shows RESULT_MSG in a one-button dialog. Exceptions
        // are logged and shown as a generic toast.
        if (requestCode == Integer.parseInt("2") && resultCode == 500) {
            if (data != null) {
                try {
                    String error_code = data.getString("RESULT_CODE", "-1");
                    if (error_code.equals("-1103")) {
                        DialogUtil.showTwoBtnMsgDialog(_mActivity, "请补充照片资料", data.getString("RESULT_MSG"), getString(R.string.btn_fine), getString(R.string.bt_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startWithPop(UploadAuthPicFragment.newInstance());
                            }
                        }, null);
                    } else {
                        DialogUtil.showOneBtnMsgDialog(_mActivity, "提示", data.getString("RESULT_MSG"), getString(R.string.btn_fine), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    }
                } catch (Exception e) {
                    MyLog.info(e);
                    showCustomToast("鉴权失败，请稍后再试");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the tracking span closed in onPause; topBar must already be bound by
        // onViewCreated.
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.START);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Rereads the shared merchant data each time the screen is shown, so changes saved by
        // child screens appear on return.
        refreshData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_merchant_level_basic));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();

            }

            @Override
            public void onRightClick(View v) {

            }

        });
        nameView = (CommonSelectInputView) view.findViewById(R.id.viewName);
        // The content fields are visible but not focusable, so taps reach the row click listeners
        // and editing happens in the child input screens.
        nameView.getEditTextContent().setVisibility(View.VISIBLE);
        nameView.getEditTextContent().setFocusable(false);

        idCardView = (CommonSelectInputView) view.findViewById(R.id.viewIdCard);
        idCardView.getEditTextContent().setVisibility(View.VISIBLE);
        idCardView.getEditTextContent().setFocusable(false);

        addressView = (CommonSelectInputView) view.findViewById(R.id.viewAddress);
        addressView.getEditTextContent().setVisibility(View.VISIBLE);
        addressView.getEditTextContent().setFocusable(false);

        accountView = (CommonSelectInputView) view.findViewById(R.id.viewAccount);
        accountView.getEditTextContent().setVisibility(View.VISIBLE);
        accountView.getEditTextContent().setFocusable(false);

        submitView = (CustomTextView) view.findViewById(R.id.tvDone);
        submitView.setText(R.string.btn_submit_audit);
        submitView.setEnabled(true);

        checkRootLayout = (LinearLayout) view.findViewById(R.id.layoutCheckRoot);
        auditStatusImage = (ImageView) view.findViewById(R.id.ivAuditStatus);
        auditStatusText = (CustomTextView) view.findViewById(R.id.tvAuditStatus);
        reasonText = (CustomTextView) view.findViewById(R.id.tvReason);
        reasonTitleLayout = (RelativeLayout) view.findViewById(R.id.layoutReasonTitle);
        checkReasonLayout = (RelativeLayout) view.findViewById(R.id.layoutCheckReason);
        reasonLayout = (RelativeLayout) view.findViewById(R.id.layoutReason);
        // Tapping the reason header toggles the reason text between shown and hidden.
        checkReasonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonLayout.getVisibility() == View.VISIBLE)
                    reasonLayout.setVisibility(View.GONE);
                else
                    reasonLayout.setVisibility(View.VISIBLE);
            }
        });
        // Listeners are attached last because they use the view fields bound above.
        this.bindClickListeners();
    }
}
