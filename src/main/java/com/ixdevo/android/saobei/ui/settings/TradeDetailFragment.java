/*
 * Shows one transaction's details and lets the user revoke a card transaction. The order id, pay
 * type and origin flag come from the arguments. After the enter animation, queryTransaction sends
 * the order id and the stored merchant id to the presenter, which answers through showTransaction,
 * or through initView when the load fails. A revoke can take up to three steps chained by fragment
 * results: connect the POS device if it is not connected, confirm the user password in a dialog,
 * then run the revoke on a waiting screen. A successful revoke queries the transaction again,
 * which refreshes the state text and the revoke entry. Back navigation depends on whether the page
 * was opened from a trade.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.pos.constant.AppPosTransType;
import com.ixdevo.android.qpayappdo.bean.BaseOrderBean;
import com.ixdevo.android.qpayappdo.bean.PosConsumeReqBean;
import com.ixdevo.android.qpayappdo.bean.TransactionItemBean;
import com.ixdevo.android.qpayappdo.util.Base64;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.PosConnectFragment;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.SwipingCardWaitingFragment;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.TransTypeInfo;
import com.ixdevo.android.saobei.ui.settings.mvp.TransactionDetailContract;
import com.ixdevo.android.saobei.ui.settings.mvp.TransactionDetailPresenter;
import com.ixdevo.android.saobei.util.BankUtils;
import com.ixdevo.android.saobei.util.MD5;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import java.io.IOException;

public class TradeDetailFragment extends BaseFragment implements TransactionDetailContract.View {
    /**
     * Request codes that onFragmentResult uses to tell the connect screen from the revoke screen.
     */
    private final static int REQ_CONNECT_DEVICE = 80;
    private final static int REQ_PERFORM_REVOKE = 81;

    private TransactionDetailContract.Presenter presenter;
    private String orderId;
    private String payType;
    /**
     * When true, going back opens the main page instead of popping this fragment.
     */
    private boolean comeFromTrade = false;

    TopBar topBar;
    CustomTextView amountText;
    CustomTextView orderIdText;
    CustomTextView tradeTimeText;
    CustomTextView payTypeText;
    CustomTextView cardNoText;
    CustomTextView accountTypeText;
    CustomTextView payStateText;
    ImageView signatureImage;
    RelativeLayout signatureLayout;

    public TradeDetailFragment() {
    }

    /**
     * The `from` flag is stored as COME_FROM_TRADE and read back in onCreate together with the
     * order id and pay type.
     */
    public static TradeDetailFragment newInstance(String orderId, String payType, boolean from) {
        Bundle args = new Bundle();
        args.putString("ORDER_ID", orderId);
        args.putString("PAY_TYPE", payType);
        args.putBoolean("COME_FROM_TRADE", from);
        TradeDetailFragment fragment = new TradeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the presenter's selected transaction, so it needs a completed query. The amount must
     * parse as an int, or parseInt throws. The hashed password travels in TransTypeInfo with the
     * REVOKE type, and the result returns under REQ_PERFORM_REVOKE.
     */
    private void revokeTransaction(String password) {
        TransactionItemBean mTransaction = presenter.getSelectedTransaction();

        PosConsumeReqBean bean = new PosConsumeReqBean();
        bean.setAmount(Integer.parseInt(mTransaction.getAmount()));
        bean.setOrderID(mTransaction.getPay_order_id());

        startForResult(SwipingCardWaitingFragment.newInstance(bean, new TransTypeInfo(AppPosTransType.REVOKE, password, null)), REQ_PERFORM_REVOKE);
    }

    private void goBack() {
        // Opens main page index 0 in SINGLETASK mode; otherwise the fragment simply pops.
        if (comeFromTrade) {
            start(MainPageFragment.newInstance(0), SINGLETASK);
        } else {
            pop();
        }
    }

    private void queryTransaction() {
        // The merchant id is read from shared preferences under "merchantId".
        presenter.queryTransaction(_mActivity, SharedPreferencesUtil.getString(_mActivity, "merchantId"), orderId);
    }

    private void startRevoke() {
        // Without a connected device the connect screen runs first. Its OK result calls this
        // method again, so the connection is checked once more before the password dialog.
        if (!PosHelper.isDeviceConnected()) {
            startForResult(PosConnectFragment.newInstance(), REQ_CONNECT_DEVICE);
        } else {
            showPasswordDialog();
        }
    }

    private void showPasswordDialog() {
        final EditText pwdInput;
        // The dialog is shown before its views are looked up, because findViewById on the window
        // runs against the layout set on the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(_mActivity)
                .setView(R.layout.dialog_input_user_password).create();
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            pwdInput = dialog.getWindow().findViewById(R.id.etPwd);

            dialog.getWindow().findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed input is hashed with MD5 and compared with the stored
                    // "userLoginPwd" value.
                    String strPassword = MD5.md5(pwdInput.getText().toString().trim());
                    String mUserPwd = SharedPreferencesUtil.getString(_mActivity, "userLoginPwd", "");
                    // A mismatch blocks the revoke only when a stored value exists; when it is
                    // empty, the revoke proceeds with the entered hash.
                    if (!TextUtils.isEmpty(mUserPwd) && !strPassword.equals(mUserPwd)) {
                        showCustomToast(getString(R.string.err_msg_user_password_different));
                    } else {
                        revokeTransaction(strPassword);
                        dialog.dismiss();
                    }
                }
            });
        }

    }


    @Override
    public void initView() {
        // Called when the transaction cannot be loaded; it shows only a toast and leaves any
        // previously shown fields as they were.
        showCustomToast("无法获取交易详情，请稍后再试");
    }

    /**
     * Show selected transaction info
     *
     * @param selectedTransaction TransactionItemBean
     */
    @Override
    public void showTransaction(TransactionItemBean selectedTransaction) {
        amountText.setText(StringUtil.checkEmpty(selectedTransaction.getAmountStr(), "-"));
        orderIdText.setText(StringUtil.checkEmpty(selectedTransaction.getOrderid(), "-"));
        tradeTimeText.setText(StringUtil.checkEmpty(selectedTransaction.getTime(), "-"));
        // A missing card id is replaced by sixteen asterisks before BankUtils masks it.
        cardNoText.setText(BankUtils.getCardid6xxxx4(StringUtil.checkEmpty(selectedTransaction.getCard_id(), "****************")));
        accountTypeText.setText(StringUtil.checkEmpty(selectedTransaction.getT0Txt(), "-"));

        // The wx flag is set from this page's pay type before the pay-type label is read from the
        // same bean.
        selectedTransaction.setWx_flag(payType);
        payTypeText.setText(selectedTransaction.getPan_typeTxt());

        payStateText.setText(R.string.title_pay_success);
        // getState must be non-null. A revoked transaction shows the revoke-success text; any
        // other state shows pay success.
        payStateText.setText(selectedTransaction.getState().equals(BaseOrderBean.TRANSACTION_REVOKE_SUCCUSE) ? R.string.suc_msg_revoke_suc : R.string.title_pay_success);
        // The revoke entry (top right) is offered for a card trade that is not revoked yet.
        topBar.setTextViewRight("0".equals(payType) && !selectedTransaction.getState().equals(BaseOrderBean.TRANSACTION_REVOKE_SUCCUSE) ? "撤销" : "");

        // With a signature present, the layout is made visible and the Base64 data is decoded into
        // a bitmap; without one, the layout is hidden. A Base64 failure is logged, and the
        // previous image stays.
        if (!TextUtils.isEmpty(selectedTransaction.getCard_holder_sign())) {
            if (!signatureLayout.isShown()) {
                signatureLayout.setVisibility(View.VISIBLE);
            }

            try {
                byte bytes[] = Base64.decode(selectedTransaction.getCard_holder_sign());
                // BitmapFactory returns null for bytes it cannot decode, and the image view is
                // then set to null.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                signatureImage.setImageBitmap(bitmap);
            } catch (IOException ex) {
                MyLog.info(ex);
            }
        } else {
            if (signatureLayout.isShown()) {
                signatureLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        goBack();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, orderId and payType stay null and comeFromTrade stays false.
        if (getArguments() != null) {
            orderId = getArguments().getString("ORDER_ID");
            payType = getArguments().getString("PAY_TYPE");
            comeFromTrade = getArguments().getBoolean("COME_FROM_TRADE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is created each time the view is created, and each one is released in
        // onDestroyView.
        presenter = new TransactionDetailPresenter(this);

        return inflater.inflate(R.layout.fragment_page_trade_detail, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.releaseResources();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The query starts only after the enter animation ends.
        queryTransaction();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // A connected device restarts the revoke flow, and a completed revoke reloads the details.
        // Results other than RESULT_OK are ignored.
        if (requestCode == REQ_CONNECT_DEVICE) {
            if (resultCode == RESULT_OK) {
                startRevoke();
            }
        } else if (requestCode == REQ_PERFORM_REVOKE) {
            if (resultCode == RESULT_OK) {
                queryTransaction();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Statistics are keyed by the top bar title, which onViewCreated sets before any pause or
        // resume can call this.
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.END);
    }

    @Override
    public void onResume() {
        super.onResume();
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.START);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar = view.findViewById(R.id.topBar);

        topBar.setTextViewTitle(getString(R.string.title_trade_detail));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View view) {
                goBack();
            }

            @Override
            public void onRightClick(View view) {
                // An empty right-hand text means no revoke is offered, so the click is ignored;
                // showTransaction sets this text.
                if (!TextUtils.isEmpty(topBar.getTextViewRight().getText().toString())) {
                    startRevoke();
                }
            }
        });

        // Every detail view is bound here, before showTransaction can be called after the enter
        // animation.
        amountText = view.findViewById(R.id.tvAmount);
        orderIdText = view.findViewById(R.id.tvOrderId);
        tradeTimeText = view.findViewById(R.id.tvTradeTime);
        payTypeText = view.findViewById(R.id.tvPayType);
        cardNoText = view.findViewById(R.id.tvBankCardNo);
        accountTypeText = view.findViewById(R.id.tvAccountType);
        signatureImage = view.findViewById(R.id.ivSignature);
        signatureLayout = view.findViewById(R.id.layoutSignature);
        payStateText = view.findViewById(R.id.tvPayState);
    }

}
