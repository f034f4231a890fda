/*
 * Collects the expiry date and CVV for an existing quick-pay card and sends them either as a
 * card-info update or as a re-bind request, chosen by the action argument. newInstance stores the
 * card bean and action, and onCreate reads them back. onCreateView creates the presenter and the
 * collapsing toolbar, and onViewCreated fills in the masked card number and wires up the validity
 * picker and next button. submit validates the CVV and validity, shows progress and calls either
 * modifyBankCard or bindCard. onPresenterResult handles action 18 (modify) and 17 (bind). Success
 * on either shows a dialog that pops the page, and a bind status of 501 moves on to
 * BindCardVerifyCodeFragment.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.qpayappdo.bean.PaySubType;
import com.ixdevo.android.qpayappdo.bean.QpayRequestBean;
import com.ixdevo.android.qpayappdo.bean.ReqBindQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.BankCardContract;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.BankCardPresenterImpl;
import com.ixdevo.android.saobei.util.BankUtils;
import com.ixdevo.android.saobei.util.DateUtil;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.FontHelper;
import com.ixdevo.android.saobei.util.RegularExpressionUtil;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;
import com.ixdevo.android.saobei.widget.pickerview.TimePickerView;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditBankCardInfoFragment extends BaseFragment implements BankCardContract.BankCardView {

    Toolbar toolbar;

    CollapsingToolbarLayout collapsingToolbar;

    CommonInputView cardNoInput;

    CommonInputView validityInput;

    CommonInputView cvvInput;

    CustomTextView nextButton;

    /**
     * Created in onCreateView. It returns its results through onPresenterResult.
     */
    private BankCardContract.BankCardPresenter presenter;

    /**
     * Comes from the arguments and supplies the card id, type, phone, bind id, auth mode and
     * model. onViewCreated reads its card id, so it must be present by then.
     */
    private QpayRequestBean cardBean;
    /**
     * Any value other than 1 or 2 makes submit pass validation and then send nothing.
     */
    private int action = 1; //当前页面将执行的操作：1 修改卡信息，2 绑卡

    public static EditBankCardInfoFragment newInstance(int action, @NonNull QpayRequestBean bean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("CARD_BEAN", bean);
        bundle.putInt("ACTION", action);
        EditBankCardInfoFragment fragment = new EditBankCardInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindListeners(){
        // The validity field is made non-focusable in onViewCreated, so a tap opens the picker
        // instead of the keyboard.
        validityInput.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showValidityPicker();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Called from onCreateView right after toolbar and collapsingToolbar are looked up. The cast
     * assumes the host activity is an AppCompatActivity.
     */
    private void setupToolbar(){
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        collapsingToolbar.setTitle(getString(R.string.title_complete_bank_card_info));
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.black));
        collapsingToolbar.setExpandedTitleTypeface(FontHelper.getNotoSansMedium(_mActivity));
        collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.white));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.black));
        collapsingToolbar.setCollapsedTitleTypeface(FontHelper.getNotoSansMedium(_mActivity));
        collapsingToolbar.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void showValidityPicker(){
        // The keyboard is hidden first so it does not stay over the picker.
        hideSoftInput();
        // 有效期
        TimePickerView pickerOnTime = new TimePickerView(_mActivity, TimePickerView.Type.ALL, R.layout.pickerview_date_yymm);
        Calendar calendar = Calendar.getInstance();
        // The range runs from the current year to 50 years later, so past expiry years cannot be
        // picked.
        pickerOnTime.setRange(calendar.get(calendar.YEAR), calendar.get(calendar.YEAR)+50);
        pickerOnTime.setTime(new Date());
        pickerOnTime.setCyclic(false);
        // The picker cannot be dismissed by cancelling. The field changes only when a date is
        // selected, and the chosen date is written back through DateUtil.dateToMMyy.
        pickerOnTime.setCancelable(false);
        pickerOnTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                validityInput.getEditTextContent().setText(DateUtil.dateToMMyy(date));
            }
        });
        pickerOnTime.show();
    }

    /**
     * The checks run in order: CVV present, CVV matches RegularExpressionUtil.isCVV, then the
     * validity after conversion by BankUtils.turnCardValidYYMM is non-empty. The first failure
     * shows a toast and stops.
     */
    private void submit(){
        String cvv = cvvInput.getEditTextContent().getText().toString().trim();
        if(TextUtils.isEmpty(cvv)){
            showCustomToast("请输入安全码");
            return;
        }
        if(!RegularExpressionUtil.isCVV(cvv)){
            showCustomToast("请输入正确的安全码");
            return;
        }
        String validity = BankUtils.turnCardValidYYMM(validityInput.getEditTextContent().getText().toString().trim());
        if(TextUtils.isEmpty(validity)){
            showCustomToast("请输入有效期");
            return;
        }
        if(action == 1){
            // Progress is shown just before each request, and only after every check has passed.
            showProcess();
            presenter.modifyBankCard(_mActivity, cardBean.getCard_id(), cvv, validity);
        }
        else if(action == 2){
            showProcess();
            String bankCardType = cardBean.getCard_type();//卡类型
            ReqBindQpayBankCardBean bean = new ReqBindQpayBankCardBean();
            // Only when the card type is "2" are the CVV and validity put in the request. For any
            // other type the bind request carries neither.
            if("2".equals(bankCardType)){
                bean.setCard_cvv(cvv);
                bean.setCard_valid(validity);
            }
            bean.setPhone_no(cardBean.getBankCardPhoneNo());
            bean.setBind_id(cardBean.getBind_id());
            // Auth mode "3", the quick-payment model and upgrade_card "1" are fixed. The card's
            // own auth mode and model travel separately as orig_auth_mode and orig_model.
            bean.setAuth_mode("3");
            bean.setModel(PaySubType.QUICK_PAYMENT.getValue());
            bean.setUpgrade_card("1");
            bean.setOrig_auth_mode(cardBean.getAuth_mode());
            bean.setOrig_model(cardBean.getModel());
            presenter.bindCard(_mActivity, bean);
        }
    }

    /**
     * 银行卡发生变化的确认对话框
     */
    private void showCardChangedDialog(){
        // Used on success for both modify and bind, and its single button pops this page.
        DialogUtil.showOneBtnMsgDialog(_mActivity, "提示", "此银行卡的有效期和安全码已修改，请返回重新支付", "好的",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pop();
                    }
                });
    }

    /**
     * Required by BankCardView and unused on this page.
     */
    @Override
    public void onCardInfo(String cardId, String cardPhoneNo, String cardCvv, String cardValidity, String cardType, String cardName){

    }

    @Override
    public void onBoundCardsLoaded(ArrayList<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> boundCards) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, cardBean stays null and action keeps its default of 1.
        if(getArguments() != null){
            cardBean = (QpayRequestBean) getArguments().getSerializable("CARD_BEAN");
            action = getArguments().getInt("ACTION");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = new BankCardPresenterImpl(this);
        View view = inflater.inflate(R.layout.fragment_page_edit_bank_card_info, container, false);
        toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout)view.findViewById(R.id.collapsingToolbarLayout);
        // The toolbar is set up here, not in onViewCreated, because its views are looked up in
        // this method.
        setupToolbar();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cardNoInput = (CommonInputView)view.findViewById(R.id.viewCardNo);
        // The card number is shown read-only, masked by BankUtils.getCardid6xxxx4.
        cardNoInput.getEditTextContent().setEnabled(false);
        cardNoInput.getEditTextContent().setVisibility(View.VISIBLE);
        cardNoInput.getEditTextContent().setText(BankUtils.getCardid6xxxx4(cardBean.getCard_id()));

        validityInput = (CommonInputView)view.findViewById(R.id.viewValidity);
        validityInput.getEditTextContent().setFocusable(false);

        cvvInput = (CommonInputView)view.findViewById(R.id.viewCVV);
        // The CVV is capped at 3 characters and gets a numeric keypad.
        cvvInput.getEditTextContent().setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
        cvvInput.getEditTextContent().setInputType(InputType.TYPE_CLASS_PHONE);

        nextButton = (CustomTextView)view.findViewById(R.id.tvDone);
        nextButton.setText(R.string.bt_next_precess);
        nextButton.setEnabled(true);

        bindListeners();
    }

    @Override
    public void onPresenterResult(int action, int statusCode, Bundle bundle) {
        super.onPresenterResult(action, statusCode, bundle);
        // 18：修改卡信息，17：绑卡
        if(action == 18) {
            if (statusCode == -1) {
                showCardChangedDialog();
            }
        }
        else if(action == 17){
            if (statusCode == -1) {
                showCardChangedDialog();
            }
            else if(statusCode == 501){
                //使用绑定页的输入验证码界面
                BindingCardResult.targetPage = BindingCardResult.BLACK_TARGET.QPAY;
                // verifyId and phoneNum come from the presenter's bundle and default to "" when
                // missing.
                start(BindCardVerifyCodeFragment.newInstance(bundle.getString("verifyId", ""), bundle.getString("phoneNum", "")));
            }
            else if(statusCode == 500){
                // Status 500 shows the title and message supplied in the bundle and leaves the
                // page open.
                DialogUtil.showOneBtnMsgDialog(_mActivity, bundle.getString("title", ""), bundle.getString("message", ""), getString(R.string.btn_know), null);
            }
        }
    }
}
