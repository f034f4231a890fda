/*
 * Holder for the empty-state row: it looks up an optional message TextView once, and setMessage
 * replaces that view's text.
 */
package com.ixdevo.android.saobei.ui.pager.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.android.saobei.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
	private View itemView;
	private TextView messageView;
	public EmptyViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;
		// The layout need not contain textViewMessage; without it messageView stays null and
		// setMessage does nothing.
		if (itemView.findViewById(R.id.textViewMessage) != null) {
			messageView = (TextView) itemView.findViewById(R.id.textViewMessage);
		}
	}

	public void setMessage(String message) {
		// A null or empty message leaves the layout's own text in place.
		if (!TextUtils.isEmpty(message) && messageView != null) {
			messageView.setText(message);
		}
	}
	
	/**
	 * Unchecked cast, so a wrong T fails with a ClassCastException at the caller.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int itemId) {
		return (T) itemView.findViewById(itemId);
	}

	public <T extends View> T getView(int itemId) {
		return findView(itemId);
	}
}
