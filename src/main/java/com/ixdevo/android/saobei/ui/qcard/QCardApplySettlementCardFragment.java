/*
 * Bank card form used both in the card application flow and in the repayment flow, chosen by the
 * BLACK_TARGET argument. It works in two phases. First the user enters a card number and taps
 * "next", which asks the presenter for the bank name. showBankName stores the bank code, and
 * showQueryResult(true) shows the bank details section and turns the button into "submit". Then
 * the user picks an area (this needs bankCode) and a branch (this needs bankArea), enters the
 * reserved mobile number, and the form sends a bean through presenter.saveBankCard. Any edit to
 * the card number resets the form to the first phase. The presenter is created in onCreateView and
 * released in onDestroyView.
 */
package com.ixdevo.android.saobei.ui.qcard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevo.android.qpayappdo.bean.BankBranchInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardApplyBankCardInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardSupportBankBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.ui.qcard.presenter.BankCardContract;
import com.ixdevo.android.saobei.ui.qcard.presenter.BankCardPresenterImpl;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.ListUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.RegularExpressionUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.WebReloadEvent;
import com.ixdevo.android.saobei.util.pickUtil.PickerUtils;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;

import java.util.ArrayList;

public class QCardApplySettlementCardFragment extends QCardApplyBaseFragment implements BankCardContract.BankCardView {

    /**
     * The target sets the toolbar title, the back behaviour and what showBaseInfo does.
     */
    public enum BLACK_TARGET {
        qcardApply, qcardRepayment
    }

    /**
     * Defaults to the application flow. onCreate replaces it with the value stored in the
     * arguments.
     */
    private BLACK_TARGET target = BLACK_TARGET.qcardApply;

    /**
     * Stores the target under the "BLACK_TARGET" key, which onCreate reads back.
     */
    public static QCardApplySettlementCardFragment newInstance(BLACK_TARGET target) {
        Bundle args = new Bundle();
        args.putSerializable("BLACK_TARGET", target);
        QCardApplySettlementCardFragment fragment = new QCardApplySettlementCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    Toolbar toolbar;
    CollapsingToolbarLayout toolbarLayout;
    CommonInputView accountNameView;
    CommonInputView bankCardNoView;
    CommonInputView bankCardNameView;
    CommonInputView bankCardAddrView;
    CommonInputView bankCardBranchView;
    LinearLayout bankInfoLayout;
    CommonInputView mobileView;
    TextView doneView;
    TextView titleView;

    /**
     * Presenter for the bank queries and the save. It is created in onCreateView and released in
     * onDestroyView.
     */
    private BankCardContract.BankCardPresenter presenter;
    /**
     * Set by showBankName and cleared whenever the card number changes. Area and branch selection
     * both check it first.
     */
    private String bankCode;
    /**
     * Area code from the area picker. It is cleared with bankCode, and the branch query needs it.
     */
    private String bankArea;
    /**
     * Code of the chosen branch. It is cleared whenever the area changes or the query result is
     * reset, so a branch from an earlier area is never submitted.
     */
    private String branchCode;

    /**
     * The toolbar is set up first. Listeners are attached last because they use the views found
     * above.
     */
    private void initViews(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        toolbarLayout = root.findViewById(R.id.collapsingToolbarLayout);
        initToolbar();

        accountNameView = root.findViewById(R.id.viewAccountName);
        // The account holder name is read-only. It is filled from the merchant's applicant name
        // only when merchant data exists.
        accountNameView.getEditTextContent().setEnabled(false);
        if (GlobalDataHolder.getInstance().getMerchantData() != null)
            accountNameView.getEditTextContent().setText(GlobalDataHolder.getInstance().getMerchantData().getApplicant());

        bankCardNoView = root.findViewById(R.id.viewBankCardNo);
        // The help icon sits on the title. Tapping the title lists the supported banks.
        bankCardNoView.getTextViewTitle().setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.icon_settlement_card_help), null);
        //设置图标和文本间距
        bankCardNoView.getTextViewTitle().setCompoundDrawablePadding(4);

        bankCardNameView = root.findViewById(R.id.viewBankCardName);
        bankCardNameView.getEditTextContent().setEnabled(false);
        bankCardAddrView = root.findViewById(R.id.viewBankCardAddr);
        // The area and branch fields are not focusable, so a tap reaches their click listeners and
        // opens a picker instead of the keyboard.
        bankCardAddrView.getEditTextContent().setFocusable(false);
        bankCardBranchView = root.findViewById(R.id.viewBankCardBranch);
        bankCardBranchView.getEditTextContent().setFocusable(false);
        bankInfoLayout = root.findViewById(R.id.layoutBankInfo);

        mobileView = root.findViewById(R.id.viewMobile);
        mobileView.getEditTextContent().setInputType(InputType.TYPE_CLASS_PHONE);
        // Caps the reserved mobile number at 11 characters.
        mobileView.getEditTextContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        doneView = root.findViewById(R.id.tvDone);
        titleView = root.findViewById(R.id.tvTitle);

        initListeners();
    }

    private void initListeners() {

        // Every change to the card number, even a single character, calls showQueryResult(false).
        // This clears the bank, area and branch and returns the button to "next".
        bankCardNoView.getEditTextContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showQueryResult(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bankCardNoView.getTextViewTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadSupportBanks(_mActivity);
            }
        });

        bankCardAddrView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An area can be chosen only after the bank has been identified from the card
                // number.
                if (TextUtils.isEmpty(bankCode)) {
                    showCustomToast(getString(R.string.error_message_bank_card_num_null));
                } else {
                    showBankAreaPicker();
                }
            }
        });
        // A branch needs both the bank and the area. The checks run in that order, so a missing
        // bank is reported before a missing area.
        bankCardBranchView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(bankCode)) {
                    showCustomToast(getString(R.string.error_message_bank_card_num_null));
                } else if (TextUtils.isEmpty(bankArea)) {
                    showCustomToast("请选择银行卡所在城市");
                } else {
                    presenter.queryBankBranch(_mActivity, bankCode, bankArea);
                }
            }
        });
        // The button's current text stands for the phase. It is compared with the two string
        // resources that showQueryResult sets, and any other text does nothing.
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doneView.getText().toString().equals(getString(R.string.bt_next_precess))) {
                    queryBankName();
                } else if (doneView.getText().toString().equals(getString(R.string.bt_submit_apply))) {
                    submitBankCard();
                }
            }
        });
    }

    /**
     * Checks the area, branch and mobile number in that order, showing a toast for the first one
     * that fails. It submits only when all of them pass. The bean takes the trimmed card number,
     * the bank code and name, the branch code, the mobile number and type "1".
     */
    private void submitBankCard() {
        String mobile = mobileView.getEditTextContent().getText().toString().trim();
        if (TextUtils.isEmpty(bankArea)) {
            showCustomToast("请选择银行所在地");
        } else if (TextUtils.isEmpty(branchCode)) {
            showCustomToast("请选择银行网点");
        } else if (TextUtils.isEmpty(mobile)) {
            showCustomToast("请输入银行预留手机号");
        } else if (!RegularExpressionUtil.isPhoneNumber(mobile)) {
            showCustomToast(getString(R.string.error_msg_phone_num_format));
        } else {
            QCardApplyBankCardInfoBean bean = new QCardApplyBankCardInfoBean();
            bean.setAccountNo(bankCardNoView.getEditTextContent().getText().toString().trim());
            bean.setBankCode(bankCode);
            bean.setBankName(bankCardNameView.getEditTextContent().getText().toString().trim());
            bean.setBranchCode(branchCode);
            bean.setMobile(mobile);
            bean.setType("1");
            MyLog.info(QCardApplySettlementCardFragment.class.getSimpleName(), bean.toString());
            presenter.saveBankCard(_mActivity, bean);
        }
    }

    /**
     * Only an empty card number is rejected here. The presenter does the rest of the checking.
     */
    private void queryBankName() {
        String bankCardNo = bankCardNoView.getEditTextContent().getText().toString().trim();
        if (TextUtils.isEmpty(bankCardNo)) {
            showCustomToast(getString(R.string.error_message_bank_card_num_null));
            return;
        }
        presenter.queryBankName(_mActivity, bankCardNo);
    }

    /**
     * Toolbar navigation uses the same handleBack as the system back key. The title depends on the
     * target.
     */
    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        if (target == BLACK_TARGET.qcardApply) {
            initDefaultToolbar(toolbarLayout, "添加收款卡");
        } else if (target == BLACK_TARGET.qcardRepayment) {
            initDefaultToolbar(toolbarLayout, "添加还款卡");
        }
    }

    /**
     * In the application flow, back asks for confirmation. In the repayment flow, it posts a
     * WebReloadEvent carrying null and then pops this page.
     */
    private void handleBack() {
        if (target == BLACK_TARGET.qcardApply) {
            confirmExitApply();
        } else if (target == BLACK_TARGET.qcardRepayment) {
            EventBusUtil.post(new WebReloadEvent(null));
            pop();
        }
    }

    /**
     * Stores the bank code that area and branch selection depend on, and keeps the bank name field
     * read-only.
     */
    @Override
    public void showBankName(String bankName, String bankCode) {
        bankCardNameView.getEditTextContent().setText(bankName);
        bankCardNameView.getEditTextContent().setEnabled(false);
        this.bankCode = bankCode;
    }

    /**
     * Accepts a selection only when both city and areaName are present. The field shows them
     * joined, for example a city plus a district name. Choosing a new area clears the branch,
     * because branches are looked up per area.
     */
    public void showBankAreaPicker() {
        PickerUtils.showBankCardPCPicker(_mActivity, new PickerUtils.OnSelectListener() {
            @Override
            public void onSelectedSuc(String province, String city, String area, String areaName, String code1, String code2) {
                if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(areaName)) {
                    bankCardAddrView.getEditTextContent().setText(String.format("%s%s", city, areaName));
                    bankArea = area;
                    branchCode = "";
                    bankCardBranchView.getEditTextContent().setText("");
                }
            }

            @Override
            public void onError(String str) {
            }
        });
    }

    /**
     * The picker's first value is taken as the branch code. A selection with an empty branch name
     * is ignored.
     */
    @Override
    public void showBankBranches(ArrayList<BankBranchInfoBean> list) {
        PickerUtils.showBankBranchPicker(_mActivity, list, new PickerUtils.OnSelectListener() {
            @Override
            public void onSelectedSuc(String code, String branchname, String detail, String extra, String code1, String code2) {
                if (!TextUtils.isEmpty(branchname)) {
                    branchCode = code;
                    bankCardBranchView.getEditTextContent().setText(branchname);
                }
            }

            @Override
            public void onError(String str) {
            }
        });
    }

    /**
     * true shows the bank section and the submit button. false clears all selection state and the
     * address and branch text, then hides the section.
     */
    @Override
    public void showQueryResult(boolean hasResult) {
        if (hasResult) {
            bankInfoLayout.setVisibility(View.VISIBLE);
            doneView.setText(R.string.bt_submit_apply);
        } else {
            bankCode = "";
            bankArea = "";
            branchCode = "";
            bankCardAddrView.getEditTextContent().setText("");
            bankCardBranchView.getEditTextContent().setText("");
            bankInfoLayout.setVisibility(View.GONE);
            doneView.setText(R.string.bt_next_precess);
        }
    }

    /**
     * In the application flow, base info picks the next step. In the repayment flow, it leaves the
     * same way the back button does.
     */
    @Override
    public void showBaseInfo(QCardBaseInfoBean base) {
        if (target == BLACK_TARGET.qcardApply) {
            this.routeByStatus(base);
        } else if (target == BLACK_TARGET.qcardRepayment) {
            handleBack();
        }
    }

    /**
     * Builds one bank name per line for a single-button dialog. When the list check fails, a toast
     * reports that the list could not be loaded.
     */
    @Override
    public void showSupportBanks(ArrayList<QCardSupportBankBean> beans) {
        if (!ListUtil.isListNull(beans)) {

            StringBuilder content = new StringBuilder();
            for (QCardSupportBankBean bean : beans) {
                content.append(bean.getBankName()).append("\n");
            }

            DialogUtil.showOneBtnMsgDialog(_mActivity, "目前支持下列银行的储蓄卡", content.toString(), "了解了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            showCustomToast("获取支持银行卡列表失败，请稍后再试！");
        }
    }

    /**
     * Replaces the base class behaviour, so the repayment flow can pop without a dialog.
     */
    @Override
    public boolean onBackPressedSupport() {
        handleBack();
        return true;
    }

    /**
     * Reads the target before any views are built, because initToolbar and the back handling
     * depend on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            target = (BLACK_TARGET) getArguments().getSerializable("BLACK_TARGET");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new BankCardPresenterImpl(this);
        return inflater.inflate(R.layout.fragment_page_qcard_apply_settlement_card, container, false);
    }

    /**
     * Releases presenter resources once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.releaseResources();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
