package com.ixdevo.android.saobei.ui.pager.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class TextViewHolder extends RecyclerView.ViewHolder {
	private View itemView;

	public TextViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;
	}

	/**
	 * Returns this for chaining; resId must name a TextView inside itemView.
	 */
	public TextViewHolder setText2(int resId, String text) {
		TextView textView = findView(resId);
		textView.setText(text);
		return this;
	}

	/**
	 * The cast is unchecked, so asking for the wrong T fails at the caller.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int itemId) {
		return (T) itemView.findViewById(itemId);
	}
}
