/*
 * Shows a full-window dialog with a title, a description and one picture, closed by its confirm
 * button. newInstance stores the three values in the fragment arguments, onCreate reads them back
 * into fields, and onViewCreated binds them to the views. Because the content travels in the
 * arguments, it is restored when the fragment is recreated.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.widget.dialog.BaseDialogFragment;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

public class ExplainDialog extends BaseDialogFragment {

    CustomTextView titleView;
    CustomTextView descView;
    CustomTextView confirmView;
    ImageView picView;

    private String title;
    private String desc;
    private int picResId;

    /**
     * The keys written here must match those read in onCreate.
     */
    public static ExplainDialog newInstance(String title, String desc, int picResId) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("DESC", desc);
        args.putInt("PIC_RES_ID", picResId);
        ExplainDialog fragment = new ExplainDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the dialog frame; the window look comes from the
        // commonFullWindowsDialog style.
        setStyle(STYLE_NO_FRAME, R.style.commonFullWindowsDialog);
        // Without arguments, the title and description stay null and the picture id stays 0.
        if (getArguments() != null) {
            title = getArguments().getString("TITLE");
            desc = getArguments().getString("DESC");
            picResId = getArguments().getInt("PIC_RES_ID");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common_explain, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = (CustomTextView) view.findViewById(R.id.tvTitle);
        descView = (CustomTextView) view.findViewById(R.id.tvDesc);
        confirmView = (CustomTextView) view.findViewById(R.id.tvConfirm);
        picView = (ImageView) view.findViewById(R.id.ivPic);

        titleView.setText(title);
        descView.setText(desc);
        picView.setImageResource(picResId);

        bindListeners();
    }

    private void bindListeners() {
        // Confirm only dismisses; no result is passed back to the caller.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() can return null, for example when the fragment is not shown as a dialog. Any
        // exception is logged and the default window animation is kept.
        try {
            getDialog().getWindow()
                    .setWindowAnimations(R.style.AlphaDialogAnimation);
        } catch (Exception e) {
            MyLog.info(e);
        }
    }
}
