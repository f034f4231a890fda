/*
 * Lists the bank cities passed to newInstance in a divided vertical list and reports a tapped row
 * through the event bus. The list travels as a Serializable argument, is read back in onCreate and
 * is handed in initView to a BaseRecyclerAdapter with no header rows. Each row shows getBank_city
 * of its entry, and an empty list shows the empty-state message instead. A tap posts a
 * SelectProviceCityEvent carrying the row position and the fixed value 48, and the listener does
 * not pop the page itself.
 */
package com.ixdevo.android.saobei.ui.common;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.qpayappdo.bean.BankCityBean;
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

public class SelectCityFragment extends BaseFragment {

	TopBar topBar;

	RecyclerView recyclerView;

	public static SelectCityFragment newInstance(ArrayList<BankCityBean> bankCities) {
		Bundle args = new Bundle();

		args.putSerializable("DATA_LIST", bankCities);

		SelectCityFragment fragment = new SelectCityFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Starts as an empty list, and onCreate replaces it with the argument list whenever arguments
	 * exist.
	 */
	ArrayList<BankCityBean> bankCities = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// The cast is unchecked: getSerializable returns whatever was stored under DATA_LIST,
			// or null if nothing was stored there.
			bankCities = (ArrayList<BankCityBean>) getArguments().getSerializable("DATA_LIST");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_page_common_single_select, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		topBar = (TopBar) view.findViewById(R.id.topBar);
		topBar.setTextViewTitle(getString(R.string.title_select_city));
		topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
			@Override
			public void onLeftClick(View v) {
				pop();
			}

			@Override
			public void onRightClick(View v) {

			}
		});

		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
		recyclerView.setLayoutManager(layoutManager);

		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL);
		// Replaces the default divider look with the app's common divider drawable, shared with
		// the other single-select page.
		dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_recyclerview_common_divider));
		recyclerView.addItemDecoration(dividerItemDecoration);

		// initView runs only after the layout manager and divider are attached, because it is what
		// sets the adapter on this RecyclerView.
		initView();
	}

	private void initView() {
		// The header count is set to zero, so convertHeaderItem has nothing to bind and is left
		// empty.
		BaseRecyclerAdapter<BankCityBean> adapter = new BaseRecyclerAdapter<BankCityBean>(bankCities, new BaseRecyclerAdapter.Builder()
				.setItemLayout(R.layout.list_item_common_single_select)
				.setHeaderCount(0)) {
			@Override
			public void convertHeaderItem(HeaderViewHolder headerHolder, int headerPosition) {

			}

			@Override
			public void convertEmpty(EmptyViewHolder emptyHolder) {
				emptyHolder.setMessage("暂无数据");
			}

			@Override
			public void convertItem(TextViewHolder holder, int position, BankCityBean data) {
				bindItem(holder, position, data);
			}

			public void bindItem(TextViewHolder holder, int position, BankCityBean data) {
				holder.setText2(R.id.tvItem, data.getBank_city());
			}
		};

		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The receiver gets the row index rather than the BankCityBean, so it must look
				// the entry up in the same list it passed to newInstance.
				EventBusUtil.post(new SelectProviceCityEvent(position, 48));
			}
		});

		recyclerView.setAdapter(adapter);
	}

}
