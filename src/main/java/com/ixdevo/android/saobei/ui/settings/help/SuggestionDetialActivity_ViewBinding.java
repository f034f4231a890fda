/*
 * Binds the seven views of the feedback detail screen into SuggestionDetialActivity's fields in
 * the ButterKnife binding style, with no click handlers. The constructor assigns every field from
 * the given root view, and unbind clears them and the target once.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdevo.android.saobei.R;

/**
 * Butterknife 类 - 意见反馈 - 详情
 */

public class SuggestionDetialActivity_ViewBinding implements Unbinder {

    private SuggestionDetialActivity target;

    public SuggestionDetialActivity_ViewBinding(SuggestionDetialActivity target, View view) {
        this.target = target;
        // Each lookup fails with the field name in its message if the id is missing or the view
        // has another type, so the layout and the field types must match.
        target.text_content = Utils.findRequiredViewAsType(view, R.id.txt_suggestion_detial_content, "field 'text_content'", TextView.class);
        target.text_detial_time = Utils.findRequiredViewAsType(view, R.id.text_suggestion_detial_time, "field 'text_detial_time'", TextView.class);
        target.text_answer_time = Utils.findRequiredViewAsType(view, R.id.text_suggestion_answer_time, "field 'text_answer_time'", TextView.class);
        target.text_answer = Utils.findRequiredViewAsType(view, R.id.txt_suggestion_detial_answer, "field 'text_answer'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(view, R.id.suggestion_scroll, "field 'scrollView'", ScrollView.class);
        target.lin_suggestion_answer = Utils.findRequiredViewAsType(view, R.id.lin_suggestion_answer, "field 'lin_suggestion_answer'", LinearLayout.class);
        target.mImgSuggestionDetial = Utils.findRequiredViewAsType(view, R.id.img_suggestion_detial, "field 'mImgSuggestionDetial'", SimpleDraweeView.class);
    }

    @Override
    public void unbind() {
        SuggestionDetialActivity target = this.target;
        // Calling unbind a second time throws, because the first call cleared target.
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped first, so a later call detects the cleared state.
        this.target = null;
        target.text_content = null;
        target.text_detial_time = null;
        target.text_answer_time = null;
        target.text_answer = null;
        target.scrollView = null;
        target.lin_suggestion_answer = null;
        target.mImgSuggestionDetial = null;
    }
}
