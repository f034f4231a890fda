/*
 * Feeds one order list to a RecyclerView in which each BaseOrderBean names its own view type, so
 * month header rows and order rows share a single list. An empty or null list is shown as one
 * empty-message row instead. Clicks on order rows and on header bill buttons both arrive at
 * onClick, which hands the tagged order to the registered OnOrderClickListener.
 */
package com.ixdevo.android.saobei.ui.settings.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.qpayappdo.bean.BaseOrderBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.pager.holder.EmptyViewHolder;
import com.ixdevo.android.saobei.util.ListUtil;

import java.util.ArrayList;

public class TradeRecordAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * The list is held by reference and its positions match adapter positions; getOrders returns
     * this same list to callers.
     */
    private ArrayList<BaseOrderBean> orders;
    private OnOrderClickListener listener;

    public interface OnOrderClickListener {
        void onOrderClick(BaseOrderBean order);
    }

    public TradeRecordAdapter(ArrayList<BaseOrderBean> orders) {
        this.orders = orders;
    }

    private void bindEmptyHolder(EmptyViewHolder holder, int position) {
        // The position is unused; the empty row always shows the same message.
        holder.setMessage("暂无任何交易记录");
    }

    private void bindHeaderHolder(HeaderViewHolder holder, int position) {
        BaseOrderBean order = orders.get(position);
        String yymm = order.getYYMM();
        holder.monthText.setText(yymm);
        // The "本月" header gets no bill button; other headers carry their order as the tag that
        // onClick reads.
        if ("本月".equals(yymm)) {
            holder.billButton.setVisibility(View.GONE);
        } else {
            holder.billButton.setVisibility(View.VISIBLE);
            holder.billButton.setOnClickListener(this);
            holder.billButton.setTag(order);
        }

    }

    private void bindItemHolder(RecordViewHolder holder, int position) {
        BaseOrderBean order = orders.get(position);

        holder.dateText.setText(order.getMMDD());
        holder.weekText.setText(order.getWeek());
        holder.amountText.setText(order.getAmountStr());
        holder.orderIdText.setText(String.format("订单号: %s", order.getOrderid()));

        holder.accountTypeText.setText(order.getT0Txt());
        // Order rows are clickable only when a listener was set before binding;
        // TradeRecordFragment sets it before attaching the adapter.
        if (listener != null) {
            holder.itemView.setTag(order);
            holder.itemView.setOnClickListener(this);
        }

        // First the wx_flag string maps to an intermediate pay type, then that type picks the
        // icon; unlisted flags such as "3" keep -1. For example, "4" gives 3 and the ali_pay
        // background, while "1" gives 1 and falls to the default wechat image.
        int payType=-1;
        switch (orders.get(position).getWx_flag())
        {
            case "0":
                payType=8;
                break;
            case "1":
                payType=1;
                break;
            case "2":
                payType=2;
                break;
            case "4":
                payType=3;
                break;
            case "5":
                payType=4;
                break;
            case "6":
                payType=5;
                break;
            case "7":
                payType=7;
                break;
            case "8":
                payType=6;
                break;
        }

        // Holders are recycled, so both the image and the background are cleared before one of
        // them is set.
        holder.payTypeIcon.setImageDrawable(null);
        holder.payTypeIcon.setBackgroundResource(0);
        switch(payType)
        {
            case 2:
            case 3:
                holder.payTypeIcon.setBackgroundResource(R.mipmap.icon_trade_record_ali_pay);
                break;
            case 4:
                holder.payTypeIcon.setBackgroundResource(R.mipmap.icon_trade_record_quick_pay);
                break;
            case 5:
                holder.payTypeIcon.setBackgroundResource(R.mipmap.icon_trade_record_union_pay);
                break;
            case 6:
                holder.payTypeIcon.setBackgroundResource(R.mipmap.icon_trade_record_cbc_pay);
                break;
            case 7:
                holder.payTypeIcon.setBackgroundResource(R.mipmap.icon_trade_record_qq_pay);
                break;
            case 8:
                holder.payTypeIcon.setBackgroundResource(R.drawable.icon_trade_record_card);
                break;
            // Types -1 and 1 land here; unlike the other cases, this sets the image rather than
            // the background.
            default:
                holder.payTypeIcon.setImageResource(R.mipmap.icon_trade_record_wechat_pay);
        }

        //银联
        if (orders.get(position).getPayment_source_type().equals("23"))
        {
            // A payment source type of "23" overrides whatever icon the flag chose.
            holder.payTypeIcon.setImageDrawable(null);
            holder.payTypeIcon.setBackgroundResource(R.mipmap.icon_trade_record_union_pay);
        }
    }

    public ArrayList<BaseOrderBean> getOrders() {
        return orders;
    }

    public void setOnOrderClickListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    public void setOrders(ArrayList<BaseOrderBean> orders) {
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        // One row is reported for an empty list so the empty-message holder is shown.
        if (ListUtil.isListNull(orders)) {
            return 1;
        }
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (ListUtil.isListNull(orders)) {
            return 18;
        }
        // Each bean supplies its own type; only 16, 17 and 18 have holders in onCreateViewHolder.
        return orders.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {
            bindHeaderHolder((HeaderViewHolder) holder, position);
        } else if (holder instanceof RecordViewHolder) {
            bindItemHolder((RecordViewHolder) holder, position);
        } else if (holder instanceof EmptyViewHolder) {
            bindEmptyHolder((EmptyViewHolder) holder, position);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onOrderClick((BaseOrderBean) v.getTag());
        }
    }

    // view types: 18 empty list, 17 month header, 16 order row
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        if (type == 18) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .list_default_record_null, parent, false);
            return new EmptyViewHolder(v);
        } else if (type == 17) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .list_header_trade_record, parent, false);
            return new HeaderViewHolder(v);
        } else if (type == 16) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .list_item_trade_record, parent, false);
            return new RecordViewHolder(v);
        }
        return null;
    }
}
