package com.ixdevo.android.saobei.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.common.PhotoPickDialog;
import com.ixdevo.android.saobei.ui.common.PicUploadType;
import com.ixdevo.android.saobei.ui.webView.CommonWebViewFragment;
import com.ixdevo.android.saobei.ui.webView.EWebViewBackTarget;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.FontHelper;
import com.ixdevo.android.saobei.util.eventBus.StartBroEvent;
import com.tencent.stat.StatService;
import com.trello.rxlifecycle2.components.support.RxFragment;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;

/**
 * The app's page: an rxlifecycle fragment (requests bound to it end with it) that Fragmentation's
 * delegate stacks, shows and hides, and tells when it becomes visible or invisible. It is also the
 * view of its presenter (toasts, progress, results).
 */
public class BaseFragment extends RxFragment implements ISupportFragment, BaseView {

    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);

    protected FragmentActivity _mActivity;

    private ProgressDialog progressDialog;

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDelegate.onAttach(activity);
        _mActivity = mDelegate.getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mDelegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        closeProcess();
        mDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mDelegate.setFragmentResult(resultCode, bundle);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onNewBundle(Bundle args) {
    }

    @Override
    public void putNewBundle(Bundle newBundle) {
        mDelegate.putNewBundle(newBundle);
    }

    /**
     * @return true when this page handled the back press itself
     */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mDelegate.loadRootFragment(containerId, toFragment);
    }

    public void start(ISupportFragment toFragment) {
        mDelegate.start(toFragment);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        mDelegate.start(toFragment, launchMode);
    }

    /**
     * Starts the event's page from the top-most page that holds this one (a tab of a ViewPager
     * cannot stack pages itself), or from this page when it has no parent.
     */
    public void start(StartBroEvent event) {
        hostDelegate().start(event.targetFragment);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        mDelegate.startForResult(toFragment, requestCode);
    }

    public void startWithPop(ISupportFragment toFragment) {
        mDelegate.startWithPop(toFragment);
    }

    public void pop() {
        mDelegate.pop();
    }

    public void popChild() {
        mDelegate.popChild();
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getFragmentManager(), fragmentClass);
    }

    public void hideSoftInput() {
        mDelegate.hideSoftInput();
    }

    private SupportFragmentDelegate hostDelegate() {
        ISupportFragment host = this;
        for (Fragment f = getParentFragment(); f != null; f = f.getParentFragment()) {
            if (f instanceof ISupportFragment) {
                host = (ISupportFragment) f;
            }
        }
        return host.getSupportDelegate();
    }

    @Override
    public RxFragment getRxFragmentLife() {
        return this;
    }

    @Override
    public void showCustomToast(String msg) {
        DialogUtil.showCenterToast(_mActivity, msg);
    }

    @Override
    public void showProcess() {
        showProcess(null);
    }

    /**
     * Shows this page's progress dialog (one at a time) until closeProcess.
     */
    @Override
    public void showProcess(String msg) {
        closeProcess();
        if (_mActivity == null || _mActivity.isFinishing()) {
            return;
        }
        progressDialog = DialogUtil.getProgressDialog(_mActivity, msg);
        progressDialog.show();
    }

    @Override
    public void closeProcess() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onPresenterResult(int requestCode, int resultCode, Bundle data) {
    }

    public void openWebView(String url, String title) {
        openWebView(url, title, EWebViewBackTarget.normal, true);
    }

    public void openWebView(String url, String title, EWebViewBackTarget backTarget, boolean isUrl) {
        start(CommonWebViewFragment.newInstance(url, title, backTarget, isUrl));
    }

    /**
     * openWebView for a tab of a ViewPager: the page is started by the page that holds the tab.
     */
    public void openWebViewByChil(String url, String title) {
        hostDelegate().start(CommonWebViewFragment.newInstance(url, title, EWebViewBackTarget.normal, true));
    }

    /**
     * Lets the user take or pick a photo; the result goes to the callback under requestCode.
     */
    public void startUploadPicDialog(int requestCode, PicUploadType type, PhotoPickDialog.PhotoPickCallback callback) {
        PhotoPickDialog dialog = PhotoPickDialog.newInstance(requestCode, type);
        dialog.setCallback(callback);
        dialog.showDialog(getChildFragmentManager(), PhotoPickDialog.class.getSimpleName());
    }

    /**
     * Page statistics: START when the page comes to the front, END when it leaves.
     */
    public void pagerStatistics(Context context, String pageName, BaseConst.TRACK_TYPE type) {
        if (type == BaseConst.TRACK_TYPE.START) {
            StatService.trackBeginPage(context, pageName);
        } else {
            StatService.trackEndPage(context, pageName);
        }
    }

    /**
     * The pages' collapsing title bar: black title on white.
     */
    public void initDefaultToolbar(CollapsingToolbarLayout toolbarLayout, String title) {
        toolbarLayout.setTitle(title);
        toolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.black));
        toolbarLayout.setExpandedTitleTypeface(FontHelper.getNotoSansMedium(_mActivity));
        toolbarLayout.setContentScrimColor(getResources().getColor(R.color.white));
        toolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.black));
        toolbarLayout.setCollapsedTitleTypeface(FontHelper.getNotoSansMedium(_mActivity));
        toolbarLayout.setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(_mActivity, cls));
    }

    /**
     * Starts the activity for a result that comes back to this page's onActivityResult.
     */
    public void startActivity(Class<?> cls, int requestCode, Bundle extras) {
        Intent intent = new Intent(_mActivity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }
}
