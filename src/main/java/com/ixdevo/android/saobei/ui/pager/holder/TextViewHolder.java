/*
 * Holder for content rows, which BaseRecyclerAdapter passes to convertItem. It offers typed
 * lookups and chainable text setters.
 */
package com.ixdevo.android.saobei.ui.pager.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class TextViewHolder extends RecyclerView.ViewHolder {

	public TextViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * resId must name a TextView in the row layout. The holder is returned so several fields can
	 * be set in one chain.
	 */
	public TextViewHolder setText2(int resId, String text) {
		TextView textView = findView(resId);
		textView.setText(text);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int itemId) {
		return (T) itemView.findViewById(itemId);
	}

	/**
	 * setText delegates to setText2 and getView delegates to findView, so the two names behave the
	 * same.
	 */
	public TextViewHolder setText(int resId, String text) {
		return setText2(resId, text);
	}

	public <T extends View> T getView(int itemId) {
		return findView(itemId);
	}
}
