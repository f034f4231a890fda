/*
 * Holder for footer rows; its only addition is a typed findViewById on the item view.
 */
package com.ixdevo.android.saobei.ui.pager.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FooterViewHolder extends RecyclerView.ViewHolder {

	public FooterViewHolder(View itemView) {
		super(itemView);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int itemId) {
		return (T) itemView.findViewById(itemId);
	}
}
