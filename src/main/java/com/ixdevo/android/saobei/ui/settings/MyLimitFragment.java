/*
 * Shows the merchant's current level and transaction limits. They are grouped as card debit and
 * credit, quick-pay debit and credit, and WeChat and Alipay code payments, each with
 * per-transaction, daily and monthly amounts, plus a daily volume for the two code payments.
 * onViewCreated runs setup in a fixed order: top bar, view lookup, click listeners, then data.
 * Limits come from the cached detail in BaseApplication when present, and otherwise from a
 * merchant-data request through UserDataModel. Tapping the level field or the done button opens
 * MerchantLevelUpCenterFragment.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.qpayappdo.bean.LimitDetailBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataLimitBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.login.UserDataModel;
import com.ixdevo.android.saobei.ui.login.UserDataSource;
import com.ixdevo.android.saobei.ui.merchantLevelUp.MerchantLevelUpCenterFragment;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

public class MyLimitFragment extends BaseFragment {

    /**
     * Returns a fragment with an empty argument bundle, since the screen reads no arguments.
     */
    public static MyLimitFragment newInstance() {
        Bundle args = new Bundle();
        MyLimitFragment fragment = new MyLimitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TopBar topBar;

    /**
     * Every view below is looked up in initViews and stays null until then.
     */
    private CommonSelectInputView currLimitInput;
    private CustomTextView quickDebitOnceText;
    private CustomTextView quickDebitDayText;
    private CustomTextView quickDebitMonthText;
    private CustomTextView quickCreditOnceText;
    private CustomTextView quickCreditDayText;
    private CustomTextView quickCreditMonthText;
    private CustomTextView debitOnceText;
    private CustomTextView debitDayText;
    private CustomTextView debitMonthText;
    private CustomTextView creditOnceText;
    private CustomTextView creditDayText;
    private CustomTextView creditMonthText;
    private CustomTextView wechatOnceText;
    private CustomTextView wechatDayText;
    private CustomTextView wechatDayVolumeText;
    private CustomTextView wechatMonthText;
    private CustomTextView alipayOnceText;
    private CustomTextView alipayDayText;
    private CustomTextView alipayDayVolumeText;
    private CustomTextView alipayMonthText;

    private CustomTextView doneButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_my_limit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBar = (TopBar) view.findViewById(R.id.topBar);
        // initData needs only topBar, found just above. loadData attaches listeners to
        // currLimitInput and doneButton, so it must follow initViews. refreshData writes into the
        // views, so it comes last.
        initData();
        initViews(view);
        loadData();
        refreshData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title read here was set in initData during onViewCreated; onPause reports the
        // matching end with the same title.
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.START);
    }

    @Override
    public void onPause() {
        super.onPause();

        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.END);
    }

    private void initViews(View view) {
        currLimitInput = (CommonSelectInputView)view.findViewById(R.id.tvCurrLimit);
        // Making the inner edit text non-focusable stops it from taking text entry, so a tap goes
        // to the click listener set in loadData.
        currLimitInput.getEditTextContent().setFocusable(false);
        currLimitInput.getEditTextContent().setVisibility(View.VISIBLE);

        debitOnceText = (CustomTextView)view.findViewById(R.id.tvDCOnce);
        debitDayText = (CustomTextView)view.findViewById(R.id.tvDCDay);
        debitMonthText = (CustomTextView)view.findViewById(R.id.tvDCMonth);
        creditOnceText = (CustomTextView)view.findViewById(R.id.tvCCOnce);
        creditDayText = (CustomTextView)view.findViewById(R.id.tvCCDay);
        creditMonthText = (CustomTextView)view.findViewById(R.id.tvCCMonth);
        quickDebitOnceText = (CustomTextView)view.findViewById(R.id.tvQDCOnce);
        quickDebitDayText = (CustomTextView)view.findViewById(R.id.tvQDCDay);
        quickDebitMonthText = (CustomTextView)view.findViewById(R.id.tvQDCMonth);
        quickCreditOnceText = (CustomTextView)view.findViewById(R.id.tvQCCOnce);
        quickCreditDayText = (CustomTextView)view.findViewById(R.id.tvQCCDay);
        quickCreditMonthText = (CustomTextView)view.findViewById(R.id.tvQCCMonth);
        wechatOnceText = (CustomTextView)view.findViewById(R.id.tvWechatPayOnce);
        wechatDayText = (CustomTextView)view.findViewById(R.id.tvWechatPayDay);
        wechatDayVolumeText = (CustomTextView)view.findViewById(R.id.tvWechatPayDayVolume);
        wechatMonthText = (CustomTextView)view.findViewById(R.id.tvWechatPayMonth);
        alipayOnceText = (CustomTextView)view.findViewById(R.id.tvAliPayOnce);
        alipayDayText = (CustomTextView)view.findViewById(R.id.tvAliPayDay);
        alipayDayVolumeText = (CustomTextView)view.findViewById(R.id.tvAliPayDayVolume);
        alipayMonthText = (CustomTextView)view.findViewById(R.id.tvAliPayMonth);

        doneButton = (CustomTextView) view.findViewById(R.id.tvDone);
        doneButton.setEnabled(true);
        // The done button is relabelled as a level-up action; refreshData may later hide it.
        doneButton.setText(R.string.title_level_up);
    }

    /**
     * Copies each amount from its nested bean path straight into its text view, with no formatting
     * or conversion. Every getter in each chain must return a non-null object. A missing branch
     * throws NullPointerException part way through, leaving earlier rows filled and later ones
     * unchanged.
     */
    private void showLimits(LimitDetailBean oLimits)
    {
        debitOnceText.setText(oLimits.getMylimit().getCard().getDebit().getOnce_amount());
        debitDayText.setText(oLimits.getMylimit().getCard().getDebit().getDay_amount());
        debitMonthText.setText(oLimits.getMylimit().getCard().getDebit().getMonth_amount());

        creditOnceText.setText(oLimits.getMylimit().getCard().getCredit().getOnce_amount());
        creditDayText.setText(oLimits.getMylimit().getCard().getCredit().getDay_amount());
        creditMonthText.setText(oLimits.getMylimit().getCard().getCredit().getMonth_amount());

        quickDebitOnceText.setText(oLimits.getMylimit().getQuickpay().getDebit().getOnce_amount());
        quickDebitDayText.setText(oLimits.getMylimit().getQuickpay().getDebit().getDay_amount());
        quickDebitMonthText.setText(oLimits.getMylimit().getQuickpay().getDebit().getMonth_amount());

        quickCreditOnceText.setText(oLimits.getMylimit().getQuickpay().getCredit().getOnce_amount());
        quickCreditDayText.setText(oLimits.getMylimit().getQuickpay().getCredit().getDay_amount());
        quickCreditMonthText.setText(oLimits.getMylimit().getQuickpay().getCredit().getMonth_amount());

        wechatOnceText.setText(oLimits.getMylimit().getCode().getWechat().getOnce_amount());
        wechatDayText.setText(oLimits.getMylimit().getCode().getWechat().getDay_amount());
        wechatDayVolumeText.setText(oLimits.getMylimit().getCode().getWechat().getDay_volume());
        wechatMonthText.setText(oLimits.getMylimit().getCode().getWechat().getMonth_amount());

        alipayOnceText.setText(oLimits.getMylimit().getCode().getAlipay().getOnce_amount());
        alipayDayText.setText(oLimits.getMylimit().getCode().getAlipay().getDay_amount());
        alipayDayVolumeText.setText(oLimits.getMylimit().getCode().getAlipay().getDay_volume());
        alipayMonthText.setText(oLimits.getMylimit().getCode().getAlipay().getMonth_amount());
    }


    /**
     * Sets the title and makes the left top-bar button pop this fragment; the right button does
     * nothing.
     */
    private void initData(){
        topBar.setTextViewTitle(getString(R.string.title_my_limit));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    /**
     * Despite the name, this makes no request. It only wires both the level field and the done
     * button to open the level-up center with the NORMAL back track.
     */
    private void loadData() {
        currLimitInput.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLimitFragment.this.start(MerchantLevelUpCenterFragment.newInstance(MerchantLevelUpCenterFragment.BACK_TRACK.NORMAL));
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLimitFragment.this.start(MerchantLevelUpCenterFragment.newInstance(MerchantLevelUpCenterFragment.BACK_TRACK.NORMAL));
            }
        });
    }

    /**
     * Fills the screen from application-wide state. Everything sits in one try block, so an
     * exception from any step is logged with MyLog and the remaining steps are skipped. For
     * example, a throw while reading the level leaves the limits unfilled. The block covers only
     * code that runs before this method returns.
     */
    private void refreshData()
    {
        try {
            // Without merchant data, both the level text and the done-button check are skipped,
            // leaving the field empty and the button visible.
            if(BaseApplication.getInstance().getMerchantData() != null) {
                this.currLimitInput.getEditTextContent().setText(BaseApplication.getInstance().getMerchantData().getMerchantLevelNameTxt());
            }

            if(BaseApplication.getInstance().getMerchantData() != null
                    && BaseApplication.getInstance().getMerchantData().isCurrentLevelAnditPass("3")){
                doneButton.setVisibility(View.GONE);
            }

            // A cached limit detail avoids a request; the method fetches fresh data only when the
            // cache is null.
            LimitDetailBean oLimits = BaseApplication.getInstance().getLimitDetail();
            if(oLimits != null){
                showLimits(oLimits);
            }
            else{
                // The progress dialog shown here is closed at the start of the callback, whatever
                // the result.
                DialogUtil.showProgressDialog(_mActivity, "", "正在重新获取额度信息，请稍后...");
                // The request is keyed by the machine id held in BaseApplication. The callback
                // shows the limit part of the response when loading succeeds and a failure toast
                // otherwise.
                new UserDataModel().loadMerchantData(BaseApplication.getInstance().getMachInfo().getMachId(), new UserDataSource.MerchantDataCallback() {
                    @Override
                    public void onMerchantDataResult(int resultState, ResponseMerchantDataLimitBean oMerchantDataLimit) {
                        DialogUtil.closeProgressDialog();
                        // a result state of -1 signals a successful load
                        if (resultState == -1){
                            showLimits(oMerchantDataLimit.getData().getLimit());
                        }else{
                            showCustomToast("获取额度信息失败，请稍后再试");
                        }
                    }
                });
            }

        }catch (Exception e){
            // Logging is the only handling here; no message reaches the user.
            MyLog.info(e);
        }

    }
}
