/*
 * Hosts the province and city picking flow as a container whose first child is
 * BankCitySelectFragment, and turns the two EventBus selections into one fragment result. A
 * SelectProviceCityEvent with target 32 records the chosen province position; one with target 48
 * returns RESULT_OK with position1 for the province and position2 for the city, then pops this
 * fragment. The province position is saved in instance state so that a later city choice still
 * pairs with it after recreation.
 */
package com.ixdevo.android.saobei.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.qpayappdo.bean.BankProvinceCityBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.SelectProviceCityEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProvinceCityPickFragment extends BaseFragment {
    public static ProvinceCityPickFragment newInstance(ArrayList<BankProvinceCityBean> bankProvinceCityBeans) {

        Bundle args = new Bundle();
        args.putSerializable("DATA_LIST", bankProvinceCityBeans);
        ProvinceCityPickFragment fragment = new ProvinceCityPickFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * With more than one child on the back stack, back returns to the previous child page, for
     * example from the city list to the province list; otherwise it closes the whole picker. Both
     * paths consume the back press.
     */
    @Override
    public boolean onBackPressedSupport() {

        int count = getChildFragmentManager().getBackStackEntryCount();
        if (count > 1) {
            popChild();
            return true;
        }
        pop();
        return true;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("SELECTED_POSITION");
        }

        if (getArguments() != null) {
            provinceCityList = (ArrayList<BankProvinceCityBean>) getArguments().getSerializable("DATA_LIST");
        }
    }


    ArrayList<BankProvinceCityBean> provinceCityList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_common, container, false);
        // Registered together with the view and unregistered in onDestroyView, so events are
        // received only while the view exists.
        EventBusUtil.register(ProvinceCityPickFragment.this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unregister(ProvinceCityPickFragment.this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation the child fragment manager restores the child by itself, so the root is
        // loaded only on a fresh start, which avoids a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.layoutContainer, BankCitySelectFragment.newInstance(provinceCityList));
        }

    }

    private int selectedPosition;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SELECTED_POSITION", selectedPosition);
    }

    /**
     * Handled on the main thread because the city branch sets the fragment result and pops. Any
     * other target value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectEenet(SelectProviceCityEvent event) {

        //选择省份
        if (event.target == 32) {
            this.selectedPosition = event.position;
        } else if (event.target == 48) {      //选择城市
            Bundle bundle = new Bundle();
            bundle.putInt("position1", selectedPosition);
            bundle.putInt("position2", event.position);
            setFragmentResult(RESULT_OK, bundle);
            pop();
        }
    }
}
