/*
 * Binds the problem screen's title and content text views. It also attaches debounced click
 * listeners that forward the feedback, phone and online-service views to gotoFeedBack, gotoCall
 * and gotoOnlineService. The three clickable views are held so unbind can detach their listeners.
 * unbind also clears the two text fields and the activity reference, and it throws on a second
 * call.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdevo.android.saobei.R;

public class ProblemDetialActivity_ViewBinding implements Unbinder {
    private ProblemDetialActivity target;

    private View helpFeedbackView;
    private View helpCustomerServiceNumberView;
    private View rlOnlineServiceView;

    public ProblemDetialActivity_ViewBinding(final ProblemDetialActivity target, View source) {
        this.target = target;

        // Each lookup throws with the quoted description if the id is missing or the view's type
        // does not match.
        target.text_problem_title = Utils.findRequiredViewAsType(source, R.id.text_problem_title, "field 'text_problem_title'", TextView.class);
        target.text_problem_content = Utils.findRequiredViewAsType(source, R.id.text_problem_content, "field 'text_problem_content'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.help_feedback, "method 'gotoFeedBack'");
        helpFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoFeedBack();
            }
        });
        // Each tap reaches gotoCall and starts a new permission request. The debouncing listener
        // ignores taps that arrive before the previous tap has been handled.
        view = Utils.findRequiredView(source, R.id.help_customer_service_number, "method 'gotoCall'");
        helpCustomerServiceNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoCall();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_online_service, "method 'gotoOnlineService'");
        rlOnlineServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoOnlineService();
            }
        });
    }

    @Override
    public void unbind() {
        ProblemDetialActivity target = this.target;
        // A second unbind throws here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text_problem_title = null;
        target.text_problem_content = null;

        // Removing the listeners stops these views from reaching the activity through the
        // anonymous listeners.
        helpFeedbackView.setOnClickListener(null);
        helpFeedbackView = null;
        helpCustomerServiceNumberView.setOnClickListener(null);
        helpCustomerServiceNumberView = null;
        rlOnlineServiceView.setOnClickListener(null);
        rlOnlineServiceView = null;
    }
}
