/*
 * Shows the merchant's fee rates in three groups of three card types (credit, debit, overseas),
 * plus a tip that links to the member center. Each card type has a T1 rate, a T0 rate and a fixed
 * per-transaction fee. Whether VIP or normal rates are shown is decided in onCreate from the
 * global Qpay config and read once by refreshData. onViewCreated binds the top bar, then the views
 * through initViews, then fills every cell through refreshData. refreshData pulls rate beans from
 * BaseApplication and GlobalDataHolder, turns amounts stored in millionths of a yuan into whole
 * yuan with formatPerTxnFee and formatMaxFee, and writes either a rate or a not-supported text
 * into each cell.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevo.android.qpayappdo.bean.MyCommissionBean;
import com.ixdevo.android.qpayappdo.bean.MyVipCommissionBean;
import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.util.SpannableUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 我的费率
 */
public class MyCommissionFragment extends BaseFragment {

    /**
     * First group of cells, headed by qpayT1Title and qpayT0Title: T1 rate, T0 rate and
     * per-transaction fee for credit, debit and overseas cards in turn.
     */
    private CustomTextView qcCardT1Value;
    private CustomTextView qcCardT0Value;
    private CustomTextView qcCardFees;
    private CustomTextView qcDebitT1Value;
    private CustomTextView qcDebitT0Value;
    private CustomTextView qcDebitFees;
    private CustomTextView qcOverseasT1Value;
    private CustomTextView qcOverseasT0Value;
    private CustomTextView qcOverseasFees;

    /**
     * Second group, headed by cardT1Title and cardT0Title, with the same three-by-three layout.
     */
    private CustomTextView cardCreditT1Value;
    private CustomTextView cardCreditT0Value;
    private CustomTextView cardCreditFees;
    private CustomTextView cardDebitT1Value;
    private CustomTextView cardDebitT0Value;
    private CustomTextView cardDebitFees;
    private CustomTextView cardOverseasT1Value;
    private CustomTextView cardOverseasT0Value;
    private CustomTextView cardOverseasFees;

    /**
     * Third group, headed by the perfect-bill titles; its T0 cells switch to the not-supported
     * text when the rate reads 0.00%.
     */
    private CustomTextView perfectBillCreditT1Value;
    private CustomTextView perfectBillCreditT0Value;
    private CustomTextView perfectBillCreditFees;
    private CustomTextView perfectBillDebitT1Value;
    private CustomTextView perfectBillDebitT0Value;
    private CustomTextView perfectBillDebitFees;
    private CustomTextView perfectBillOverseasT1Value;
    private CustomTextView perfectBillOverseasT0Value;
    private CustomTextView perfectBillOverseasFees;

    /**
     * Tip that opens the member center; refreshData hides it for VIP merchants and shows it
     * otherwise.
     */
    private TextView buyMemberTip;

    /**
     * Column headers whose text refreshData switches between VIP and normal wording.
     */
    private CustomTextView cardT1Title;
    private CustomTextView cardT0Title;
    private CustomTextView qpayT1Title;
    private CustomTextView qpayT0Title;
    private CustomTextView perfectBillT1Title;
    private CustomTextView perfectBillT0Title;

    TopBar topBar;

    /**
     * Stays false unless a Qpay config exists when onCreate runs; refreshData reads it to choose
     * the rate source and the header texts.
     */
    private boolean isVip = false;

    /**
     * Builds the fragment with an empty argument Bundle; no arguments are read back.
     */
    public static MyCommissionFragment newInstance() {
        Bundle args = new Bundle();
        MyCommissionFragment fragment = new MyCommissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化控件
     */
    private void initViews(View rootView) {
        qcCardT1Value = rootView.findViewById(R.id.tvQCCT1);
        qcCardT0Value = rootView.findViewById(R.id.tvQCCT0);
        qcCardFees = rootView.findViewById(R.id.tvQCCFees);
        qcDebitT1Value = rootView.findViewById(R.id.tvQDCT1);
        qcDebitT0Value = rootView.findViewById(R.id.tvQDCT0);
        qcDebitFees = rootView.findViewById(R.id.tvQDCFees);
        qcOverseasT1Value = rootView.findViewById(R.id.tvQOCT1);
        qcOverseasT0Value = rootView.findViewById(R.id.tvQOCT0);
        qcOverseasFees = rootView.findViewById(R.id.tvQOCFees);

        cardCreditT1Value = rootView.findViewById(R.id.tvCCT1);
        cardCreditT0Value = rootView.findViewById(R.id.tvCCT0);
        cardCreditFees = rootView.findViewById(R.id.tvCCFees);
        cardDebitT1Value = rootView.findViewById(R.id.tvDCT1);
        cardDebitT0Value = rootView.findViewById(R.id.tvDCT0);
        cardDebitFees = rootView.findViewById(R.id.tvDCFees);
        cardOverseasT1Value = rootView.findViewById(R.id.tvOCT1);
        cardOverseasT0Value = rootView.findViewById(R.id.tvOCT0);
        cardOverseasFees = rootView.findViewById(R.id.tvOCFees);

        perfectBillCreditT1Value = rootView.findViewById(R.id.tvPBCCT1);
        perfectBillCreditT0Value = rootView.findViewById(R.id.tvPBCCT0);
        perfectBillCreditFees = rootView.findViewById(R.id.tvPBCCFees);
        perfectBillDebitT1Value = rootView.findViewById(R.id.tvPBDCT1);
        perfectBillDebitT0Value = rootView.findViewById(R.id.tvPBDCT0);
        perfectBillDebitFees = rootView.findViewById(R.id.tvPBDCFees);
        perfectBillOverseasT1Value = rootView.findViewById(R.id.tvPBOCT1);
        perfectBillOverseasT0Value = rootView.findViewById(R.id.tvPBOCT0);
        perfectBillOverseasFees = rootView.findViewById(R.id.tvPBOCFees);

        buyMemberTip = rootView.findViewById(R.id.tvBuyMember);
        // Passes offsets 0 and 7 with Color.BLACK to SpannableUtil.formatStrColor, so that span of
        // the tip text is colored black.
        buyMemberTip.setText(SpannableUtil.formatStrColor(getString(R.string.tips_my_commission_buy_member),
                Color.BLACK, 0, 7));

        cardT1Title = rootView.findViewById(R.id.tvCardT1Title);
        cardT0Title = rootView.findViewById(R.id.tvCardT0Title);
        qpayT1Title = rootView.findViewById(R.id.tvQpayT1Title);
        qpayT0Title = rootView.findViewById(R.id.tvQpayT0Title);
        perfectBillT1Title = rootView.findViewById(R.id.tvPBT1Title);
        perfectBillT0Title = rootView.findViewById(R.id.tvPBT0Title);

        // Only attaches the member-center click listener; the rate cells are filled later by
        // refreshData.
        loadData();
    }

    /**
     * Converts a fee stored in millionths into whole yuan per transaction. An empty value or "0"
     * gives "--". Dividing a BigDecimal by 1000000 always terminates, so no rounding mode is
     * needed there. DecimalFormat("#") then rounds to an integer using its default half-even rule:
     * "2000000" becomes "2元/笔" and "2500000" (2.5) also becomes "2元/笔". A non-numeric string makes
     * the BigDecimal constructor throw NumberFormatException.
     */
    private String formatPerTxnFee(String feeStr) {
        if (TextUtils.isEmpty(feeStr)) return "--";
        if (feeStr.equals("0")) return "--";
        String strFee = new DecimalFormat("#").format(new BigDecimal(feeStr)
                .divide(new BigDecimal(1000000)).doubleValue());
        return String.format("%s元/笔", strFee);
    }

    /**
     * Needs topBar to be bound already. The left button pops the page and the right button does
     * nothing.
     */
    private void initData() {
        topBar.setTextViewTitle(getString(R.string.title_my_commission));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View view) {
                pop();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    /**
     * Loads no rate data. It only makes the tip open the web page built by
     * H5HostEncode.buildMemberCenter, titled with the member-center string.
     */
    private void loadData() {
        buyMemberTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(H5HostEncode.buildMemberCenter(), getString(R.string.title_member_center));
            }
        });
    }

    /**
     * Called once from onViewCreated after initViews, because it writes to every bound cell and to
     * buyMemberTip. Both branches below fill the same 27 local strings, which start empty; a
     * shared tail then writes them into the cells.
     */
    private void refreshData() {
        String qcCardT1 = "";
        String qcCardT0 = "";
        String qcCardFee = "";
        String qcDebitT1 = "";
        String qcDebitT0 = "";
        String qcDebitFee = "";
        String qcOverseasT1 = "";
        String qcOverseasT0 = "";
        String qcOverseasFee = "";

        String cardCreditT1 = "";
        String cardCreditT0 = "";
        String cardCreditFee = "";
        String cardDebitT1 = "";
        String cardDebitT0 = "";
        String cardDebitFee = "";
        String cardOverseasT1 = "";
        String cardOverseasT0 = "";
        String cardOverseasFee = "";

        String perfectBillCreditT1 = "";
        String perfectBillCreditT0 = "";
        String perfectBillCreditFee = "";
        String perfectBillDebitT1 = "";
        String perfectBillDebitT0 = "";
        String perfectBillDebitFee = "";
        String perfectBillOverseasT1 = "";
        String perfectBillOverseasT0 = "";
        String perfectBillOverseasFee = "";

        // The normal bean is read only in the non-VIP branch. The VIP bean feeds the whole VIP
        // branch and also the perfect-bill group of the non-VIP branch.
        MyCommissionBean myCommissionBean = BaseApplication.getInstance().getMyCommission();
        MyVipCommissionBean myVipCommissionBean = GlobalDataHolder.getInstance().getVipCommission();

        // VIP: hides the purchase tip, switches the headers to VIP wording, and takes quiRate,
        // cardRate and unionReceiptVipRate for the three groups. Each card type has its own extra
        // fee by million.
        if (isVip) {
            buyMemberTip.setVisibility(View.GONE);
            cardT1Title.setText(getString(R.string.title_vip_commission));
            cardT0Title.setText(getString(R.string.title_vip_commission));
            qpayT1Title.setText(getString(R.string.title_vip_commission));
            qpayT0Title.setText(getString(R.string.title_vip_commission));
            perfectBillT1Title.setText(getString(R.string.title_perfect_bill_vip_commission));
            perfectBillT0Title.setText(getString(R.string.title_perfect_bill_vip_commission));
            qcCardT1 = myVipCommissionBean.getQuiRate().getFT1CreditCardCommission();
            qcCardT0 = myVipCommissionBean.getQuiRate().getFT0CreditCardCommission();
            // The debit T1 text carries a cap on a second line when one is set. For example, a max
            // fee of 20000000 appends "\n20元封顶" after the rate; with no cap, only the rate
            // remains.
            qcDebitT1 = String.format("%s%s",
                    myVipCommissionBean.getQuiRate().getFT1DebitCardCommission(),
                    formatMaxFee(myVipCommissionBean.getQuiRate().getFT1DebitCardMaxFee()));
            qcDebitT0 = myVipCommissionBean.getQuiRate().getFT0DebitCardCommission();
            qcOverseasT1 = myVipCommissionBean.getQuiRate().getFT1OverseasCardCommission();
            qcOverseasT0 = myVipCommissionBean.getQuiRate().getFT0OverseasCardCommission();
            qcCardFee = formatPerTxnFee(myVipCommissionBean.getQuiRate().getFExtraFeeCreditCardByMillion());
            qcDebitFee = formatPerTxnFee(myVipCommissionBean.getQuiRate().getFExtraFeeDebitCardByMillion());
            qcOverseasFee = formatPerTxnFee(myVipCommissionBean.getQuiRate().getFExtraFeeOverseasCardByMillion());
            cardCreditT1 = myVipCommissionBean.getCardRate().getFT1CreditCardCommission();
            cardCreditT0 = myVipCommissionBean.getCardRate().getFT0CreditCardCommission();
            cardDebitT1 = String.format("%s%s",
                    myVipCommissionBean.getCardRate().getFT1DebitCardCommission(),
                    formatMaxFee(myVipCommissionBean.getCardRate().getFT1DebitCardMaxFee()));
            cardDebitT0 = myVipCommissionBean.getCardRate().getFT0DebitCardCommission();
            cardOverseasT1 = myVipCommissionBean.getCardRate().getFT1OverseasCardCommission();
            cardOverseasT0 = myVipCommissionBean.getCardRate().getFT0OverseasCardCommission();
            cardCreditFee = formatPerTxnFee(myVipCommissionBean.getCardRate().getFExtraFeeCreditCardByMillion());
            cardDebitFee = formatPerTxnFee(myVipCommissionBean.getCardRate().getFExtraFeeDebitCardByMillion());
            cardOverseasFee = formatPerTxnFee(myVipCommissionBean.getCardRate().getFExtraFeeOverseasCardByMillion());
            perfectBillCreditT1 = myVipCommissionBean.getUnionReceiptVipRate().getFT1CreditCardCommission();
            perfectBillCreditT0 = myVipCommissionBean.getUnionReceiptVipRate().getFT0CreditCardCommission();
            perfectBillDebitT1 = String.format("%s%s",
                    myVipCommissionBean.getUnionReceiptVipRate().getFT1DebitCardCommission(),
                    formatMaxFee(myVipCommissionBean.getUnionReceiptVipRate().getFT1DebitCardMaxFee()));
            perfectBillDebitT0 = myVipCommissionBean.getUnionReceiptVipRate().getFT0DebitCardCommission();
            perfectBillOverseasT1 = myVipCommissionBean.getUnionReceiptVipRate().getFT1OverseasCardCommission();
            perfectBillOverseasT0 = myVipCommissionBean.getUnionReceiptVipRate().getFT0OverseasCardCommission();
            perfectBillCreditFee = formatPerTxnFee(myVipCommissionBean.getUnionReceiptVipRate().getFExtraFeeCreditCardByMillion());
            perfectBillDebitFee = formatPerTxnFee(myVipCommissionBean.getUnionReceiptVipRate().getFExtraFeeDebitCardByMillion());
            perfectBillOverseasFee = formatPerTxnFee(myVipCommissionBean.getUnionReceiptVipRate().getFExtraFeeOverseasCardByMillion());
        } else {
            // Normal: shows the purchase tip with normal headers. The first two groups read
            // fast_commission and card_commission, and each uses its single t0_commission_fixed as
            // the fee for all three card types.
            buyMemberTip.setVisibility(View.VISIBLE);
            cardT1Title.setText(getString(R.string.title_normal_commission));
            cardT0Title.setText(getString(R.string.title_normal_commission));
            qpayT1Title.setText(getString(R.string.title_normal_commission));
            qpayT0Title.setText(getString(R.string.title_normal_commission));
            perfectBillT1Title.setText(getString(R.string.title_perfect_bill_normal_commission));
            perfectBillT0Title.setText(getString(R.string.title_perfect_bill_normal_commission));
            qcCardT1 = myCommissionBean.getFast_commission().getF_t1_credit_card_commission();
            qcCardT0 = myCommissionBean.getFast_commission().getF_t0_credit_card_commission();
            qcDebitT1 = String.format("%s%s",
                    myCommissionBean.getFast_commission().getF_t1_debit_card_commission(),
                    formatMaxFee(myCommissionBean.getFast_commission().getF_t1_debit_card_max_fee()));
            qcDebitT0 = myCommissionBean.getFast_commission().getF_t0_debit_card_commission();
            qcOverseasT1 = myCommissionBean.getFast_commission().getF_t1_overseas_card_commission();
            qcOverseasT0 = myCommissionBean.getFast_commission().getF_t0_overseas_card_commission();
            qcCardFee = formatPerTxnFee(myCommissionBean.getFast_commission().getF_t0_commission_fixed());
            qcDebitFee = formatPerTxnFee(myCommissionBean.getFast_commission().getF_t0_commission_fixed());
            qcOverseasFee = formatPerTxnFee(myCommissionBean.getFast_commission().getF_t0_commission_fixed());
            cardCreditT1 = myCommissionBean.getCard_commission().getF_t1_credit_card_commission();
            cardCreditT0 = myCommissionBean.getCard_commission().getF_t0_credit_card_commission();
            cardDebitT1 = String.format("%s%s",
                    myCommissionBean.getCard_commission().getF_t1_debit_card_commission(),
                    formatMaxFee(myCommissionBean.getCard_commission().getF_t1_debit_card_max_fee()));
            cardDebitT0 = myCommissionBean.getCard_commission().getF_t0_debit_card_commission();
            cardOverseasT1 = myCommissionBean.getCard_commission().getF_t1_overseas_card_commission();
            cardOverseasT0 = myCommissionBean.getCard_commission().getF_t0_overseas_card_commission();
            cardCreditFee = formatPerTxnFee(myCommissionBean.getCard_commission().getF_t0_commission_fixed());
            cardDebitFee = formatPerTxnFee(myCommissionBean.getCard_commission().getF_t0_commission_fixed());
            cardOverseasFee = formatPerTxnFee(myCommissionBean.getCard_commission().getF_t0_commission_fixed());
            // The perfect-bill group still comes from the VIP bean, through its not-VIP union
            // receipt rate.
            perfectBillCreditT1 = myVipCommissionBean.getUnionReceiptNotVipRate().getFT1CreditCardCommission();
            perfectBillCreditT0 = myVipCommissionBean.getUnionReceiptNotVipRate().getFT0CreditCardCommission();
            perfectBillDebitT1 = String.format("%s%s",
                    myVipCommissionBean.getUnionReceiptNotVipRate().getFT1DebitCardCommission(),
                    formatMaxFee(myVipCommissionBean.getUnionReceiptNotVipRate().getFT1DebitCardMaxFee()));
            perfectBillDebitT0 = myVipCommissionBean.getUnionReceiptNotVipRate().getFT0DebitCardCommission();
            perfectBillOverseasT1 = myVipCommissionBean.getUnionReceiptNotVipRate().getFT1OverseasCardCommission();
            perfectBillOverseasT0 = myVipCommissionBean.getUnionReceiptNotVipRate().getFT0OverseasCardCommission();
            perfectBillCreditFee = formatPerTxnFee(myVipCommissionBean.getUnionReceiptNotVipRate().getFExtraFeeCreditCardByMillion());
            perfectBillDebitFee = formatPerTxnFee(myVipCommissionBean.getUnionReceiptNotVipRate().getFExtraFeeDebitCardByMillion());
            perfectBillOverseasFee = formatPerTxnFee(myVipCommissionBean.getUnionReceiptNotVipRate().getFExtraFeeOverseasCardByMillion());
        }

        // In the first group, the T1 cells show the not-supported string while the T0 rates and
        // fees come from the selected rates.
        qcCardT1Value.setText(R.string.tips_nonsupport);
        qcCardT0Value.setText(qcCardT0);
        qcCardFees.setText(qcCardFee);
        qcDebitT1Value.setText(R.string.tips_nonsupport);
        qcDebitT0Value.setText(qcDebitT0);
        qcDebitFees.setText(qcDebitFee);
        qcOverseasT1Value.setText(R.string.tips_nonsupport);
        qcOverseasT0Value.setText(qcOverseasT0);
        qcOverseasFees.setText(qcOverseasFee);

        // In the card group, debit differs from the others: its T1 rate (with any cap) is shown,
        // its T0 cell shows the not-supported string and its fee is a fixed "--". Credit and
        // overseas show their T0 rate and fee.
        cardCreditT1Value.setText(R.string.tips_nonsupport);
        cardCreditT0Value.setText(cardCreditT0);
        cardCreditFees.setText(cardCreditFee);
        cardDebitT1Value.setText(cardDebitT1);
        cardDebitT0Value.setText(R.string.tips_nonsupport);
        cardDebitFees.setText("--");
        cardOverseasT1Value.setText(R.string.tips_nonsupport);
        cardOverseasT0Value.setText(cardOverseasT0);
        cardOverseasFees.setText(cardOverseasFee);

        //完美账单
        perfectBillCreditT1Value.setText(R.string.tips_nonsupport);
        // A T0 rate text exactly equal to "0.00%" counts as not offered and is replaced by the
        // not-supported string; any other text, including an empty one, is shown as it is.
        if (perfectBillCreditT0.equals("0.00%")) {
            perfectBillCreditT0Value.setText(R.string.tips_nonsupport);
        } else {
            perfectBillCreditT0Value.setText(perfectBillCreditT0);
        }
        perfectBillCreditFees.setText(perfectBillCreditFee);
        perfectBillDebitT1Value.setText(R.string.tips_nonsupport);
        if (perfectBillDebitT0.equals("0.00%")) {
            perfectBillDebitT0Value.setText(R.string.tips_nonsupport);
        } else {
            perfectBillDebitT0Value.setText(perfectBillDebitT0);
        }
        perfectBillDebitFees.setText(perfectBillDebitFee);
        perfectBillOverseasT1Value.setText(R.string.tips_nonsupport);
        if (perfectBillOverseasT0.equals("0.00%")) {
            perfectBillOverseasT0Value.setText(R.string.tips_nonsupport);
        } else {
            perfectBillOverseasT0Value.setText(perfectBillOverseasT0);
        }
        perfectBillOverseasFees.setText(perfectBillOverseasFee);
    }

    /**
     * Builds the optional cap suffix for debit T1 rates. An empty value or "0" yields an empty
     * string, so nothing is appended. Otherwise the value in millionths is divided exactly and
     * rounded to whole yuan as in formatPerTxnFee, so "20000000" becomes "\n20元封顶". The leading
     * newline puts the cap on its own line under the rate.
     */
    public String formatMaxFee(String maxFeeStr) {
        if (TextUtils.isEmpty(maxFeeStr) || "0".equals(maxFeeStr)) {
            return "";
        }
        String strFee = new DecimalFormat("#").format(new BigDecimal(maxFeeStr)
                .divide(new BigDecimal(1000000)).doubleValue());
        return "\n" + strFee + "元封顶";
    }


    /**
     * Runs before onViewCreated, so isVip is settled before refreshData reads it. Without a Qpay
     * config, the page shows normal rates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GlobalDataHolder.getInstance().getQpayConfig() != null) {
            isVip = GlobalDataHolder.getInstance().getQpayConfig().isVip();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_my_commission, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on topBar and its title from onViewCreated, and pairs with the START event sent
        // in onResume.
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.END);
    }

    @Override
    public void onResume() {
        super.onResume();
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.START);
    }

    /**
     * Does not refresh, so the rates on screen are the ones read when the view was created.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // topBar must be bound before initData uses it, and initViews must run before refreshData
        // writes to the cells.
        topBar = view.findViewById(R.id.topBar);
        initData();
        initViews(view);
        refreshData();
    }
}
