/*
 * Fetches trade records for a day range, keeps two payment source types, sorts them, can filter
 * them by wx_flag and t0_flag values, and inserts a month header before each new month for the
 * view. queryTradeRecords owns the network call, while filterTradeRecords and groupByMonth are
 * list passes that end in showTradeRecords. The request is tagged with this class's name, which
 * releaseResources passes to DisposableController.remove.
 */
package com.ixdevo.android.saobei.ui.settings.mvp;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.BaseOrderBean;
import com.ixdevo.android.qpayappdo.bean.TransactionOrderBean;
import com.ixdevo.android.qpayappdo.http.rx.DisposableController;
import com.ixdevo.android.qpayappdo.http.rx.StreamObserver;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.QuickPayServiceImpl;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.ListUtil;
import com.ixdevo.android.saobei.util.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TradeRecordPresenter implements TradeRecordContract.Presenter {
    private TradeRecordContract.View view;

    public TradeRecordPresenter(TradeRecordContract.View view) {
        this.view = view;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void queryTradeRecords(Context context, int start, int limit, String beginTime, String endTime,
                                  boolean paytypeChanged, ArrayList<String> wxFlecLisName, ArrayList<String> t0FlecLisName) {
        // Clock times are appended to each day string so the range covers the whole of both days.
        new QuickPayServiceImpl()
                .queryTradeRecord(start, limit, beginTime + " 00:00:00", endTime + " 23:59:59")
                .subscribe(new StreamObserver<TransactionOrderBean>(getClass().getName(),
                        context, DialogUtil.getProgressDialog(context, "查询中，请稍后...")) {
                    @Override
                    public void onSuccess(TransactionOrderBean respBean) {
                        handleResponse(respBean);
                    }

                    private void handleResponse(TransactionOrderBean respBean) {
                        if (view == null) {
                            return;
                        }
                        if (respBean.isSucceed()) {
                            if (respBean.getQuery_result() != null) {
                                List<BaseOrderBean> tempData = new ArrayList<>(respBean.getQuery_result());

                                MyLog.d("TradeRecord", "订单查询成功 准备添加 大小 = " + tempData.size());
                                //仅保留支付来源类型 11 和 23
                                tempData = filterByPaymentSource(tempData);
                                // Sorting before grouping lets groupByMonth emit one header per
                                // month, since it only compares each order with the one before it.
                                Collections.sort(tempData);
                                // When paytypeChanged is true, filterTradeRecords does both the
                                // grouping and the display, so this branch shows nothing directly.
                                if (paytypeChanged){
                                    filterTradeRecords(tempData, wxFlecLisName, t0FlecLisName);
                                }else{
                                    List<BaseOrderBean> orderBeans = groupByMonth(tempData);
                                    view.showTradeRecords( (ArrayList<BaseOrderBean>)orderBeans);
                                }
                                return;
                            }
                        } else {
                            view.showCustomToast(respBean.getErrorInfo());
                        }
                        // Reached when the response succeeded with a null query_result or failed;
                        // null tells the view there is nothing to show, and only a failure also
                        // shows a toast.
                        view.showTradeRecords(null);
                    }
                });
    }

    /**
     * Keeps the orders that match every active filter, then groups them by month and shows them.
     * The wx filter is active when its list has any entry, but the t0 filter is active only when
     * its list has exactly one entry, so two t0 values mean no t0 filtering. With wx ["a","b"] and
     * t0 ["x"], an order is kept when its wx_flag is a or b and its t0_flag is x.
     */
    public void filterTradeRecords(List<BaseOrderBean> source,
                                   ArrayList<String> wxFlecLisName,
                                   ArrayList<String> t0FlecLisName) {

        if (view == null) {
            return;
        }
        // An empty source shows an empty list.
        if (ListUtil.isListNull(source)) {
            view.showTradeRecords(new ArrayList<BaseOrderBean>());
            return;
        }
        boolean isTypeWxChecked = true;
        boolean isFrequnecyChecked = true;
        if(wxFlecLisName == null|| wxFlecLisName.size() ==0){
            isTypeWxChecked =false;
        }

        if(t0FlecLisName == null|| t0FlecLisName.size() !=1){
            isFrequnecyChecked =false;
        }
        List<BaseOrderBean> res = new ArrayList<BaseOrderBean>();
        try {
            for (BaseOrderBean order : source) {
                boolean isTypeWxBool = false;
                boolean isFrequencyBool = false;
                //按 wx_flag 过滤
                if (isTypeWxChecked) {
                    for (String name : wxFlecLisName) {
                        if (name.equals(order.getWx_flag())) {
                            isTypeWxBool = true;
                            break;
                        }
                    }
                }
                //过滤t0或t1
                if (isFrequnecyChecked) {
                    for (String name : t0FlecLisName) {
                        if (name.equals(order.getT0_flag())) {
                            isFrequencyBool = true;
                            break;
                        }
                    }
                }
                // An order is skipped if it fails any active filter; when neither filter is
                // active, every order is kept.
                if ((isTypeWxChecked && !isTypeWxBool) || (isFrequnecyChecked && !isFrequencyBool)) {
                    continue;
                }

                res.add(order);
            }
        }catch (Exception e){
            MyLog.d("TradeRecordPresenterImp","过滤有异常 " + e.toString());
            view.showCustomToast("筛选失败，请重试");
        }
        MyLog.d("TradeRecordPresenterImp","过滤后 >>>  " + res.toString());
        List<BaseOrderBean> orderBeans = groupByMonth(res);
        // The cast holds because groupByMonth always builds an ArrayList.
        view.showTradeRecords((ArrayList<BaseOrderBean>) orderBeans);
    }

    /**
     * Returns a new list holding only the orders whose payment_source_type is "11" or "23", in
     * their original order.
     */
    private List<BaseOrderBean> filterByPaymentSource(List<BaseOrderBean> src) {
        List<BaseOrderBean> tempData = new ArrayList<>();
        for (BaseOrderBean orderBean : src) {
            if (!orderBean.getPayment_source_type().equals("11") &&
                    !orderBean.getPayment_source_type().equals("23")) {
                continue;
            }
            tempData.add(orderBean);
        }
        return tempData;
    }



    /**
     * Inserts a header bean before an order whenever the first seven characters of its time
     * differ, compared case-insensitively, from those of the previous order. The header has
     * itemType 17, and its date and time are set to that month key. lastMonth starts empty, so the
     * first order always gets a header. Times starting "YYYY-01", "YYYY-01", "YYYY-02" yield
     * header, order, order, header, order. Null or empty input returns an empty list, and each
     * time must have at least seven characters.
     */
    public static List<BaseOrderBean> groupByMonth(List<BaseOrderBean> src) {
        String lastMonth = "";
        List<BaseOrderBean> out = new ArrayList<>();
        if (ListUtil.isListNull(src)) {
            return out;
        }
        for (BaseOrderBean order : src) {
            String timeMonth = order.getTime().substring(0, 7);
            if (!lastMonth.equalsIgnoreCase(timeMonth)) {
                BaseOrderBean temp = new BaseOrderBean();
                temp.setItemType(17);
                temp.setDate_time(timeMonth);
                temp.setTime(timeMonth);
                out.add(temp);
                lastMonth = timeMonth;
            }
            out.add(order);
        }
        return out;
    }

    @Override
    public void releaseResources() {
        // With the view cleared, pending responses and later filter calls return without touching
        // it.
        if (view != null)
            view = null;

        DisposableController.remove(getClass().getName());
    }
}
