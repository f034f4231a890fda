/*
 * Shows settlement records for a date range as a list, with one header row that sums their amounts
 * and a layout for when there are no records. onCreate creates the presenter and sets both range
 * ends to DateUtil.getNowDateStr(). The first query is sent on lazy init, and showSettlements
 * receives the results: it builds the adapter on its first call and only swaps the data after
 * that. A RecordFilterEvent with target 1 opens the filter screen seeded with the current range. A
 * SettlementRecordFilderEvent stores a new range and queries again. Events are received only
 * between onStart and onStop, while this fragment is registered on the bus.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.qpayappdo.bean.RespSettlementBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.pager.holder.BaseRecyclerAdapter;
import com.ixdevo.android.saobei.ui.pager.holder.EmptyViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.HeaderViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.TextViewHolder;
import com.ixdevo.android.saobei.ui.settings.adapter.DividerItemDecoration;
import com.ixdevo.android.saobei.ui.settings.mvp.SettlementContract;
import com.ixdevo.android.saobei.ui.settings.mvp.SettlementPresenter;
import com.ixdevo.android.saobei.util.DateUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.RecordFilterEvent;
import com.ixdevo.android.saobei.util.eventBus.SettlementRecordFilderEvent;
import com.ixdevo.android.saobei.util.eventBus.StartBroEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettlementRecordFragment extends BaseFragment implements SettlementContract.View {
    /**
     * Created in onCreate with this fragment as its view, and released in onDestroyView.
     */
    private SettlementContract.Presenter presenter;

    /**
     * Bound in onViewCreated; showSettlements attaches the adapter to it.
     */
    RecyclerView recyclerView;
    /**
     * Null until the first showSettlements call, and that null check is how showSettlements
     * chooses between creating the adapter and refreshing it.
     */
    BaseRecyclerAdapter<RespSettlementBean.SettlementItemBean> settlementAdapter;

    /**
     * The current query range, sent to the presenter and to the filter screen, and replaced by the
     * filter's event.
     */
    private String startDate;
    private String endDate;

    public SettlementRecordFragment() {
        // Required empty public constructor
    }

    public static SettlementRecordFragment newInstance() {
        Bundle args = new Bundle();
        SettlementRecordFragment fragment = new SettlementRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Queries the presenter with the stored range, so it must be called after onCreate has set
     * both dates.
     */
    private void initData() {
        presenter.querySettlement(_mActivity, startDate, endDate);
    }

    /**
     * Returns "未知日期" for empty input and "今天" when the first ten characters match DateUtil's short
     * form of today; otherwise it returns DateUtil's weekday label for the full string. Non-empty
     * input must have at least ten characters, or substring throws.
     */
    public String formatDayLabel(String date) {
        if (TextUtils.isEmpty(date)) {
            return "未知日期";
        } else {
            // Only the first ten characters are compared, so any time suffix after them does not
            // affect the "today" check.
            String targetDate = date.substring(0, 10);

            if (targetDate.equalsIgnoreCase(DateUtil.getStringDateShort())) {
                return "今天";
            } else {
                return DateUtil.getWeekShortStr(date);
            }
        }
    }

    /**
     * Show settlement listView
     *
     * @param mSettlementList data source
     */
    @Override
    public void showSettlements(final ArrayList<RespSettlementBean.SettlementItemBean> mSettlementList) {
        // The adapter is built once, so the RecyclerView keeps one adapter across every later
        // result.
        if (settlementAdapter == null) {
            // Header count 1 puts a single summary row before the items; the empty layout is
            // configured for a list with no records.
            settlementAdapter = new BaseRecyclerAdapter<RespSettlementBean.SettlementItemBean>(mSettlementList,
                    new BaseRecyclerAdapter.Builder()
                            .setHeaderCount(1)
                            .setHeaderLayout(R.layout.list_header_settlement_record)
                            .setItemLayout(R.layout.list_item_settlement_record)
                            .setEmptyLayout(R.layout.list_default_record_null)
            ) {
                @Override
                public void convertItem(TextViewHolder holder, int position, RespSettlementBean.SettlementItemBean dataItem) {
                    // A missing day is replaced by "*****--", whose substring from index 5 is
                    // "--". A present day loses its first five characters, so it must have at
                    // least five.
                    holder.setText(R.id.tvDate, StringUtil.checkEmpty(dataItem.getDay(), "*****--").substring(5));

                    // The label prefers the day, then falls back to trans_time, and stays "未知日期"
                    // when both are empty.
                    String dayShortName = "未知日期";
                    if (!TextUtils.isEmpty(dataItem.getDay())) {
                        dayShortName = formatDayLabel(dataItem.getDay());
                    } else if (!TextUtils.isEmpty(dataItem.getTrans_time())) {
                        dayShortName = formatDayLabel(dataItem.getTrans_time());
                    }
                    holder.setText(R.id.tvWeek, dayShortName);

                    // A missing amount becomes "0" before it is converted from fen to yuan and
                    // given the "元" suffix.
                    holder.setText(R.id.tvAmount, StringUtil.formatAmountFen2Yuan(StringUtil.checkEmpty(dataItem.getAmount(), "0")) + "元");
                }

                @Override
                public void convertEmpty(EmptyViewHolder holder) {
                    holder.setMessage("暂无任何结算记录");
                }

                @Override
                public void convertHeaderItem(HeaderViewHolder holder, int position) {
                    // The total is summed again from the adapter's data each time the header is
                    // bound. Each amount is parsed as integer fen, and an unparsable one is logged
                    // and left out. For example, "150", "" and "abc" give 150 + 0, with "abc"
                    // skipped, for a total of 150 fen.
                    int totalAmount = 0;
                    for (RespSettlementBean.SettlementItemBean data : settlementAdapter.getDatas()) {
                        try {
                            totalAmount += Integer.parseInt(StringUtil.checkEmpty(data.getAmount(), "0"));
                        } catch (NumberFormatException ex) {
                            MyLog.info(ex);
                        }
                    }
                    holder.setText(R.id.tvTotalAmount, getString(R.string.settlement_record_total_amount, StringUtil.formatAmountFen2Yuan(String.valueOf(totalAmount))));
                }
            };

            // The adapter is attached only here, on the first result, because the RecyclerView
            // already exists from onViewCreated.
            recyclerView.setAdapter(settlementAdapter);
        } else {
            // Later results replace the data and redraw every row, including the header, so its
            // total is recomputed.
            settlementAdapter.setDatas(mSettlementList);
            settlementAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new SettlementPresenter(this);

        // Both ends start at today's date string until a filter event replaces them.
        startDate = DateUtil.getNowDateStr();
        endDate = DateUtil.getNowDateStr();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_settlement_record, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Presenter resources are released each time the view is destroyed.
        if (presenter != null) {
            presenter.releaseResources();
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first query waits for lazy init from the base fragment rather than running at view
        // creation.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page statistics are paired, with END here and START in onResume.
        pagerStatistics(_mActivity, "结算查询", BaseConst.TRACK_TYPE.END);
    }

    /**
     * POSTING delivers the event on the thread that posted it. Only target 1 is handled here;
     * other targets are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecordFilterEvent(RecordFilterEvent event) {
        if (event.target == 1) {
            // The filter screen opens with the current range so that it starts from the current
            // selection.
            start(new StartBroEvent(SettlementRecordFilterFragment.newInstance(startDate, endDate)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pagerStatistics(_mActivity, "结算查询", BaseConst.TRACK_TYPE.START);
    }

    /**
     * MAIN delivers the event on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettlementRecordDialogEvent(final SettlementRecordFilderEvent event) {
        // The new range is stored first, so later queries and the next filter screen use it.
        startDate = event.mStartTime;
        endDate = event.mEndTime;

        initData();

        presenter.querySettlement(_mActivity, event.mStartTime, event.mEndTime);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events posted while the fragment is
        // stopped are not received.
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);

        // A vertical linear layout with a divider decoration between rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(_mActivity);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

}
