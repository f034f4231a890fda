/*
 * Looks up the record list and the empty placeholder in the fragment's inflated view and stores
 * them in the fragment's fields. Either lookup throws if its id is missing or the view has the
 * wrong type. unbind nulls both fields and throws if it is called a second time.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdevo.android.saobei.R;

public class FeedBackRecordFragment_ViewBinding implements Unbinder
{
	private FeedBackRecordFragment target;

	public FeedBackRecordFragment_ViewBinding(FeedBackRecordFragment target, View source) {
		this.target = target;

		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.feedback_list, "field 'recyclerView'", RecyclerView.class);
		target.mLlNoContent = Utils.findRequiredViewAsType(source, R.id.ll_no_content, "field 'mLlNoContent'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		FeedBackRecordFragment target = this.target;
		// target is cleared before the fields, so a second unbind fails fast here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerView = null;
		target.mLlNoContent = null;
	}
}
