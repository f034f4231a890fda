/*
 * Caches the views of one order row so TradeRecordAdapter.bindItemHolder can fill the date,
 * weekday, amount, account type text, order id and pay-type icon without repeated lookups.
 */
package com.ixdevo.android.saobei.ui.settings.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

public class RecordViewHolder extends RecyclerView.ViewHolder {
    CustomTextView weekText;
    CustomTextView dateText;
    CustomTextView amountText;
    CustomTextView accountTypeText;
    CustomTextView orderIdText;
    CustomTextView tradeActionText;
    ImageView payTypeIcon;

    /**
     * The lookups run once per inflated row; RecyclerView reuses the holder for later positions,
     * so binding code overwrites these views for each position.
     */
    public RecordViewHolder(View itemView) {
        super(itemView);

        weekText = itemView.findViewById(R.id.tvWeek);
        dateText = itemView.findViewById(R.id.tvDate);
        amountText = itemView.findViewById(R.id.tvAmount);
        accountTypeText = itemView.findViewById(R.id.tvAccountType);
        orderIdText = itemView.findViewById(R.id.tvOrderId);
        tradeActionText = itemView.findViewById(R.id.tvTradeAction);
        payTypeIcon=itemView.findViewById(R.id.ivPayType);
    }
}
