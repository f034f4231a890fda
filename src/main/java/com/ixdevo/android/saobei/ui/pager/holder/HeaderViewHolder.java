/*
 * Holder for header rows, with typed view lookup and chainable text setting on views inside the
 * header layout.
 */
package com.ixdevo.android.saobei.ui.pager.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
	private View itemView;

	public HeaderViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;
	}

	/**
	 * resId must name a TextView in the header layout. The method returns this so that calls can
	 * be chained.
	 */
	public HeaderViewHolder setText3(int resId, String text) {
		TextView textView = findView(resId);
		textView.setText(text);
		return this;
	}

	/**
	 * Alias of setText3.
	 */
	public HeaderViewHolder setText(int resId, String text) {
		return setText3(resId, text);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int itemId) {
		return (T) itemView.findViewById(itemId);
	}

}
