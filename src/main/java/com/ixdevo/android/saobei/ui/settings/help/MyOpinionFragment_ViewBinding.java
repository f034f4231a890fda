/*
 * Binds the feedback fragment's five view fields and wires three click targets. The picture view
 * goes to selectImg, the submit button to opinionUp and the surrounding layout to showInput. The
 * picture view and the submit button are both fields and click targets, so each is looked up once,
 * cast to its field type and then reused for its listener. unbind clears the fields and listeners,
 * and it throws if run twice.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdevo.android.saobei.R;

public class MyOpinionFragment_ViewBinding implements Unbinder {
    private MyOpinionFragment target;

    private View myopinionUpdateView;
    private View btOpinionUpView;
    private View myopinionRlView;

    public MyOpinionFragment_ViewBinding(final MyOpinionFragment target, View source) {
        this.target = target;

        target.myopinion_edit = Utils.findRequiredViewAsType(source, R.id.myopinion_edit, "field 'myopinion_edit'", EditText.class);
        target.myopinion_text = Utils.findRequiredViewAsType(source, R.id.myopinion_text, "field 'myopinion_text'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.myopinion_update, "field 'myopinion_update' and method 'selectImg'");
        // castView throws an exception naming the field if the view found under this id is not an
        // ImageView.
        target.myopinion_update = Utils.castView(view, R.id.myopinion_update, "field 'myopinion_update'", ImageView.class);
        myopinionUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectImg();
            }
        });
        target.myopinion_connect_edit = Utils.findRequiredViewAsType(source, R.id.myopinion_connect_edit, "field 'myopinion_connect_edit'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bt_opinion_up, "field 'bt_opinion_up' and method 'opinionUp'");
        target.bt_opinion_up = Utils.castView(view, R.id.bt_opinion_up, "field 'bt_opinion_up'", Button.class);
        btOpinionUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.opinionUp();
            }
        });
        // myopinion_rl has no field on the fragment. It is kept here only so its listener can be
        // removed later.
        view = Utils.findRequiredView(source, R.id.myopinion_rl, "method 'showInput'");
        myopinionRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showInput();
            }
        });
    }

    @Override
    public void unbind() {
        MyOpinionFragment target = this.target;
        // A second unbind throws because the first one cleared target; the fragment avoids this by
        // nulling its handle after unbinding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myopinion_edit = null;
        target.myopinion_text = null;
        target.myopinion_update = null;
        target.myopinion_connect_edit = null;
        target.bt_opinion_up = null;

        // Listeners are removed so these views no longer reach the fragment through the anonymous
        // listeners.
        myopinionUpdateView.setOnClickListener(null);
        myopinionUpdateView = null;
        btOpinionUpView.setOnClickListener(null);
        btOpinionUpView = null;
        myopinionRlView.setOnClickListener(null);
        myopinionRlView = null;
    }
}
