/*
 * Main screen with a ViewPager of tab fragments kept in sync with a custom bottom bar. The target
 * tab index comes from the arguments in onCreate or from onNewBundle. Views are bound in
 * onCreateView, and the tab list and adapter are built in onActivityCreated. Only then does
 * initView attach the adapter and select the tab. Selecting a page updates the bar, and tapping
 * the bar switches pages without animation.
 */
package com.ixdevo.android.saobei.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.pager.TabFragmentAdapter;
import com.ixdevo.android.saobei.ui.proceeds.ProceedsFragment;
import com.ixdevo.android.saobei.ui.qcard.QCardMainFragment;
import com.ixdevo.android.saobei.ui.settings.SettingsCenterFragment;
import com.ixdevo.android.saobei.util.AppVersionUtil;
import com.ixdevo.android.saobei.widget.customView.MainPageBottomBar;

import java.util.ArrayList;

public class MainPageFragment extends BaseFragment {

    private ViewPager viewPager;

    private MainPageBottomBar bottomBar;

    private TabFragmentAdapter pagerAdapter;

    public static final String SP_KEY_TARGET_ITEM = "TARGET_ITEM";

    /**
     * Index of SettingsCenterFragment in either layout: with debugFlag the pager holds proceeds,
     * card and settings, so settings sits at 2; without it there are two tabs and settings sits at
     * 1.
     */
    public static final int defaultTarget = BaseApplication.debugFlag ? 0x02 : 0x01;

    /**
     * Stays 0, the first tab, when no argument is supplied.
     */
    private int targetItem = 0;

    private ArrayList<Fragment> fragments;

    public static MainPageFragment newInstance(int targetItems) {
        Bundle args = new Bundle();
        args.putInt(SP_KEY_TARGET_ITEM, targetItems);
        MainPageFragment fragment = new MainPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MainPageFragment() {
    }

    private void initView() {
        // A limit of size minus one keeps every tab alive; for example, three tabs give a limit of
        // 2, so no tab is destroyed when switching.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        // ViewPager clamps an index past the last tab, so 2 with two tabs selects index 1.
        bottomBar.setCurrentItem(targetItem);
        viewPager.setCurrentItem(targetItem);
    }

    /**
     * Runs when this fragment is started again with new arguments while already present, and
     * switches tabs without rebuilding the pager; a missing key reads as 0.
     */
    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        if (args != null) {
            targetItem = args.getInt(SP_KEY_TARGET_ITEM);
            bottomBar.setCurrentItem(targetItem);
            viewPager.setCurrentItem(targetItem);
        }
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

    }

    /**
     * Runs from onCreateView, before onActivityCreated, so viewPager and bottomBar are non-null
     * when initView uses them.
     */
    private void initViews(View rootView) {
        viewPager = rootView.findViewById(R.id.viewPager);
        bottomBar = rootView.findViewById(R.id.bottomBar);
        initData();
    }

    private void initData() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bottomBar.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bottomBar.setOnItemClickListener(new MainPageBottomBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passing false skips the scroll animation, so a tap jumps straight to the tab.
                viewPager.setCurrentItem(position, false);
            }
        });
    }

    /**
     * Checks the app version once on first lazy init, using the activity and the settingInfo
     * preferences opened in private mode (0).
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        AppVersionUtil appVersionUtil = new AppVersionUtil(_mActivity, _mActivity, _mActivity.getSharedPreferences("settingInfo", 0));
        appVersionUtil.checkVersion(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // QCardMainFragment is added only when debugFlag is set, which shifts the settings tab
        // index as defaultTarget reflects.
        fragments = new ArrayList<>();
        fragments.add(ProceedsFragment.newInstance());

        if (BaseApplication.debugFlag) {
            fragments.add(QCardMainFragment.newInstance());
        }

        fragments.add(SettingsCenterFragment.newInstance());
        // The child fragment manager scopes the tab fragments to this fragment's lifecycle.
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments);

        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the tab requested through newInstance; an absent key yields 0.
        if (getArguments() != null) {
            targetItem = getArguments().getInt(SP_KEY_TARGET_ITEM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page_saobei_main, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
