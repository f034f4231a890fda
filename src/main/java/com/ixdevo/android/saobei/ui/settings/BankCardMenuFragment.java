/*
 * Shows the bank card menu with two rows: one opens BankAccountFragment for the settlement card
 * and one opens BankCardListFragment for pay cards. Each row shows a right-aligned hint built from
 * the tip strings passed to newInstance. onViewCreated calls initViews, which binds the views,
 * sets up the top bar and fills the hints from the arguments. Only then does it call initView to
 * attach the row click listeners, because those listeners are set on fields that initViews fills.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.BankCardListFragment;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;

public class BankCardMenuFragment extends BaseFragment {

    TopBar topBar;
    CommonSelectInputView settlementCardView;
    CommonSelectInputView payCardView;

    /**
     * Both tips are stored under fixed keys that initViews reads back; a null settlementTips later
     * reads as the default "0".
     */
    public static BankCardMenuFragment newInstance(String settlementTips, String payCardTips) {

        Bundle args = new Bundle();
        args.putString("SETTLEMENT_TIPS", settlementTips);
        args.putString("PAY_CARD_TIPS", payCardTips);
        BankCardMenuFragment fragment = new BankCardMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_bank_card_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * This must run after initViews assigns the two row fields, or setting the listeners would hit
     * null fields.
     */
    private void initView() {
        settlementCardView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(BankAccountFragment.newInstance());
            }
        });
        payCardView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(BankCardListFragment.newInstance());
            }
        });
    }

    private void initViews(View view) {
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_my_bank_card));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {
            }
        });

        settlementCardView = (CommonSelectInputView) view.findViewById(R.id.viewSettlementCard);
        payCardView = (CommonSelectInputView) view.findViewById(R.id.viewPayCard);

        // The inner text fields are made visible and aligned to the end so the hints appear on the
        // right of each row.
        settlementCardView.getEditTextContent().setVisibility(View.VISIBLE);
        settlementCardView.getEditTextContent().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        payCardView.getEditTextContent().setVisibility(View.VISIBLE);
        payCardView.getEditTextContent().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        if (getArguments() != null) {
            // Bundle.getString with a default returns "" when the key is absent or maps to null,
            // so the hint source is never null.
            String payCardTips = getArguments().getString("PAY_CARD_TIPS", "");
            payCardView.getEditTextContent().setHint(StringUtil.checkEmpty(payCardTips, ""));

            // Only the literal "0", which a missing or null tip also produces, sets the fixed
            // settlement hint; any other value, such as "1", leaves the settlement hint unset
            // here.
            if (getArguments().getString("SETTLEMENT_TIPS", "0").equals("0")) {
                settlementCardView.getEditTextContent().setHint("绑定储蓄卡用于收款");
            }
        }

        initView();
    }
}
