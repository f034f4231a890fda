/*
 * Hosts a two-tab notification centre: a ViewPager with activity notices on page 0 and system
 * messages on page 1, two custom tab headers, and a close button that pops the page. The headers
 * and the pager are kept in step both ways. A header tap moves the pager, and each page selection
 * restyles the headers through selectTab. On lazy init it opens the tab reported by
 * whichIsLatestUnread. That step uses the views bound in onViewCreated, so it must run after them.
 */
package com.ixdevo.android.saobei.ui.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.pager.TabFragmentAdapter;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import java.util.ArrayList;

/**
 * DES:通知中心
 */
public class NotificationCenterFragment extends BaseFragment {

    ImageView cancelButton;
    CustomTextView tabOneText;
    CustomTextView tabTwoText;
    View tabOneIcon;
    View tabTwoIcon;
    View tabOneRedPoint;
    View tabTwoRedPoint;
    RelativeLayout tabOneLayout;
    RelativeLayout tabTwoLayout;
    ViewPager viewPager;

    /**
     * Creates the fragment with an empty arguments bundle; no arguments are read back.
     */
    public static NotificationCenterFragment initView() {
        Bundle bundle = new Bundle();
        NotificationCenterFragment fragment = new NotificationCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public NotificationCenterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_notification_center, container, false);
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Gets the index of the tab to open from BaseApplication's notice data. selectTab only
        // reacts to 0 or 1, so any other value leaves the tab styling unchanged.
        int latestUnReadIndex = BaseApplication.getInstance().getNoticeAndSysNews().whichIsLatestUnread();
        // Called directly because ViewPager does not fire onPageSelected when the requested page
        // is already current. For index 0 the tabs would otherwise stay unstyled.
        selectTab(latestUnReadIndex);
        viewPager.setCurrentItem(latestUnReadIndex);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //点击‘X’退出当前界面
        cancelButton = (ImageView) view.findViewById(R.id.ivCancel);
        // The close button pops this page off the fragment stack.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        // Tabs are bound before the pager is created. The header click listeners only read the
        // viewPager field when clicked, so the order does not matter to them.
        initTabs(view);
        initViewPager(view);
    }

    /**
     * 初始化标签栏
     *
     * @param view
     */
    private void initTabs(View view) {
        tabOneText = (CustomTextView) view.findViewById(R.id.tvItem1);
        tabTwoText = (CustomTextView) view.findViewById(R.id.tvItem2);
        tabOneIcon = view.findViewById(R.id.ivItem1);
        tabTwoIcon = view.findViewById(R.id.ivItem2);
        tabOneRedPoint = view.findViewById(R.id.ivRedPoint1);
        tabTwoRedPoint = view.findViewById(R.id.ivRedPoint2);
        tabOneLayout = (RelativeLayout) view.findViewById(R.id.layoutItem1);
        tabTwoLayout = (RelativeLayout) view.findViewById(R.id.layoutItem2);
        // Changing the page here also restyles the headers, through the pager's onPageSelected
        // listener.
        tabOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        tabTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * 初始化ViewPager
     *
     * @param view
     */
    private void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The order of this list fixes the page indexes: 0 is activity notices and 1 is system
        // messages. These match the branches in selectTab and the tab click targets.
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(ActivityNoticeFragment.initView());
        fragmentArrayList.add(SystemMessageFragment.initView());
        // Uses the child fragment manager so the two pages are nested inside this fragment.
        TabFragmentAdapter vpFragmentAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragmentArrayList);
        viewPager.setAdapter(vpFragmentAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header styling in line with swipes as well as with header taps.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Applies the selected colour and a visible icon to one tab and the plain colour and a hidden
     * icon to the other. Positions other than 0 and 1 change nothing.
     */
    private void selectTab(int position) {
        if (position == 0) {
            tabOneText.setTextColor(getResources().getColor(R.color.tabSelectedTextColor));
            tabTwoText.setTextColor(getResources().getColor(R.color.tabTextColor));
            tabOneIcon.setVisibility(View.VISIBLE);
            tabTwoIcon.setVisibility(View.GONE);
        } else if (position == 1) {
            tabOneText.setTextColor(getResources().getColor(R.color.tabTextColor));
            tabTwoText.setTextColor(getResources().getColor(R.color.tabSelectedTextColor));
            tabOneIcon.setVisibility(View.GONE);
            tabTwoIcon.setVisibility(View.VISIBLE);
        }
    }

}
