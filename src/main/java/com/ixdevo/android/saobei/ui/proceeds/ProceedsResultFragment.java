/*
 * Shows the outcome of a finished payment. It displays the amount converted from fen to yuan and a
 * settlement tip (T0 or other) that includes the bank name and last four card digits. It can also
 * show a VIP-upgrade note and a credit-arrears repayment note. newInstance packs the arguments
 * into a Bundle, onCreate reads them back with the same keys, and initViews wires the views after
 * onViewCreated. Every exit path depends on transType: DEDUCT reloads merchant data and starts the
 * main page, while other types pop back or open the trade detail.
 */
package com.ixdevo.android.saobei.ui.proceeds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevo.android.pos.constant.AppPosTransType;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.login.UserDataModel;
import com.ixdevo.android.saobei.ui.settings.TradeDetailFragment;
import com.ixdevo.android.saobei.util.BankUtils;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.t0Util.T0Mode;
import com.ixdevo.android.saobei.widget.customView.TopBar;

/**
 * 交易结果页面
 */

public class ProceedsResultFragment extends BaseFragment {
    private String amount;
    private int t0Flag;
    private String orderId;
    private String payType;
    /**
     * These defaults remain only when the fragment has no arguments.
     */
    private AppPosTransType transType = AppPosTransType.NORMAL;
    private boolean buyVip = false;//是否购买成功该笔交易同步升级为VIP
    private boolean arrears = false;//是否信用挂账该笔交易
    private String arrearsAmount = "0";//还款金额
    TopBar topBar;

    public ProceedsResultFragment() {
    }

    /**
     * 获取新实例
     *
     * @param amount      交易金额
     * @param t0Flag      结算方式
     * @param orderId     交易订单号
     * @param payType     交易方式
     * @param transType   交易类型 APPPOS有用到
     * @param buyVip      购买vip
     * @param arrreas     信用挂账
     * @param arrrearsAmount 还款金额
     */
    public static ProceedsResultFragment newInstance(String amount, int t0Flag, String orderId,
                                                     String payType, AppPosTransType transType, boolean buyVip,
                                                     boolean arrreas, String arrrearsAmount) {
        // Each key here must match the one read in onCreate, or that field comes back as its
        // type's default.
        Bundle args = new Bundle();
        args.putString("AMOUNT", amount);
        args.putInt("T0FLAG", t0Flag);
        args.putString("ORDER_ID", orderId);
        args.putString("PAY_TYPE", payType);
        args.putSerializable("APP_POS_TRANS_TYPE", transType);//APPPOS用
        args.putBoolean("TRADE_BUY_VIP", buyVip);
        args.putBoolean("TRADE_ARREARS", arrreas);
        args.putString("ARREARS_AMOUNT", arrrearsAmount);
        ProceedsResultFragment fragment = new ProceedsResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field keeps its initializer, for example transType NORMAL and
        // arrearsAmount "0".
        if (getArguments() != null) {
            amount = getArguments().getString("AMOUNT");
            t0Flag = getArguments().getInt("T0FLAG");
            orderId = getArguments().getString("ORDER_ID");
            payType = getArguments().getString("PAY_TYPE");
            transType = (AppPosTransType) getArguments().getSerializable("APP_POS_TRANS_TYPE");
            buyVip = getArguments().getBoolean("TRADE_BUY_VIP");
            arrears = getArguments().getBoolean("TRADE_ARREARS");
            arrearsAmount = getArguments().getString("ARREARS_AMOUNT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_swiping_card_pay_result, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    /**
     * 初始化控件
     */
    private void initViews(View view) {
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_trade_detail));
        // Clearing the left image pairs with the empty onLeftClick below. The only ways out are
        // the done button, the two text buttons and the back key.
        topBar.getImageViewLeft().setImageBitmap(null);
        topBar.setTextViewRight(getString(R.string.bt_done));
        TextView tvResultAmount = view.findViewById(R.id.tvAmount);
        TextView tvTips = view.findViewById(R.id.tvTips);
        TextView tvCheckDetail = view.findViewById(R.id.tvCheckDetail);

        // amount is stored in fen and is converted for display only.
        tvResultAmount.setText(StringUtil.formatAmountFen2Yuan(amount));
        String lastFourBandCard = "";

        // When merchant data is absent, the tip is formatted with an empty bank and card part.
        MerchantDataBean merchantDetail = GlobalDataHolder.getInstance().getMerchantData();
        if (merchantDetail != null) {
            lastFourBandCard = BankUtils.getBankNameAndCardidLast4Char(merchantDetail.getBank_name(), merchantDetail.getBank_account());
            lastFourBandCard = StringUtil.checkEmpty(lastFourBandCard, "");
        }
        //普通交易提示
        if (transType == AppPosTransType.NORMAL) {

            // T0 settlement picks the T0 tip string, and any other t0Flag gets the T1 wording.
            if (t0Flag == T0Mode.T0.getKey()) {
                tvTips = view.findViewById(R.id.tvTips);
                tvTips.setText(getString(R.string.tips_trade_result_suc_t0, lastFourBandCard));
            } else {
                tvTips = view.findViewById(R.id.tvTips);
                tvTips.setText(getString(R.string.tips_trade_result_suc_t1, lastFourBandCard));
            }
        } else {
            // For non-NORMAL types, the tip is hidden and the detail button is relabelled to
            // return home. Its click handler below only goes home for DEDUCT.
            view.findViewById(R.id.tvTips).setVisibility(View.GONE);
            tvCheckDetail = view.findViewById(R.id.tvCheckDetail);
            tvCheckDetail.setText("返回首页");
        }
        //完成按钮
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                // Same branching as onBackPressedSupport, so "done" and the back key behave
                // identically.
                if (transType == AppPosTransType.DEDUCT) {
                    initView();
                } else {
                    initData();
                }
            }
        });
        //交易详情查看
        view.findViewById(R.id.tvCheckDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (transType == AppPosTransType.DEDUCT) {
                    initView();
                } else {
                    // Opens the detail and removes this page, so backing out of the detail does
                    // not return here.
                    startWithPop(TradeDetailFragment.newInstance(orderId, payType, true));
                }
            }
        });

        view.findViewById(R.id.tvInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share-register H5 page built by H5HostEncode.
                openWebView(H5HostEncode.buildShareRegister(), getString(R.string.title_share_register));
            }
        });

        view.findViewById(R.id.tvTrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        //购买VIP成功提示
        if (buyVip && !arrears) {
            TextView tvTips2 = view.findViewById(R.id.tvTips2);
            tvTips2.setVisibility(View.VISIBLE);
        }
        //信用挂账提示
        if (arrears) {
            TextView tvArrears = view.findViewById(R.id.tvArrears);
            tvArrears.setVisibility(View.VISIBLE);
            // arrearsAmount is in fen, like amount, and is converted to yuan inside the message.
            tvArrears.setText(String.format("此笔交易包含信用支付还款%s元\n(实际情况以到账为准)", StringUtil.formatAmountFen2Yuan(arrearsAmount)));
        }
    }

    /**
     * 重新加载商户数据并跳回首页
     */
    private void initView() {
        UserDataModel userDataModel = new UserDataModel();
        // The reload is fire-and-forget with a null callback. Navigation does not wait for it.
        userDataModel.loadMerchantData(SharedPreferencesUtil.getString(_mActivity, "merchantId"), null);
        MainPageFragment fragment = MainPageFragment.newInstance(0);
        // Starts the main page at index 0, using launch mode 2 of start.
        start(fragment, 2);
    }

    /**
     * 返回上一页
     */
    private void initData() {
        // Simply leaves this page, returning to whatever fragment opened it.
        pop();
    }

    @Override
    public boolean onBackPressedSupport() {
        if (transType == AppPosTransType.DEDUCT) {
            initView();
        } else {
            initData();
        }
        // Returning true consumes the back press, so only the branch above runs and the default
        // back handling is skipped.
        return true;
    }
}
