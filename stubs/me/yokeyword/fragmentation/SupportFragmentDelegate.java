// Stand-in for Fragmentation 1.x's SupportFragmentDelegate (me.yokeyword:fragmentation, not served by
// Maven Central). Pages live on the support FragmentManager: start adds the new page on top of the
// current one (hidden, not destroyed) with a back-stack entry named after its class; pop pops that
// entry. Transactions run at once where the manager allows it, else it runs them next.
// The owning fragment forwards onAttach, onCreate, onActivityCreated, onResume, onPause,
// onHiddenChanged, setUserVisibleHint (after super), onDestroyView and onDestroy here; the delegate
// then calls onLazyInitView/onSupportVisible/onSupportInvisible when the page really becomes visible
// to the user or stops being so (hidden, paused, another tab, parent hidden), onEnterAnimationEnd
// once a new view is in place, and onFragmentResult on the page that called startForResult when the
// started page goes away.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class SupportFragmentDelegate {
    private final ISupportFragment mSupport;
    private final Fragment mFragment;
    private FragmentActivity mActivity;
    private Bundle mSavedState;
    private Bundle mNewBundle;
    private boolean mVisible;
    private boolean mLazyDone;
    private boolean mEnterDone;
    private boolean mQuiet;

    // Set by startForResult on the started page: who asked, and the answer so far.
    private ISupportFragment mRequester;
    private int mRequestCode;
    private int mResultCode = ISupportFragment.RESULT_CANCELED;
    private Bundle mResultData;

    public SupportFragmentDelegate(ISupportFragment support) {
        mSupport = support;
        mFragment = (Fragment) support;
    }

    public void onAttach(Activity activity) {
        mActivity = (FragmentActivity) activity;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
        mSavedState = savedInstanceState;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // No enter animation is played, so the enter ends once the work queued now is done.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mEnterDone && mFragment.isAdded() && mFragment.getView() != null) {
                    mEnterDone = true;
                    mSupport.onEnterAnimationEnd(mSavedState);
                }
            }
        });
    }

    public void onResume() {
        if (shouldBeVisible(mFragment.isHidden(), mFragment.getUserVisibleHint())) {
            dispatchVisible(true);
        }
    }

    public void onPause() {
        dispatchVisible(false);
    }

    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            dispatchVisible(false);
        } else if (shouldBeVisible(false, mFragment.getUserVisibleHint())) {
            dispatchVisible(true);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            dispatchVisible(false);
        } else if (shouldBeVisible(mFragment.isHidden(), true)) {
            dispatchVisible(true);
        }
    }

    public void onDestroyView() {
        dispatchVisible(false);
        mLazyDone = false;
        mEnterDone = false;
    }

    public void onDestroy() {
        // Only a page that is taken off the stack answers; not one destroyed with its activity.
        ISupportFragment requester = mRequester;
        mRequester = null;
        if (requester != null && mFragment.isRemoving()) {
            requester.onFragmentResult(mRequestCode, mResultCode, mResultData);
        }
    }

    private boolean shouldBeVisible(boolean hidden, boolean hint) {
        if (hidden || !hint || !mFragment.isResumed() || mFragment.getView() == null) {
            return false;
        }
        Fragment parent = mFragment.getParentFragment();
        if (parent instanceof ISupportFragment) {
            return ((ISupportFragment) parent).getSupportDelegate().mVisible;
        }
        return parent == null || (parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint());
    }

    private void dispatchVisible(boolean visible) {
        if (visible == mVisible || (visible && mQuiet)) {
            return;
        }
        mVisible = visible;
        if (visible) {
            if (!mLazyDone) {
                mLazyDone = true;
                mSupport.onLazyInitView(mSavedState);
            }
            mSupport.onSupportVisible();
        }
        if (mFragment.isAdded()) {
            for (Fragment child : mFragment.getChildFragmentManager().getFragments()) {
                if (child instanceof ISupportFragment) {
                    SupportFragmentDelegate d = ((ISupportFragment) child).getSupportDelegate();
                    if (!visible) {
                        d.dispatchVisible(false);
                    } else if (d.shouldBeVisible(child.isHidden(), child.getUserVisibleHint())) {
                        d.dispatchVisible(true);
                    }
                }
            }
        }
        if (!visible) {
            mSupport.onSupportInvisible();
        }
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        add(mFragment.getChildFragmentManager(), null, toFragment, containerId);
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    /** launchMode: STANDARD, SINGLETOP (reuse the top page of that class) or SINGLETASK (pop back to the page of that class). */
    public void start(ISupportFragment toFragment, int launchMode) {
        FragmentManager fm = mFragment.getFragmentManager();
        Fragment to = (Fragment) toFragment;
        if (launchMode == ISupportFragment.SINGLETOP || launchMode == ISupportFragment.SINGLETASK) {
            ISupportFragment top = SupportHelper.getTopFragment(fm);
            ISupportFragment found = launchMode == ISupportFragment.SINGLETOP
                    ? (top != null && top.getClass() == to.getClass() ? top : null)
                    : SupportHelper.findFragment(fm, toFragment.getClass());
            if (found != null) {
                if (found != top) {
                    // The pages above it leave; those between do not show on the way.
                    List<Fragment> list = fm.getFragments();
                    List<Fragment> above = list.subList(list.indexOf(found) + 1, list.size());
                    setQuiet(above, true);
                    try {
                        fm.popBackStackImmediate(found.getClass().getName(), 0);
                    } catch (IllegalStateException e) {
                        fm.popBackStack(found.getClass().getName(), 0);
                    }
                    execute(fm);
                    setQuiet(above, false);
                }
                Bundle args = to.getArguments() != null ? to.getArguments() : new Bundle();
                Bundle newBundle = toFragment.getSupportDelegate().mNewBundle;
                toFragment.getSupportDelegate().mNewBundle = null;
                if (newBundle != null) {
                    args.putAll(newBundle);
                }
                found.onNewBundle(args);
                return;
            }
        }
        Fragment from = (Fragment) SupportHelper.getTopFragment(fm);
        add(fm, from, toFragment, from != null ? from.getId() : mFragment.getId());
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        SupportFragmentDelegate d = toFragment.getSupportDelegate();
        d.mRequester = mSupport;
        d.mRequestCode = requestCode;
        d.mResultCode = ISupportFragment.RESULT_CANCELED;
        d.mResultData = null;
        start(toFragment);
    }

    /** Starts the new page in place of this one: this page leaves the stack, back returns below it. */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager fm = mFragment.getFragmentManager();
        int containerId = mFragment.getId();
        ISupportFragment pre = SupportHelper.getPreFragment(mFragment);
        // The page below only shows for the length of the swap, so it is not told it became visible.
        if (pre != null) {
            pre.getSupportDelegate().mQuiet = true;
        }
        try {
            popAndExecute(fm);
            add(fm, (Fragment) pre, toFragment, containerId);
        } finally {
            if (pre != null) {
                pre.getSupportDelegate().mQuiet = false;
            }
        }
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    public void putNewBundle(Bundle newBundle) {
        mNewBundle = newBundle;
    }

    /** Pops the top page of the FragmentManager this page is in. */
    public void pop() {
        popAndExecute(mFragment.getFragmentManager());
    }

    /** Pops the top page of this page's child FragmentManager. */
    public void popChild() {
        popAndExecute(mFragment.getChildFragmentManager());
    }

    public void hideSoftInput() {
        View view = mFragment.getView();
        if (view == null && mActivity != null) {
            view = mActivity.getWindow().getDecorView();
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Runs the action on the main thread after the work queued now. */
    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Adds the page on top of `from` (hidden, not removed), with a back-stack entry named after its class. */
    static void add(FragmentManager fm, Fragment from, ISupportFragment toFragment, int containerId) {
        String tag = toFragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().add(containerId, (Fragment) toFragment, tag);
        if (from != null) {
            ft.hide(from);
        }
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
        execute(fm);
    }

    static void popAndExecute(FragmentManager fm) {
        if (fm == null) {
            // The page has already left its FragmentManager: there is nothing of it to pop.
            Log.w("Fragmentation", "pop skipped: the fragment is not attached to a FragmentManager");
            return;
        }
        hideTop(fm);
        try {
            fm.popBackStackImmediate();
        } catch (IllegalStateException e) {
            // The manager is running transactions right now: it runs this one next.
            fm.popBackStack();
            return;
        }
        execute(fm);
    }

    private static void setQuiet(List<Fragment> pages, boolean quiet) {
        for (Fragment f : pages) {
            if (f instanceof ISupportFragment) {
                SupportFragmentDelegate d = ((ISupportFragment) f).getSupportDelegate();
                d.dispatchVisible(false);
                d.mQuiet = quiet;
            }
        }
    }

    /** The page about to leave stops being visible before the one under it shows. */
    private static void hideTop(FragmentManager fm) {
        ISupportFragment top = SupportHelper.getTopFragment(fm);
        if (top != null && fm.getBackStackEntryCount() > 0) {
            top.getSupportDelegate().dispatchVisible(false);
        }
    }

    static void execute(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // Called from inside a transaction: the manager runs the queued ones when it is done.
        }
    }
}
