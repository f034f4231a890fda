/*
 * Shows the province list passed in through the arguments as a single-select RecyclerView page
 * inside a parent fragment. Tapping a row opens SelectCityFragment with that province's city list
 * and posts a SelectProviceCityEvent with target 32 and the row position, which
 * ProvinceCityPickFragment stores as the chosen province. The list is read once in onCreate, and
 * the adapter is built in onViewCreated once the RecyclerView has been found.
 */
package com.ixdevo.android.saobei.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.qpayappdo.bean.BankProvinceCityBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.pager.holder.BaseRecyclerAdapter;
import com.ixdevo.android.saobei.ui.pager.holder.EmptyViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.HeaderViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.TextViewHolder;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.SelectProviceCityEvent;
import com.ixdevo.android.saobei.widget.customView.TopBar;

import java.util.ArrayList;

public class BankCitySelectFragment extends BaseFragment {

    /**
     * Stores the list as a Serializable under DATA_LIST, so it is kept in the arguments when the
     * fragment is recreated; onCreate reads it back under the same key.
     */
    public static BankCitySelectFragment newInstance(ArrayList<BankProvinceCityBean> bankProvinceCityBeans) {

        Bundle args = new Bundle();

        args.putSerializable("DATA_LIST", bankProvinceCityBeans);
        BankCitySelectFragment fragment = new BankCitySelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts as an empty list so the adapter has data even without arguments; onCreate replaces it
     * with the list from the arguments.
     */
    ArrayList<BankProvinceCityBean> provinceCityList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            provinceCityList = (ArrayList<BankProvinceCityBean>) getArguments().getSerializable("DATA_LIST");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_common_single_select, container, false);
        return view;
    }


    TopBar topBar;
    RecyclerView recyclerView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_select_province));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View view) {
                // The back arrow does not pop this child page: it looks up the fragment before the
                // parent fragment through SupportHelper and calls pop on that fragment's support
                // delegate.
                me.yokeyword.fragmentation.SupportHelper.getPreFragment(getParentFragment()).getSupportDelegate().pop();

            }

            @Override
            public void onRightClick(View view) {

            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        recyclerView.setLayoutManager(layoutManager);

        // Draws the common divider drawable between rows of the vertical list.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_recyclerview_common_divider));
        recyclerView.addItemDecoration(itemDecoration);

        // initView sets the adapter on recyclerView, so it has to run after recyclerView and its
        // layout manager are assigned above.
        initView();
    }

    private void initView() {
        BaseRecyclerAdapter<BankProvinceCityBean> adapter = new BaseRecyclerAdapter<BankProvinceCityBean>(provinceCityList, new BaseRecyclerAdapter.Builder()
                .setItemLayoutId(R.layout.list_item_common_single_select)
        ) {
            @Override
            public void convertHeaderItem(HeaderViewHolder holder, int position) {

            }

            @Override
            public void convertEmpty(EmptyViewHolder holder) {
                // Text shown by the adapter's empty holder when provinceCityList has no entries.
                holder.setMessage("暂无数据");
            }

            @Override
            public void convertItem(TextViewHolder holder, int position, BankProvinceCityBean itemData) {
                // Each row shows only the bank area name of its BankProvinceCityBean.
                holder.setText2(R.id.tvItem, itemData.getBank_area());

            }
        };

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The same position picks the city list for the next page and is sent as the
                // province index in the event, so both refer to the same entry of
                // provinceCityList.
                start(SelectCityFragment.newInstance(provinceCityList.get(position).getCity_list()));
                //发送消息 告知已经选择了银行所在省
                EventBusUtil.post(new SelectProviceCityEvent(position, 32));
            }
        });

        recyclerView.setAdapter(adapter);
    }


}
