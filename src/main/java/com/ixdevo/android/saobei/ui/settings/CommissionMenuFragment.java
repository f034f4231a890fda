/*
 * Shows a menu with two rows: one opens MyLimitFragment and one opens MyCommissionFragment. Each
 * row shows the value passed to newInstance as a right-aligned hint. onViewCreated hands off to
 * initViews, which binds the views, sets up the top bar and fills both hints from the arguments,
 * then calls initView to attach the row click listeners.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;

public class CommissionMenuFragment extends BaseFragment {

    TopBar topBar;
    CommonSelectInputView limitView;
    CommonSelectInputView commissionView;

    /**
     * The limit and commission strings are kept under KEY_MY_LIMIT and KEY_MY_COMMISSION for
     * initViews to read back; the pages opened from the rows are created without them.
     */
    public static CommissionMenuFragment newInstance(String myLimit, String myCommission) {

        Bundle args = new Bundle();
        args.putString("KEY_MY_LIMIT", myLimit);
        args.putString("KEY_MY_COMMISSION", myCommission);
        CommissionMenuFragment fragment = new CommissionMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_commission_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * This relies on limitView and commissionView already being bound, so it is called at the end
     * of initViews.
     */
    private void initView() {
        limitView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(MyLimitFragment.newInstance());
            }
        });
        commissionView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(MyCommissionFragment.newInstance());
            }
        });
    }

    private void initViews(View view) {
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_my_commission_and_limit));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        limitView = (CommonSelectInputView) view.findViewById(R.id.viewMyLimited);
        commissionView = (CommonSelectInputView) view.findViewById(R.id.viewMyCommission);
        // The edit texts are shown and end-aligned so each row's hint sits on its right side.
        limitView.getEditTextContent().setVisibility(View.VISIBLE);
        limitView.getEditTextContent().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        commissionView.getEditTextContent().setVisibility(View.VISIBLE);
        commissionView.getEditTextContent().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        if (getArguments() != null) {
            // The local variable first holds the limit string, which becomes the limit row's hint;
            // a missing or null entry reads as "".
            String myCommission = getArguments().getString("KEY_MY_LIMIT", "");
            limitView.getEditTextContent().setHint(StringUtil.checkEmpty(myCommission, ""));

            // The same variable is then reassigned to the commission string for the commission
            // row.
            myCommission = getArguments().getString("KEY_MY_COMMISSION", "");
            commissionView.getEditTextContent().setHint(StringUtil.checkEmpty(myCommission, ""));
        }
        initView();
    }
}
