/*
 * Connects the help screen's layout to its activity. The constructor looks up the problem list and
 * stores it in the activity's recyclerView field. It also attaches a click listener to each of
 * seven layout views, and each listener forwards to one go-to method on the activity. References
 * to those views are kept in fields so that unbind can later detach the listeners and drop both
 * the views and the activity reference. unbind may run only once; a second call throws.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdevo.android.saobei.R;

public class HelpFeedBackActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the bound field and the click calls. unbind sets it to null, and that
     * null is how a repeated unbind is detected.
     */
    private HelpFeedBackActivity target;

    /**
     * Views that were given click listeners. They are held only so unbind can remove those
     * listeners, and none of them is exposed to the activity.
     */
    private View linTradeProblemView;
    private View linMachinesHelpView;
    private View linAccountAboutView;
    private View linNewMerchGuideView;
    private View helpFeedbackView;
    private View rlOnlineServiceView;
    private View helpCustomerServiceNumberView;

    public HelpFeedBackActivity_ViewBinding(final HelpFeedBackActivity target, View source) {
        this.target = target;

        // Throws an exception naming the field if the layout has no help_problem_list view, or if
        // that view is not a RecyclerView. A layout change therefore shows up at bind time rather
        // than as a null later.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.help_problem_list, "field 'recyclerView'", RecyclerView.class);
        // One local variable is reused for every lookup, so each view is copied into its own field
        // before the next lookup overwrites it.
        View view;
        view = Utils.findRequiredView(source, R.id.lin_trade_problem, "method 'gotoTradePrblem'");
        linTradeProblemView = view;
        // DebouncingOnClickListener ignores taps that arrive before the current click has been
        // handled, so a quick double tap calls the target method once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoTradePrblem();
            }
        });
        view = Utils.findRequiredView(source, R.id.lin_machines_help, "method 'gotoMachinesHelp'");
        linMachinesHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoMachinesHelp();
            }
        });
        view = Utils.findRequiredView(source, R.id.lin_account_about, "method 'gotoAccountAbout'");
        linAccountAboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoAccountAbout();
            }
        });
        view = Utils.findRequiredView(source, R.id.lin_new_merch_guide, "method 'gotoNewMerchGuide'");
        linNewMerchGuideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoNewMerchGuide();
            }
        });
        view = Utils.findRequiredView(source, R.id.help_feedback, "method 'gotoFeedBack'");
        helpFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoFeedBack();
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
        view = Utils.findRequiredView(source, R.id.help_customer_service_number, "method 'gotoCall'");
        helpCustomerServiceNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoCall();
            }
        });
    }

    @Override
    public void unbind() {
        HelpFeedBackActivity target = this.target;
        // Calling unbind a second time lands here, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the activity's view field so it no longer points at the old layout.
        target.recyclerView = null;

        // Removing each listener cuts the path from the view back to the activity, which the
        // anonymous listener holds through target. Nulling this object's fields alone would not
        // cut it.
        linTradeProblemView.setOnClickListener(null);
        linTradeProblemView = null;
        linMachinesHelpView.setOnClickListener(null);
        linMachinesHelpView = null;
        linAccountAboutView.setOnClickListener(null);
        linAccountAboutView = null;
        linNewMerchGuideView.setOnClickListener(null);
        linNewMerchGuideView = null;
        helpFeedbackView.setOnClickListener(null);
        helpFeedbackView = null;
        rlOnlineServiceView.setOnClickListener(null);
        rlOnlineServiceView = null;
        helpCustomerServiceNumberView.setOnClickListener(null);
        helpCustomerServiceNumberView = null;
    }
}
