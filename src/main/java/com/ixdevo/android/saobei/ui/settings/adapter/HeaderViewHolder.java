/*
 * Holds the month label and bill button of a month header row, which TradeRecordAdapter fills in
 * bindHeaderHolder; the fields are package-private so the adapter sets them directly.
 */
package com.ixdevo.android.saobei.ui.settings.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    CustomTextView billButton;
    CustomTextView monthText;

    public HeaderViewHolder(View itemView) {
        super(itemView);

        billButton = itemView.findViewById(R.id.tvActionShowBill);
        monthText = itemView.findViewById(R.id.tvMonth);
    }
}
