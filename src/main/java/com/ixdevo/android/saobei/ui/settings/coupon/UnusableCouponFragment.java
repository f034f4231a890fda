/*
 * Lists coupons that can no longer be used. The presenter is created in onCreateView, and loading
 * waits for onLazyInitView, which passes the stored merchant id and the flag false. The presenter
 * reports back through the CouponContract.View callback showCoupons, which builds a new adapter on
 * each call. Each row shows the amount, remark, end date and a state label.
 */
package com.ixdevo.android.saobei.ui.settings.coupon;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.qpayappdo.bean.RespCouponListBean;
import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.pager.holder.BaseRecyclerAdapter;
import com.ixdevo.android.saobei.ui.pager.holder.EmptyViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.HeaderViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.TextViewHolder;
import com.ixdevo.android.saobei.ui.settings.coupon.mvp.CouponContract;
import com.ixdevo.android.saobei.ui.settings.coupon.mvp.CouponPresenter;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 描述：不可用券列表
 */

public class UnusableCouponFragment extends BaseFragment implements CouponContract.View {

    /**
     * Set in onViewCreated; showCoupons uses it to attach the adapter, so results must arrive
     * after the view exists.
     */
    RecyclerView recyclerView;

    private CouponContract.Presenter presenter;

    public static UnusableCouponFragment newInstance() {
        Bundle args = new Bundle();
        UnusableCouponFragment fragment = new UnusableCouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The presenter is created here, so the loadCoupons call in onLazyInitView finds it ready.
        presenter = new CouponPresenter(this);

        return inflater.inflate(R.layout.fragment_page_coupon_list, container, false);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Same presenter and preference key as the usable tab; only the last argument differs,
        // false here and true there.
        presenter.loadCoupons(_mActivity, SharedPreferencesUtil.getString(_mActivity, "merchantId"), false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        // A vertical linear list; without a layout manager the RecyclerView would not lay out any
        // rows.
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void showCoupons(ArrayList<RespCouponListBean.RespCouponBean> couponLists) {
        // A fresh adapter replaces any earlier one on each call; the builder sets the row,
        // empty-state and single-header layouts.
        BaseRecyclerAdapter baseRecyclerAdapter = new BaseRecyclerAdapter(couponLists, new BaseRecyclerAdapter.Builder()
                .setItemLayout(R.layout.list_item_unusable_coupon)
                .setEmptyLayout(R.layout.list_default_coupon_null)
                .setHeaderCount(1)
                .setHeaderLayout(R.layout.list_header_coupon_list)
                .setShowHeader(true)) {
            @Override
            public void convertItem(TextViewHolder holder, int position, Object itemData) {
                // The list holds RespCouponBean entries, so this cast holds for every row the
                // adapter passes in.
                bindItem(holder, position, (RespCouponListBean.RespCouponBean) itemData);
            }

            // The header layout is static, so nothing is bound to it.
            @Override
            public void convertHeaderItem(HeaderViewHolder holder, int position) {

            }

            @Override
            public void convertEmpty(EmptyViewHolder holder) {
                holder.getView(R.id.tvBuyCoupon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The buy link opens a web page whose address is built from the fixed code
                        // 211002, passed as a string.
                        openWebViewByChil(H5HostEncode.buildBuyCoupon(String.valueOf(211002)), null);
                    }
                });
            }

            public void bindItem(TextViewHolder holder, int position, RespCouponListBean.RespCouponBean itemData) {
                // A null entry leaves the row as inflated, with no texts set.
                if(itemData == null){
                    return;
                }

                // 卡券面额
                holder.setText(R.id.tvAmount, StringUtil.formatAmountFen2Yuan(itemData.getfVoucherAmount()));
                // 券备注
                holder.setText(R.id.tvTips, itemData.getfRemark());
                // 卡券有效期
                holder.setText(R.id.tvValidity, getString(R.string.tips_validity_text, itemData.getfEndTime()));
                // 卡券状态
                if (itemData.getfStatusReadable().equals("1")) {
                    // A readable status of "1" shows the used label and "2" shows the expired
                    // label.
                    holder.setText(R.id.tvState, getString(R.string.bt_used));
                } else if (itemData.getfStatusReadable().equals("2")) {
                    holder.setText(R.id.tvState, getString(R.string.bt_out_of_date));
                } else {
                    // Any other status returns early, so tvState keeps whatever text the layout or
                    // a recycled row already holds.
                    return;
                }

            }
        };
        recyclerView.setAdapter(baseRecyclerAdapter);
    }
}
