/*
 * Shows a two-tab coupon screen: a top bar with a back action and a help action sits above a
 * ViewPager whose pages list usable and unusable coupons. onViewCreated finds the bar, wires its
 * clicks and finds the pager before calling initData, because initData needs both views. initData
 * builds the pager adapter from child fragments, binds the bar's tab layout to the pager and
 * relabels the two tabs.
 */
package com.ixdevo.android.saobei.ui.settings.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.pager.TabFragmentAdapter;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.widget.customView.TopBarWithTab;

import java.util.ArrayList;

/**
 * 描述：券管理
 */
public class CouponCenterFragment extends BaseFragment {

    TopBarWithTab topBar;
    ViewPager viewPager;

    public static CouponCenterFragment newInstance() {
        Bundle args = new Bundle();
        CouponCenterFragment fragment = new CouponCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_coupon_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar = (TopBarWithTab) view.findViewById(R.id.topBarWithTab);
        // The right-hand text becomes the help label; tapping it opens the explanation dialog
        // below.
        topBar.setTextViewRight(getString(R.string.help));
        topBar.setOnTopClickListener(new TopBarWithTab.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {
                showHelpDialog();
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // This must stay after the pager lookup, or setAdapter in initData would run on a null
        // field.
        initData();
    }

    private void initData() {
        ArrayList<Fragment> tabList = new ArrayList<>();
        // List order fixes page order: index 0 is the usable list and index 1 the unusable one,
        // which the tab labels set below rely on.
        tabList.add(UsableCouponFragment.newInstance());
        tabList.add(UnusableCouponFragment.newInstance());
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), tabList));

        // 利用TabLayout绑定ViewPager
        try {
            if(topBar.getTabLayout() != null){
                // setupWithViewPager creates one tab per adapter page, so with two pages the count
                // check below passes and both labels are replaced.
                topBar.getTabLayout().setupWithViewPager(viewPager);
                // The count check keeps getTabAt(1) from returning null when fewer tabs exist.
                if(topBar.getTabLayout().getTabCount() >= 2){
                    topBar.getTabLayout().getTabAt(0).setText(getString(R.string.hint_select_qpay_coupon));
                    topBar.getTabLayout().getTabAt(1).setText(getString(R.string.hint_unuseable));
                }
            }
        } catch (Exception e) {
            // Any failure while binding tabs is logged and swallowed, so the pager still works
            // without labels.
            MyLog.info(e);
        }
    }

    /**
     * 显示帮助解释框
     */
    private void showHelpDialog() {
        // The null listener means the single button only closes the dialog.
        DialogUtil.showOneBtnMsgDialog(_mActivity, getString(R.string.title_what_is_coupon),
                getString(R.string.tips_what_is_coupon), getString(R.string.btn_know), null);
    }
}
