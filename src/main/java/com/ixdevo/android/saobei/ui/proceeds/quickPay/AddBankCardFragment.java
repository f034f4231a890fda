/*
 * Collects a bank card number for the signed-in merchant and asks the bank card presenter to look
 * it up. The holder name is prefilled from the merchant data and locked. The done button validates
 * both fields and calls queryBankCardInfo. The presenter answers through onCardInfo, which opens
 * the confirmation page with the six returned values. newInstance decides where the flow ends
 * after binding by writing the shared static target in BindingCardResult.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.BankCardContract;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.BankCardPresenterImpl;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import java.util.ArrayList;

public class AddBankCardFragment extends BaseFragment implements BankCardContract.BankCardView {

    TopBar topBar;
    CommonInputView cardHolderInput;
    CommonInputView cardNoInput;
    CustomTextView doneButton;

    private BankCardContract.BankCardPresenter presenter;

    /**
     * Writes the static BindingCardResult.targetPage before returning, and the result dialog later
     * routes by that value. If several flows start, the last call wins.
     */
    public static AddBankCardFragment newInstance(BindingCardResult.BLACK_TARGET target) {
        BindingCardResult.targetPage = target;
        Bundle args = new Bundle();
        AddBankCardFragment fragment = new AddBankCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BankCardPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_add_bank_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar = (TopBar) view.findViewById(R.id.topBar);

        cardHolderInput = (CommonInputView) view.findViewById(R.id.viewBankCardHolder);
        // The holder field is display only. If no merchant data exists it stays empty, and the
        // done button then stops at the holder error.
        cardHolderInput.getEditTextContent().setEnabled(false);
        if(BaseApplication.getInstance().getMerchantData() != null){
            cardHolderInput.getEditTextContent().setText(BaseApplication.getInstance().getMerchantData().getApplicant());
        }

        cardNoInput = (CommonInputView) view.findViewById(R.id.viewCardNo);
        // The phone input type brings up a numeric keypad for the card number.
        cardNoInput.getEditTextContent().setInputType(InputType.TYPE_CLASS_PHONE);

        doneButton = (CustomTextView) view.findViewById(R.id.tvDone);
        doneButton.setEnabled(true);
        doneButton.setText(R.string.bt_next_precess);

        initView();
    }

    private void initView() {
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {
                //IGNORE HERE
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initData() {

        // Both values are trimmed, so input made only of whitespace counts as empty.
        String cardHolder = cardHolderInput.getEditTextContent().getText().toString().trim();

        String cardNo = cardNoInput.getEditTextContent().getText().toString().trim();

        // The holder is checked first, so with both fields empty only the holder message appears.
        // No request is sent until both fields hold text.
        if(TextUtils.isEmpty(cardHolder)){
            showCustomToast(getString(R.string.error_message_bank_card_holder_null));
            return;
        }else if(TextUtils.isEmpty(cardNo)){
            showCustomToast(getString(R.string.error_message_bank_card_num_null));
            return;
        }else {
            presenter.queryBankCardInfo(_mActivity, cardHolder, cardNo);
        }
    }

    @Override
    public void onCardInfo(String auth_mode, String name, String cardId, String model, String bank_code, String card_type) {
        start(ConfirmBankCardFragment.newInstance(auth_mode, name, cardId, model, bank_code,card_type));
    }

    /**
     * This screen does not list cards, so the bound card callback has nothing to do.
     */
    @Override
    public void onBoundCardsLoaded(ArrayList<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> bindCards) {

    }
}
