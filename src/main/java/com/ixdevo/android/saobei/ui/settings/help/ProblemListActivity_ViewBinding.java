/*
 * Wires ProblemListActivity's views in the ButterKnife binding style. The constructor finds the
 * problem list and three clickable views in the given root view and attaches debouncing listeners
 * that forward to gotoFeedBack, gotoOnlineService and gotoCall. unbind undoes this once, clearing
 * the activity field, the listeners and the held views.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdevo.android.saobei.R;

/**
 * Butterknife 类 - 问题反馈页面
 */

public class ProblemListActivity_ViewBinding implements Unbinder {

    private ProblemListActivity target;

    private View helpFeedbackView;
    private View onlineServiceView;
    private View customerServiceView;

    public ProblemListActivity_ViewBinding(final ProblemListActivity target, View view) {
        this.target = target;

        // findRequiredView fails with the given description if the id is missing from the layout,
        // so each of these ids must exist in the activity's layout.
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.problem_list, "field 'recyclerView'", RecyclerView.class);

        this.helpFeedbackView = Utils.findRequiredView(view, R.id.help_feedback, "method 'gotoFeedBack'");
        // A debouncing listener drops clicks that come in quick succession, so a double tap opens
        // the screen once.
        this.helpFeedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoFeedBack();
            }
        });

        this.onlineServiceView = Utils.findRequiredView(view, R.id.rl_online_service, "method 'gotoOnlineService'");
        this.onlineServiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoOnlineService();
            }
        });

        this.customerServiceView = Utils.findRequiredView(view, R.id.help_customer_service_number, "method 'gotoCall'");
        this.customerServiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.gotoCall();
            }
        });
    }
    @Override
    public void unbind() {
        ProblemListActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.recyclerView = null;
        this.helpFeedbackView.setOnClickListener(null);
        helpFeedbackView = null;
        this.onlineServiceView.setOnClickListener(null);
        onlineServiceView = null;
        this.customerServiceView.setOnClickListener(null);
        customerServiceView = null;
    }
}
