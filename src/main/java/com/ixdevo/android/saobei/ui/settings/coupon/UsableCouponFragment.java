/*
 * Lists coupons the merchant can still spend. The lifecycle matches the unusable list: the
 * presenter is created in onCreateView, and onLazyInitView loads with the flag true and hands the
 * results back through showCoupons. Each row shows the amount, remark and end date, then switches
 * between a locked look and an open look. Tapping the use button or the lock icon checks the lock
 * status again. A locked coupon shows a dialog; an open one starts the quick-pay screen with the
 * coupon's voucher amount.
 */
package com.ixdevo.android.saobei.ui.settings.coupon;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.android.qpayappdo.bean.RespCouponListBean;
import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.pager.holder.BaseRecyclerAdapter;
import com.ixdevo.android.saobei.ui.pager.holder.EmptyViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.HeaderViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.TextViewHolder;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.QuickPayFragment;
import com.ixdevo.android.saobei.ui.settings.coupon.mvp.CouponContract;
import com.ixdevo.android.saobei.ui.settings.coupon.mvp.CouponPresenter;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.eventBus.StartBroEvent;

import java.util.ArrayList;

/**
 * 描述：Fragment卡券管理(可用券)
 */

public class UsableCouponFragment extends BaseFragment implements CouponContract.View {

    /**
     * Set in onViewCreated and used by showCoupons to attach the adapter.
     */
    RecyclerView recyclerView;

    private CouponContract.Presenter presenter;

    public static UsableCouponFragment newInstance() {
        Bundle args = new Bundle();
        UsableCouponFragment fragment = new UsableCouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The presenter is created before loadCoupons in onLazyInitView needs it.
        presenter = new CouponPresenter(this);

        return inflater.inflate(R.layout.fragment_page_coupon_list, container, false);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The flag true asks the shared presenter for usable coupons, whereas the other tab passes
        // false.
        presenter.loadCoupons(_mActivity, SharedPreferencesUtil.getString(_mActivity, "merchantId"), true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        // A vertical list; rows are not laid out until a layout manager is set.
        recyclerView.setLayoutManager(layoutManager);
    }


    /**
     * 设置优惠券列表
     */
    @Override
    public void showCoupons(ArrayList<RespCouponListBean.RespCouponBean> couponLists) {
        // A new adapter on every call replaces the old one, with the usable-coupon row layout, the
        // shared empty layout and one header.
        BaseRecyclerAdapter baseRecyclerAdapter = new BaseRecyclerAdapter(couponLists, new BaseRecyclerAdapter.Builder()
                .setItemLayout(R.layout.list_item_usable_coupon)
                .setEmptyLayout(R.layout.list_default_coupon_null)
                .setHeaderCount(1)
                .setHeaderLayout(R.layout.list_header_coupon_list)
                .setShowHeader(true)) {
            @Override
            public void convertItem(TextViewHolder holder, int position, Object itemData) {
                // The cast holds because the adapter receives this same list of RespCouponBean
                // entries.
                bindItem(holder, position, (RespCouponListBean.RespCouponBean) itemData);
            }

            // The header needs no data binding.
            @Override
            public void convertHeaderItem(HeaderViewHolder holder, int position) {

            }

            @Override
            public void convertEmpty(EmptyViewHolder holder) {
                holder.getView(R.id.tvBuyCoupon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty-state buy link uses the same fixed code 211002 as the unusable
                        // tab.
                        openWebViewByChil(H5HostEncode.buildBuyCoupon(String.valueOf(211002)), null);
                    }
                });
            }

        // coupon is final so the click listeners below can read it when tapped.
        public void bindItem(TextViewHolder holder, int position, final RespCouponListBean.RespCouponBean coupon) {
                // A null entry is skipped, with no texts, colors or listeners set.
                if(coupon == null){
                    return;
                }

                // 用券消费金额
                holder.setText(R.id.tvAmount, StringUtil.formatAmountFen2Yuan(coupon.getfVoucherAmount()));
                // 券备注
                holder.setText(R.id.tvTips, coupon.getfRemark());
                // 卡券有效期
                TextView tvValidity = (TextView) holder.getView(R.id.tvValidity);
                // The date view is kept in a variable because its color changes with the lock
                // state below.
                tvValidity.setText(getString(R.string.tips_validity_text, coupon.getfEndTime()));
                // 卡券按钮
                TextView tvUse = (TextView) holder.getView(R.id.tvUse);
                // 卡券背景
                ImageView ivStatusBg = (ImageView) holder.getView(R.id.ivStatusBg);

                // 券被锁定时不可使用
                if (StringUtil.checkEmpty(coupon.getfLockStatus(), "0").equals("1")) {
                    // Only a lock status of "1", after checkEmpty with fallback "0", counts as
                    // locked: white date text, hidden use button, visible lock icon and the
                    // unusable background.
                    tvValidity.setTextColor(getResources().getColor(R.color.white));
                    tvUse.setVisibility(View.GONE);
                    holder.getView(R.id.ivLock).setVisibility(View.VISIBLE);
                    ivStatusBg.setImageResource(R.drawable.bg_unusable_coupon);
                } else {
                    // Every other value takes the open look, with a literal opaque ARGB color
                    // rather than a color resource. Both branches set all four views, so a
                    // recycled row never keeps the previous coupon's look.
                    tvValidity.setTextColor(0xfff0b8b5);
                    tvUse.setVisibility(View.VISIBLE);
                    holder.getView(R.id.ivLock).setVisibility(View.GONE);
                    ivStatusBg.setImageResource(R.mipmap.bg_qpay_coupon);
                }

                // The listener tests the lock status again at tap time instead of relying on which
                // views are visible.
                holder.getView(R.id.tvUse).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 券被锁定时不可使用
                        if (StringUtil.checkEmpty(coupon.getfLockStatus(), "0").equals("1")) {
                            // A locked coupon gets a one-button dialog whose listener is empty, so
                            // the button only closes it.
                            DialogUtil.showOneBtnMsgDialog(_mActivity, getString(R.string.title_coupon_lock), getString(R.string.tips_coupon_lock), "知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                        } else {
                            // An open coupon starts QuickPayFragment with its voucher amount,
                            // wrapped in a StartBroEvent for start.
                            start(new StartBroEvent(QuickPayFragment.newInstance(coupon.getfVoucherAmount())));
                        }
                    }
                });

                // The lock icon has the same handler as the use button; since it is visible only
                // when the coupon is locked, a tap normally ends in the lock dialog.
                holder.getView(R.id.ivLock).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 券被锁定时不可使用
                        if (StringUtil.checkEmpty(coupon.getfLockStatus(), "0").equals("1")) {
                            DialogUtil.showOneBtnMsgDialog(_mActivity, getString(R.string.title_coupon_lock), getString(R.string.tips_coupon_lock), "知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                        } else {
                            // This branch is reached only if the lock status reads other than "1"
                            // at the moment of the tap.
                            start(new StartBroEvent(QuickPayFragment.newInstance(coupon.getfVoucherAmount())));
                        }
                    }
                });
            }
        };

        // Attaching the adapter shows the rows, or the empty layout with the buy link when the
        // list has no coupons.
        recyclerView.setAdapter(baseRecyclerAdapter);
    }

}
