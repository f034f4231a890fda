/*
 * Connects FeedBackCenterActivity's annotated fields and click methods to views found in a source
 * view, and undoes those links in unbind. The constructor looks up each id, stores the views in
 * the target's fields and attaches debounced click listeners that call switchToLeft, switchToRiht
 * and goBack. The three clicked views are kept so unbind can detach their listeners. unbind works
 * once; a second call throws.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdevo.android.saobei.R;

public class FeedBackCenterActivity_ViewBinding implements Unbinder
{
	/**
	 * Set to null by unbind, which is how a repeated unbind is detected.
	 */
	private FeedBackCenterActivity target;

	/**
	 * Kept only so unbind can remove the click listener; the same view is also stored in
	 * target.rl_tab_left.
	 */
	private View tabLeftView;
	private View tabRightView;
	private View navigateView;

	public FeedBackCenterActivity_ViewBinding(FeedBackCenterActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is absent, and the description names the field and
		// method in the error message; castView throws if the view is not a RelativeLayout.
		view = Utils.findRequiredView(source, R.id.rl_tab_left, "field 'rl_tab_left' and method 'switchToLeft'");
		target.rl_tab_left = Utils.castView(view, R.id.rl_tab_left, "field 'rl_tab_left'", RelativeLayout.class);
		tabLeftView = view;
		// The debouncing listener ignores a click that follows another too quickly, so a double
		// tap does not run the tab switch twice.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v) {
				target.switchToLeft();
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_tab_riht, "field 'rl_tab_riht' and method 'switchToRiht'");
		target.rl_tab_riht = Utils.castView(view, R.id.rl_tab_riht, "field 'rl_tab_riht'", RelativeLayout.class);
		tabRightView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v) {
				target.switchToRiht();
			}
		});
		target.tv_tab_left = Utils.findRequiredViewAsType(source, R.id.tv_tab_left, "field 'tv_tab_left'", TextView.class);
		target.tv_tab_riht = Utils.findRequiredViewAsType(source, R.id.tv_tab_riht, "field 'tv_tab_riht'", TextView.class);
		// No cast is needed because the field is declared as a plain View.
		target.vw_rigt_red = Utils.findRequiredView(source, R.id.vw_rigt_red, "field 'vw_rigt_red'");
		// rl_navigate is bound only to goBack and has no field, so only this class holds the view.
		view = Utils.findRequiredView(source, R.id.rl_navigate, "method 'goBack'");
		navigateView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v) {
				target.goBack();
			}
		});
	}

	@Override
	public void unbind() {
		FeedBackCenterActivity target = this.target;
		// Clearing target first makes any later unbind throw instead of nulling the fields twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rl_tab_left = null;
		target.rl_tab_riht = null;
		target.tv_tab_left = null;
		target.tv_tab_riht = null;
		target.vw_rigt_red = null;

		// Removing the listeners drops the anonymous classes' references to the activity.
		tabLeftView.setOnClickListener(null);
		tabLeftView = null;
		tabRightView.setOnClickListener(null);
		tabRightView = null;
		navigateView.setOnClickListener(null);
		navigateView = null;
	}
}
