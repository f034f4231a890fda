/*
 * A three-page first-run guide in a ViewPager, with one dot per page and login/register buttons
 * that show only on the last page. Creating the fragment clears the showGuide preference and sets
 * a push tag, and lazy init uploads the channel with the ACTIVE action. initViews finds the views,
 * then initData builds the page views, the dots and the adapter. The page listener keeps the
 * selected dot and the button visibility in step with the pager. Both buttons open LoginFragment,
 * and back exits the app.
 */
package com.ixdevo.android.saobei.ui.account;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.android.tpush.XGPushManager;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.util.ApkChannelConfig;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends BaseFragment implements View.OnClickListener {
    ViewPager pager;
    LinearLayout dotsLayout, buttonLayout;
    /**
     * Kept in a field so onDestroy can remove this same listener instance.
     */
    private GuidePageChangeListener pageListener;

    /**
     * Each page is an inflated item layout that shows one image resource.
     */
    private View createPage(int resourceId) {
        View view = View.inflate(_mActivity, R.layout.guide_page_item, null);
        ImageView imageView = view.findViewById(R.id.imageViewGuide);
        imageView.setImageResource(resourceId);
        return view;
    }

    public GuideFragment() {
        // Required empty public constructor
    }

    public static GuideFragment newInstance() {
        Bundle args = new Bundle();
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_guide, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View parent) {
        buttonLayout = (LinearLayout) parent.findViewById(R.id.layoutButton);
        dotsLayout = (LinearLayout) parent.findViewById(R.id.layoutGuideDots);
        pager = (ViewPager) parent.findViewById(R.id.viewPagerGuide);
        parent.findViewById(R.id.buttonLogin).setOnClickListener(this);
        parent.findViewById(R.id.buttonRegister).setOnClickListener(this);
        initData();
    }

    /*
     * 引导页相关
     * */
    private void initData() {
        List<View> pageViews = new ArrayList<>();
        int[] leadsPagesRes = {
                R.mipmap.bg_guide_1,
                R.mipmap.bg_guide_2,
                R.mipmap.bg_guide_3
        };
        for (int leadsPageRes : leadsPagesRes) {
            pageViews.add(createPage(leadsPageRes));
        }
        // The dots are added before the adapter, so the dot count equals the page count when the
        // listener first runs.
        initDots(pageViews.size());
        pager.setAdapter(new GuidePagerAdapter(pageViews));
        pageListener = new GuidePageChangeListener();
        pager.addOnPageChangeListener(pageListener);
    }

    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Selects only the dot whose index equals the page; for example, page 1 marks the
            // second dot and clears the rest.
            for (int index = 0; index < dotsLayout.getChildCount(); index++) {
                if (index == i) {
                    dotsLayout.getChildAt(index).setSelected(true);
                } else {
                    dotsLayout.getChildAt(index).setSelected(false);
                }
            }
            // Index 2 is the last of the three pages built in initData, so adding or removing a
            // page means changing this index too.
            buttonLayout.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }


    private void initDots(int number) {
        for (int i = 0; i < number; i++) {
            View view = loadData();
            dotsLayout.addView(view);
        }
        // The first dot is selected by hand because the listener is added after the adapter and
        // gets no call for the starting page. A number of 0 would leave getChildAt(0) returning
        // null.
        dotsLayout.getChildAt(0).setSelected(true);
    }

    /**
     * Inflates one dot view for initDots.
     */
    private View loadData() {
        return View.inflate(_mActivity, R.layout.guide_page_dots, null);
    }

    private class GuidePagerAdapter extends PagerAdapter {

        private List<View> views;

        /**
         * 初始化GuidePagerAdapter
         *
         * @param views 要分页显示的View对象
         */
        GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same instance that instantiateItem added. The list keeps all three
            // views, so pages are re-added rather than inflated again.
            container.removeView(views.get(position));

        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by their own views, because instantiateItem returns the view itself.
            return view == o;
        }

    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press, so the fragment stack is not popped.
        Util.exitApp(_mActivity);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonLogin:
            case R.id.buttonRegister:
                start(LoginFragment.newInstance());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pager.removeOnPageChangeListener(pageListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferencesUtil.putBoolean(_mActivity, "showGuide", false);
        // Tags this device for push under app_first_open when the fragment is created.
        XGPushManager.setTag(_mActivity, "app_first_open");
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        //上传渠道
        ApkChannelConfig.uploadChannel(this, ApkChannelConfig.ACTION.ACTIVE, null, null);
    }

}
