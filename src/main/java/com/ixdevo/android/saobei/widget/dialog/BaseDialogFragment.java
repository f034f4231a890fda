package com.ixdevo.android.saobei.widget.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * The app's dialog fragments: shown and closed without failing after the host saved its state,
 * and never added twice.
 */
public class BaseDialogFragment extends DialogFragment {

    public void showDialog(FragmentManager fm, String tag) {
        if (fm == null || isAdded() || fm.findFragmentByTag(tag) != null) {
            return;
        }
        fm.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    public void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * false keeps the dialog open on back and outside touches.
     */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }
}
