/*
 * Shows the merchant's settlement bank account and, when the account may be changed, lets the user
 * edit the card number, bank, location, branch and phone, then submit after SMS verification.
 * Initial values come from BaseApplication's merchant data in refreshData, which also decides
 * whether editing is allowed. Bank, location and branch are chosen in child pages: a click asks
 * MerchantLevelUpPresenterImpl to load data, onStepComplete opens a picker under the same request
 * code, and onFragmentResult copies the chosen item into the code and name fields. Submitting
 * checks the verify code first; step 2 then sends the prepared merchantData, and step 1 closes the
 * page.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixdevo.android.qpayappdo.bean.BankBranchInfoBean;
import com.ixdevo.android.qpayappdo.bean.BankItemBean;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.util.BankUtils;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.common.ChoiceListFragment;
import com.ixdevo.android.saobei.ui.common.ProvinceCityPickFragment;
import com.ixdevo.android.saobei.ui.common.SingleSelectFragment;
import com.ixdevo.android.saobei.ui.merchantLevelUp.mvp.MerchantLevelUpContract;
import com.ixdevo.android.saobei.ui.merchantLevelUp.mvp.MerchantLevelUpPresenterImpl;
import com.ixdevo.android.saobei.util.ListUtil;
import com.ixdevo.android.saobei.util.RegularExpressionUtil;
import com.ixdevo.android.saobei.util.commonUtil.CommonCountDownTimer;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.editText.CustomEditText;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import java.util.ArrayList;

/**
 * Acts as the presenter's view: the presenter reports finished loads through onStepComplete and
 * the SMS send result through onPresenterResult.
 */
public class BankAccountFragment extends BaseFragment implements MerchantLevelUpContract.MerchantLevelUpView {

    TopBar topBar;

    /**
     * Shows the card number as returned by BankUtils.getCardidxxxx4, so its text can hold '*'
     * until the user types a new number.
     */
    CommonSelectInputView cardNoInput;

    CommonSelectInputView bankNameInput;

    CommonSelectInputView accountNameInput;

    CommonSelectInputView bankAddressInput;

    /**
     * The branch is displayed in the text view, not the edit text, so every read and write of it
     * goes through getTextViewContent.
     */
    CommonSelectInputView bankBranchInput;

    /**
     * Holds the phone as formatted by StringUtil.mobileSecretFormat; text containing '*' is
     * swapped back to the stored bank phone before use.
     */
    CommonSelectInputView phoneInput;

    CustomTextView tipsText;

    CustomTextView saveButton;

    CustomTextView sendCodeButton;

    CustomEditText verifyCodeInput;

    RelativeLayout verifyCodeLayout;

    /**
     * The bundle stays empty; the page reads all its data from BaseApplication in refreshData.
     */
    public static BankAccountFragment newInstance() {
        Bundle bundle = new Bundle();
        BankAccountFragment fragment = new BankAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * True shows the save button and verify-code row, unlocks card and phone input and installs
     * every click handler. False hides them, disables only the card field and removes the three
     * picker listeners. The tips text is hidden only in the false branch, and the phone field is
     * left as it was.
     */
    private void setAccountEditable(boolean accountEditable) {
        if (accountEditable) {
            saveButton.setVisibility(View.VISIBLE);
            verifyCodeLayout.setVisibility(View.VISIBLE);

            cardNoInput.getEditTextContent().setEnabled(true);
            cardNoInput.getEditTextContent().setFocusable(true);
            cardNoInput.getEditTextContent().setFocusableInTouchMode(true);

            phoneInput.getEditTextContent().setEnabled(true);
            phoneInput.getEditTextContent().setFocusable(true);
            phoneInput.getEditTextContent().setFocusableInTouchMode(true);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitBankInfo();
                }
            });

            bankNameInput.setLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();

                    showProcess();
                    // Request code 16 is the bank list; onStepComplete's case 16 opens the
                    // single-select page from presenter.getBankItems().
                    presenter.loadBankList(16);
                }
            });

            bankAddressInput.setLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();

                    // The location list is only offered once a bank name is filled in, because the
                    // branch query later needs both.
                    if (TextUtils.isEmpty(bankNameInput.getEditTextContent().getText().toString())) {
                        showCustomToast("请选择银行名称");
                        return;
                    }

                    showProcess();
                    presenter.loadBankList(17);
                }
            });

            bankBranchInput.setLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();

                    if (TextUtils.isEmpty(bankNameInput.getEditTextContent().getText().toString())) {
                        showCustomToast("请选择银行名称");
                        return;
                    } else if (TextUtils.isEmpty(bankAddressInput.getEditTextContent().getText().toString())) {
                        showCustomToast("请选择银行所在地");
                        return;
                    }

                    showProcess();
                    // The query is built from the stored code and name fields, not from the
                    // displayed text, so those fields must already hold the picked bank and city.
                    presenter.queryBankBranch(bankNameCode, bankName, provinceCode, province, cityCode, city);
                }
            });

            sendCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideSoftInput();

                    String phoneNum = phoneInput.getEditTextContent().getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNum)) {
                        showCustomToast(getString(R.string.error_msg_phone_num_null));
                        return;
                    }

                    if (!RegularExpressionUtil.isPhoneNumber(phoneNum)) {
                        showCustomToast(getString(R.string.error_msg_phone_num_format));
                        return;
                    }

                    String phoneNumSend = phoneNum;
                    // A masked number such as one shown by mobileSecretFormat cannot be sent, so
                    // the full stored bank phone replaces it.
                    if (phoneNum.contains("*")) {
                        phoneNumSend = BaseApplication.getInstance().getMerchantData().getBank_phone();
                    }

                    presenter.sendBankVerifyCode(_mActivity, phoneNumSend);
                }
            });
        } else {
            saveButton.setVisibility(View.GONE);
            verifyCodeLayout.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);

            cardNoInput.getEditTextContent().setEnabled(false);

            // Passing null removes the click handler, so the bank, location and branch rows no
            // longer open pickers.
            bankNameInput.setLayoutClickListener(null);
            bankAddressInput.setLayoutClickListener(null);
            bankBranchInput.setLayoutClickListener(null);
        }
    }

    private void initData() {

    }

    private void loadData() {
        topBar.setTextViewTitle(getString(R.string.title_my_account));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View button) {
                pop();
            }

            @Override
            public void onRightClick(View button) {

            }
        });
    }

    /**
     * With no merchant data the page stays read-only and blank. Otherwise the codes are copied
     * into fields for later picks and submission, and the inputs are filled. Example:
     * audit_pass_level "3" with canModifyAccount false makes tipsText visible, then
     * setAccountEditable(false) hides it again.
     */
    private void refreshData() {
        MerchantDataBean merchantDataBean = BaseApplication.getInstance().getMerchantData();

        if (merchantDataBean == null) {
            setAccountEditable(false);
            return;
        }

        bankNameCode = merchantDataBean.getBank_name_code();
        bankName     = merchantDataBean.getBank_name();
        provinceCode = merchantDataBean.getBank_province_code();
        province     = merchantDataBean.getBank_province();
        cityCode     = merchantDataBean.getBank_city_code();
        city         = merchantDataBean.getBank_city();
        branchName   = merchantDataBean.getBank_branch();
        unionpayCode = merchantDataBean.getUnionpay_code();

        cardNoInput.getEditTextContent().setText(BankUtils.getCardidxxxx4(merchantDataBean.getBank_account()));
        accountNameInput.getEditTextContent().setText(merchantDataBean.getBank_holder());
        bankNameInput.getEditTextContent().setText(merchantDataBean.getBank_name());
        // Province and city are joined with no separator, the same format used after a new
        // location is picked.
        bankAddressInput.getEditTextContent().setText(String.format("%s%s", merchantDataBean.getBank_province(), merchantDataBean.getBank_city()));
        bankBranchInput.getTextViewContent().setText(merchantDataBean.getBank_branch());
        phoneInput.getEditTextContent().setText(StringUtil.mobileSecretFormat(merchantDataBean.getBank_phone()));

        // Integer.parseInt throws NumberFormatException if the level is null or not a number.
        if (Integer.parseInt(merchantDataBean.getAudit_pass_level()) >= 2) {
            tipsText.setVisibility(View.VISIBLE);
            setAccountEditable(merchantDataBean.canModifyAccount());
        } else {
            tipsText.setVisibility(View.GONE);
            setAccountEditable(true);
        }
    }

    /**
     * Created in onCreateView and used by every click handler and result callback, so it must
     * exist before the view's listeners can fire.
     */
    private MerchantLevelUpPresenterImpl presenter;
    private CommonCountDownTimer countDownTimer;
    // 银行信息
    private String bankNameCode;
    private String bankName;
    private String provinceCode;
    private String province;
    private String cityCode;
    private String city;
    private String branchName;
    private String unionpayCode;

    /**
     * Built by submitBankInfo and kept until step 2 of onStepComplete sends it with
     * submitMerchantData.
     */
    private MerchantDataBean merchantData;

    /**
     * Creates the countdown timer on first use (60000 ms total, 1000 ms interval) and starts it
     * again on every successful code send. Reusing the single instance keeps onDestroyView able to
     * cancel it.
     */
    private void releaseResources() {
        if (countDownTimer == null) {
            countDownTimer = new CommonCountDownTimer(60 * 1000, 1000, new CommonCountDownTimer.OnTimeRunCallBack() {
                @Override
                public void onTimeRun(int flag, long second) {
                    if (flag == 1) {
                        sendCodeButton.setEnabled(false);
                        // second is divided by 1000 before display, so a value of 45000 shows as
                        // "45s" while the button stays disabled; flag 0 re-enables it with the
                        // resend label.
                        sendCodeButton.setText(String.format("%ss", String.valueOf(second / 1000)));
                    } else if (flag == 0) {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(R.string.bt_resend_verify_code);
                    }
                }
            });
        }

        countDownTimer.start();
    }

    /**
     * Builds a new MerchantDataBean from the stored bank fields, then checks card, bank name,
     * location, branch, phone and verify code in that order. The first failed check shows a toast
     * and returns, so no request is sent. Only when all pass is the code checked, and the bean
     * itself is submitted later in step 2.
     */
    private void submitBankInfo() {
        // 检测银行账户信息是否正确
        merchantData = new MerchantDataBean();

        merchantData.setBank_name(bankName);
        merchantData.setBank_name_code(bankNameCode);
        merchantData.setBank_province(province);
        merchantData.setBank_province_code(provinceCode);
        merchantData.setBank_city(city);
        merchantData.setBank_city_code(cityCode);
        merchantData.setBank_branch(branchName);
        merchantData.setUnionpay_code(unionpayCode);
        merchantData.setAccount_type("1");

        // Merchants at audit level 2 or above get the change_bank_acount flag set on the submitted
        // bean; lower levels submit without it.
        if(Integer.parseInt(BaseApplication.getInstance().getMerchantData().getAudit_pass_level()) >= Integer.parseInt("2")) {
            merchantData.setChange_bank_acount("change_bank_acount");
        }

        String cardIdStr = cardNoInput.getEditTextContent().getText().toString().trim();
        // An untouched masked card number is replaced by the full stored account before the format
        // check, so the stored value is what gets validated and sent.
        if (cardIdStr.contains("*")) {
            cardIdStr = BaseApplication.getInstance().getMerchantData().getBank_account();
        }

        if (TextUtils.isEmpty(cardIdStr)) {
            showCustomToast(getString(R.string.error_message_bank_card_num_null));
            return;
        }

        if (!RegularExpressionUtil.isBankCardID(cardIdStr)) {
            showCustomToast(getString(R.string.error_message_bank_card_num_format));
            return;
        }

        merchantData.setBank_account(cardIdStr);

        if (TextUtils.isEmpty(bankNameInput.getEditTextContent().getText().toString())) {
            showCustomToast("请选择银行名称");
            return;
        }

        if (TextUtils.isEmpty(bankAddressInput.getEditTextContent().getText().toString())) {
            showCustomToast("请选择银行所在地");
            return;
        }

        if (TextUtils.isEmpty(bankBranchInput.getTextViewContent().getText().toString())) {
            showCustomToast("请选择银行网点");
            return;
        }

        String phoneString = phoneInput.getEditTextContent().getText().toString().trim();
        if (TextUtils.isEmpty(phoneString)) {
            showCustomToast(getString(R.string.error_msg_phone_num_null));
            return;
        }

        // As for the send-code button, a masked number stands for the stored full one.
        if (phoneString.contains("*")) {
            phoneString = BaseApplication.getInstance().getMerchantData().getBank_phone();
        }

        merchantData.setBank_phone(phoneString);

        String verifyString = verifyCodeInput.getText().toString().trim();
        if(TextUtils.isEmpty(verifyString)){
            showCustomToast(getString(R.string.error_msg_verify_code_null));
            return;
        }

        // Only the SMS code is checked here; the bank data goes out afterwards when the presenter
        // reports step 2.
        presenter.checkBankVerifyCode(_mActivity, phoneString, verifyString);
    }

    /**
     * Reached from step 18 after queryBankBranch; an empty or null branch list shows a toast
     * instead of a picker.
     */
    private void showBranchList() {
        if (ListUtil.isListNull(presenter.getBankBranches())) {
            showCustomToast(getString(R.string.error_msg_bank_branch_list_null));
            return;
        }

        // Names are copied in list order, so the index returned by the picker under "INDEX" maps
        // straight back to getBankBranches().
        String[] branchNames = new String[presenter.getBankBranches().size()];

        int index = 0;
        for (BankBranchInfoBean branchInfoBean : presenter.getBankBranches()) {
            branchNames[index] = branchInfoBean.getBranch_name();
            index++;
        }

        ChoiceListFragment choiceListFragment = ChoiceListFragment.newInstance(false, branchNames, "开户行网点");
        startForResult(choiceListFragment, 18);
    }

    /**
     * Steps 16, 17 and 18 open the bank, location and branch pickers with the same number as
     * request code, so onFragmentResult can match the result. Step 2 follows a passed code check
     * and sends merchantData; step 1 shows the server message and closes the page.
     */
    @Override
    public void onStepComplete(int step, String message) {
        // Closes the progress shown by the click handlers for every step, including ones the
        // switch ignores.
        closeProcess();

        switch (step) {
            case 16: {
                if (ListUtil.isListNull(presenter.getBankItems())) {
                    showCustomToast(getString(R.string.error_msg_bank_info_list_null));
                    return;
                }

                ArrayList<String> banks = new ArrayList<>();
                for (BankItemBean bankItemBean : presenter.getBankItems()) {
                    banks.add(bankItemBean.getBank_name());
                }

                SingleSelectFragment singleSelectFragment = SingleSelectFragment.newInstance("选择开户行",
                        banks);
                startForResult(singleSelectFragment, 16);
                break;
            }
            case 17: {
                if (ListUtil.isListNull(presenter.getBankProvinceCities())) {
                    showCustomToast(getString(R.string.error_msg_bank_province_city_list_null));
                    return;
                }

                ProvinceCityPickFragment provinceCityPickFragment = ProvinceCityPickFragment.newInstance(presenter.getBankProvinceCities());
                startForResult(provinceCityPickFragment, 17);
                break;
            }
            case 18: {
                showBranchList();
                break;
            }
            // Reached after submitMerchantData succeeds; the page pops back to the previous
            // screen.
            case 1: {
                showCustomToast(message);
                pop();
                break;
            }
            // The code check passed; the request code 1 passed here is the step later handled by
            // case 1.
            case 2: {
                presenter.submitMerchantData(_mActivity, merchantData, 1);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void showErrorMessage(String message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the layout is inflated so that refreshData and the listeners installed
        // from onViewCreated can use it.
        presenter = new MerchantLevelUpPresenterImpl(this);
        return inflater.inflate(R.layout.fragment_page_settlement_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar = (TopBar) view.findViewById(R.id.topBar);
        cardNoInput = (CommonSelectInputView) view.findViewById(R.id.viewBankCardNo);
        cardNoInput.getEditTextContent().setInputType(InputType.TYPE_CLASS_PHONE);
        bankNameInput = (CommonSelectInputView) view.findViewById(R.id.viewBankName);
        accountNameInput = (CommonSelectInputView) view.findViewById(R.id.viewAccountName);
        accountNameInput.getEditTextContent().setEnabled(false);
        bankAddressInput = (CommonSelectInputView) view.findViewById(R.id.viewBankAddress);
        bankBranchInput = (CommonSelectInputView) view.findViewById(R.id.viewBankBranch);
        // The branch row hides its edit text and shows its text view, which matches how
        // refreshData and onFragmentResult fill it.
        bankBranchInput.getTextViewContent().setVisibility(View.VISIBLE);
        bankBranchInput.getEditTextContent().setVisibility(View.GONE);
        phoneInput = (CommonSelectInputView) view.findViewById(R.id.viewBankPhoneNum);
        phoneInput.getEditTextContent().setInputType(InputType.TYPE_CLASS_PHONE);
        tipsText = (CustomTextView) view.findViewById(R.id.tvTips);
        saveButton = (CustomTextView) view.findViewById(R.id.tvDone);
        saveButton.setText(R.string.bt_save_and_modify);
        saveButton.setEnabled(true);
        sendCodeButton = (CustomTextView) view.findViewById(R.id.tvSendVerifyCode);
        verifyCodeInput = (CustomEditText) view.findViewById(R.id.etVerifyCode);
        verifyCodeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        verifyCodeLayout = (RelativeLayout) view.findViewById(R.id.layoutVerifyCode);

        // refreshData runs after all views are bound, because it fills them and calls
        // setAccountEditable on them.
        loadData();

        initData();

        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the presenter and stops the countdown so neither updates views after they are
        // destroyed.
        if (presenter != null) {
            presenter.releaseResources();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // -1 is the value of Activity.RESULT_OK; any other result leaves the fields unchanged.
        if (resultCode == -1) {
            switch (requestCode) {
                case 16: {
                    // A new bank makes the earlier location and branch invalid, so both displays
                    // and all their code fields are cleared.
                    int index = data.getInt("position");

                    bankNameInput.getEditTextContent().setText(presenter.getBankItems().get(index).getBank_name());
                    bankNameCode = presenter.getBankItems().get(index).getBank_name_code();
                    bankName = presenter.getBankItems().get(index).getBank_name();

                    //切换银行需要清空地址及网点
                    bankAddressInput.getEditTextContent().setText("");
                    provinceCode = "";
                    province = "";
                    cityCode = "";
                    city = "";
                    bankBranchInput.getTextViewContent().setText(""); // 银行网点
                    branchName   = "";
                    unionpayCode = "";
                    break;
                }
                case 17: {
                    // The province-city picker returns two indexes: position1 into the province
                    // list and position2 into that province's city list.
                    int index1 = data.getInt("position1");
                    int index2 = data.getInt("position2");

                    provinceCode = presenter.getBankProvinceCities().get(index1).getBank_area_code();
                    province = presenter.getBankProvinceCities().get(index1).getBank_area();
                    cityCode = presenter.getBankProvinceCities().get(index1).getCity_list().get(index2).getBank_city_code();
                    city = presenter.getBankProvinceCities().get(index1).getCity_list().get(index2).getBank_city();

                    bankAddressInput.getEditTextContent().setText(String.format("%s%s", province, city));

                    // Changing the location clears the branch and its union pay code, because
                    // branches are queried per city.
                    bankBranchInput.getTextViewContent().setText(""); // 银行网点
                    branchName   = "";
                    unionpayCode = "";
                    break;
                }
                case 18: {
                    // A missing or out-of-range index leaves the current branch as it was.
                    int branchIndex = data.getInt("INDEX", -1);

                    if (branchIndex < 0) {
                        return;
                    }

                    if (branchIndex >= presenter.getBankBranches().size()) {
                        return;
                    }

                    branchName = presenter.getBankBranches().get(branchIndex).getBranch_name();
                    unionpayCode = presenter.getBankBranches().get(branchIndex).getBranch_no();
                    bankBranchInput.getTextViewContent().setText(branchName); // 银行网点
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the page statistics event started in onResume, keyed by the title text set in
        // loadData.
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.END);
    }

    @Override
    public void onPresenterResult(int requestCode, int resultCode, Bundle data) {
        // Request code 19 is the SMS send; only a -1 result shows the success toast and starts the
        // resend countdown.
        if (requestCode == 19) {
            if (resultCode == -1) {
                showCustomToast(getString(R.string.suc_msg_verify_send));

                releaseResources();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.START);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

        presenter.loadData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Each time the page becomes visible again, the presenter's initData runs.
        presenter.initData();
    }
}
