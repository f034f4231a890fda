/*
 * Shows a static about page: a top bar whose left button leaves the page, the app version string
 * from AppInfo, and two item rows whose text fields are disabled so they can only be read. All
 * wiring happens once in onViewCreated, after the layout from onCreateView exists.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.AppInfo;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

public class AboutAppFragment extends BaseFragment {

    TopBar topBar;
    CustomTextView appVersionText;

    CommonSelectInputView item1View;

    CommonSelectInputView item2View;

    /**
     * The arguments are an empty Bundle because the page takes no input, so every instance behaves
     * the same.
     */
    public static AboutAppFragment newInstance() {
        Bundle args = new Bundle();

        AboutAppFragment fragment = new AboutAppFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_about_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_about_quick_pay_app));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {
            }
        });

        appVersionText = (CustomTextView) view.findViewById(R.id.tvAppVersion);
        // AppInfo.versionName is a static value read when the view is created, so the text shows
        // whatever it holds at that moment.
        appVersionText.setText(AppInfo.versionName);

        item1View = (CommonSelectInputView) view.findViewById(R.id.tvItem1);
        item2View = (CommonSelectInputView) view.findViewById(R.id.tvItem2);

        // Disabling the inner edit texts stops the two rows from taking user input, and no click
        // listeners are attached to them here.
        item1View.getEditTextContent().setEnabled(false);
        item2View.getEditTextContent().setEnabled(false);
    }
}
