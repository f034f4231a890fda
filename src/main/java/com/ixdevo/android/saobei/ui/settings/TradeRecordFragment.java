/*
 * Shows trade records in a RecyclerView grouped under month header rows, with a pinned month
 * header laid over the list. The presenter is created in onCreate and queried first in
 * onLazyInitView with the default date range. It is queried again whenever a
 * TradeRecordFilderEvent delivers new filters. Results come back through showTradeRecords, which
 * creates or refreshes the adapter. A scroll listener keeps the pinned header's month text and
 * bill button in step with the top header, and slides the pinned header up as the next header
 * reaches it.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixdevo.android.qpayappdo.bean.BaseOrderBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.settings.adapter.TradeRecordItemDecoration;
import com.ixdevo.android.saobei.ui.settings.adapter.TradeRecordAdapter;
import com.ixdevo.android.saobei.ui.settings.mvp.TradeRecordContract;
import com.ixdevo.android.saobei.ui.settings.mvp.TradeRecordPresenter;
import com.ixdevo.android.saobei.util.DateUtil;
import com.ixdevo.android.saobei.util.ListUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.RecordFilterEvent;
import com.ixdevo.android.saobei.util.eventBus.StartBroEvent;
import com.ixdevo.android.saobei.util.eventBus.TradeRecordFilderEvent;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeRecordFragment extends BaseFragment implements View.OnClickListener, TradeRecordAdapter.OnOrderClickListener, TradeRecordContract
        .View {

    RecyclerView recyclerView;
    RelativeLayout headerLayout;
    CustomTextView monthText;
    CustomTextView showBillText;
    TradeRecordAdapter adapter;
    /**
     * This is the same params object the header layout holds, so changing topMargin and then
     * calling setLayoutParams moves the pinned header.
     */
    FrameLayout.LayoutParams headerLayoutParams;

    private String startDate;
    private String endDate;
    private ArrayList<String> types;
    private ArrayList<String> t0Modes;
    /**
     * pageIndex is never changed in this class, so every query asks for page 1 with up to 1000
     * records.
     */
    private int pageSize = 1000;
    private int pageIndex = 1;
    private TradeRecordContract.Presenter presenter;
    private LinearLayoutManager layoutManager;
    /**
     * Pinned header height in pixels, read in onLazyInitView; it stays 0 until then.
     */
    private int headerHeight;

    // view type 17 is a month header row
    private int findNextHeader(int start, int end) {
        // Scans the range from start up to but not including end, and returns the first header
        // position, or -1 when there is none.
        for (int i = start; i < end; i++) {
            if (adapter.getItemViewType(i) == 17) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Factory that returns a new instance with an empty arguments bundle; it does not touch any
     * views.
     */
    public static TradeRecordFragment initView() {
        Bundle _state = new Bundle();
        TradeRecordFragment pager = new TradeRecordFragment();
        pager.setArguments(_state);
        return pager;
    }

    private String findHeaderMonth(int position) {
        // Walks back from position down to 0 inclusive and returns the month of the nearest header
        // at or above it, or an empty string when none precedes it.
        for (int i = position; i > -1; i--) {
            if (adapter.getItemViewType(i) == 17) {
                return adapter.getOrders().get(i).getYYMM();
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
    }

    private void initData() {
        layoutManager = new LinearLayoutManager(_mActivity);
        recyclerView.setLayoutManager(layoutManager);
        TradeRecordItemDecoration dividerItemDecoration = new TradeRecordItemDecoration(_mActivity);
        recyclerView.addItemDecoration(dividerItemDecoration);

        loadData();

    }

    /**
     * Only attaches the scroll listener; the data itself arrives through the presenter.
     */
    private void loadData() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // findFirstCompletelyVisibleItemPosition returns -1 (NO_POSITION) when no item is
                // fully visible, and that value is clamped to 0.
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition() < 0 ? 0 : layoutManager
                        .findFirstCompletelyVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // When a header sits at the top, its month and bill state are copied onto the
                // pinned header. The bill button is hidden for "本月"; otherwise it is tagged with
                // the header's order and routed to this fragment's onClick.
                if (adapter.getItemViewType(firstCompletelyVisibleItemPosition) == 17) {
                    monthText.setText(adapter.getOrders().get(firstCompletelyVisibleItemPosition)
                            .getYYMM());
                    if ("本月".equals(monthText.getText().toString().trim())) {
                        showBillText.setVisibility(View.GONE);
                    } else {
                        showBillText.setVisibility(View.VISIBLE);
                        showBillText.setOnClickListener(TradeRecordFragment.this);
                        showBillText.setTag(adapter.getOrders().get(firstCompletelyVisibleItemPosition));
                    }
                }
                // push the pinned header up while the next month header scrolls into it
                int location = firstCompletelyVisibleItemPosition + 1;
                // The search runs only when some position lies between the first and last visible
                // items; findNextHeader never checks lastVisiblePosition itself.
                if (location < lastVisiblePosition) {
                    location = findNextHeader(location, lastVisiblePosition);
                    if (location >= 0 && location <= (firstCompletelyVisibleItemPosition +
                            recyclerView.getChildCount() - 1)) {
                        View child = layoutManager.findViewByPosition(location);
                        int childTop = child.getTop();
                        // Example: with headerHeight 120 and the next header's top at 80,
                        // topMargin becomes -40 and the pinned header moves 40 px up; at a top of
                        // 120 or more, refreshData puts it back at 0.
                        if (childTop >= headerHeight) {
                            refreshData();
                        } else {
                            headerLayoutParams.topMargin = -1 * (headerHeight - childTop);
                            headerLayout.setLayoutParams(headerLayoutParams);

                            // While the pinned header is pushed and the top row is an order, its
                            // text falls back to the nearest header above that row.
                            if (adapter.getItemViewType(firstCompletelyVisibleItemPosition) != 17) {
                                monthText.setText(findHeaderMonth(firstCompletelyVisibleItemPosition));
                            }
                        }
                    } else {
                        // No next header was found in range, so the pinned header returns to its
                        // normal place.
                        refreshData();
                    }
                }
            }
        });
    }

    /**
     * Resets the pinned header's top margin to 0 and skips the layout request when the margin is
     * already 0.
     */
    private void refreshData() {
        if (headerLayoutParams.topMargin == 0) {
            return;
        }
        headerLayoutParams.topMargin = 0;
        headerLayout.setLayoutParams(headerLayoutParams);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new TradeRecordPresenter(this);

        // Defaults are filled only when no range is set yet; the range feeds the first query and
        // the filter screen.
        if (TextUtils.isEmpty(startDate)) {
            startDate = DateUtil.getNextDay(-89);
        }
        if (TextUtils.isEmpty(endDate)) {
            endDate = DateUtil.getStringDateShort();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_trade_record, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.presenter != null) {
            this.presenter.releaseResources();
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load passes false and null filters; the filtered reload in
        // onTradeRecordDialogEvent passes true and the chosen lists.
        this.presenter.queryTradeRecords(_mActivity, pageSize, pageIndex, startDate, endDate,
                false, null, null);
        headerHeight = headerLayout.getHeight();
    }

    @Override
    public void onOrderClick(BaseOrderBean order) {
        // A payment source type of "23" replaces the wx_flag value passed to the detail page with
        // "23".
        start(new StartBroEvent(TradeDetailFragment.newInstance(order.getOrderid(), order
                .getPayment_source_type().equals("23") ? "23" : order.getWx_flag(), false)));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the START call in onResume under the same label.
        pagerStatistics(_mActivity, "交易查询", BaseConst.TRACK_TYPE.END);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecordFilterEvent(RecordFilterEvent event) {
        // Every registered page receives this event, but only target 0, this page's position in
        // the container, opens the filter screen, prefilled with the current range and filters.
        if (event.target == 0) {
            start(new StartBroEvent(TradeRecordFilterFragment.newInstance(startDate, endDate, types, t0Modes)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pagerStatistics(_mActivity, "交易查询", BaseConst.TRACK_TYPE.START);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so filter events posted while the
        // fragment is stopped are not received.
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unregister(this);
    }


    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeRecordDialogEvent(TradeRecordFilderEvent event) {
        // The values are stored so the next filter screen opens with them; pageIndex is reused
        // unchanged.
        startDate = event.mStartTime;
        endDate = event.mEndTime;
        types = event.mTypes;
        t0Modes = event.mT0Modes;
        presenter.queryTradeRecords(_mActivity, pageSize, pageIndex, event.mStartTime,
                event.mEndTime, true, event.mTypes, event.mT0Modes);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        headerLayout = view.findViewById(R.id.layoutHeader);
        monthText = view.findViewById(R.id.tvMonth);
        showBillText = view.findViewById(R.id.tvActionShowBill);

        // The cast requires headerLayout's parent in the layout to be a FrameLayout.
        headerLayoutParams = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
        // initData needs recyclerView and the header fields assigned above.
        initData();
    }

    @Override
    public void showTradeRecords(ArrayList<BaseOrderBean> orders) {
        // The pinned header is hidden when ListUtil.isListNull reports the list, which leaves only
        // the adapter's empty row.
        headerLayout.setVisibility(ListUtil.isListNull(orders) ? View.GONE : View.VISIBLE);
        // The adapter is created once; later results replace its list and redraw every row.
        if (adapter == null) {
            adapter = new TradeRecordAdapter(orders);
            adapter.setOnOrderClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setOrders(orders);
            adapter.notifyDataSetChanged();
        }
    }
}
