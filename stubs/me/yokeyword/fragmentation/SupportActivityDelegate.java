// Stand-in for Fragmentation 1.x's SupportActivityDelegate (me.yokeyword:fragmentation, not served by
// Maven Central). The activity loads its root page here and forwards onBackPressed: the back press goes
// to the page the user sees (the deepest visible child first, then its parents); if none consumes it,
// the activity's onBackPressedSupport runs, which by default pops or finishes.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class SupportActivityDelegate {
    private final ISupportActivity mSupport;
    private final FragmentActivity mActivity;

    public SupportActivityDelegate(ISupportActivity support) {
        mSupport = support;
        mActivity = (FragmentActivity) support;
    }

    /** The activity's onCreate: this stand-in keeps no transaction state, so there is nothing to set up. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportFragmentDelegate.add(mActivity.getSupportFragmentManager(), null, toFragment, containerId);
    }

    /** Pops the top page of the activity. */
    public void pop() {
        SupportFragmentDelegate.popAndExecute(mActivity.getSupportFragmentManager());
    }

    public void onBackPressed() {
        Fragment page = activePage(mActivity.getSupportFragmentManager(), null);
        for (Fragment f = page; f instanceof ISupportFragment; f = f.getParentFragment()) {
            if (((ISupportFragment) f).onBackPressedSupport()) {
                return;
            }
        }
        mSupport.onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        if (mActivity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(mActivity);
        }
    }

    /** The top shown page of fm, descending into its shown children. */
    private static Fragment activePage(FragmentManager fm, Fragment parent) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return activePage(f.getChildFragmentManager(), f);
            }
        }
        return parent;
    }
}
