/*
 * Hosts two record pages in a ViewPager, trades first and settlements second, with tabs shown in a
 * TopBarWithTab. The page to show first comes from the "ITEM" argument set by newInstance.
 * onViewCreated finds the bar and pager and wires the bar buttons, then calls initView, which
 * needs both views. The right bar button posts a RecordFilterEvent carrying the current page
 * index, so each page can decide from that index whether to react.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.pager.TabFragmentAdapter;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.RecordFilterEvent;
import com.ixdevo.android.saobei.widget.customView.TopBarWithTab;

import java.util.ArrayList;

public class TradeRecordContainerFragment extends BaseFragment {
    TopBarWithTab topBar;

    ViewPager viewPager;

    /**
     * Index 0 selects the trade page and 1 the settlement page; ViewPager clamps values outside
     * that range.
     */
    public static TradeRecordContainerFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("ITEM", index);

        TradeRecordContainerFragment fragment = new TradeRecordContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(TradeRecordFragment.initView());
        fragments.add(SettlementRecordFragment.newInstance());

        // The child fragment manager ties the pages' lifecycles to this fragment rather than to
        // the activity.
        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        try {
            if (topBar.getTabLayout() != null) {
                // setupWithViewPager rebuilds the tabs from the adapter, so the titles are set
                // afterwards; the count check guards both getTabAt calls.
                topBar.getTabLayout().setupWithViewPager(viewPager);
                if (topBar.getTabLayout().getTabCount() >= 2) {
                    topBar.getTabLayout().getTabAt(0).setText("交易");
                    topBar.getTabLayout().getTabAt(1).setText("结算");
                }
            }
        } catch (Exception e) {
            MyLog.info(e);
        }


        // A missing "ITEM" key defaults to 0, and setCurrentItem is skipped when the pager is
        // already on that page.
        if (getArguments() != null) {
            int index = getArguments().getInt("ITEM", 0);
            if (index != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_trade_settlement_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar = view.findViewById(R.id.topBarWithTab);
        topBar.setTextViewRight("筛选");
        topBar.setOnTopClickListener(new TopBarWithTab.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {
                // viewPager is read when the button is clicked, so it is fine that it is assigned
                // after this listener.
                EventBusUtil.post(new RecordFilterEvent(viewPager.getCurrentItem()));
            }
        });

        viewPager = view.findViewById(R.id.viewPager);

        initView();
    }
}
