/*
 * Lets the user change the login password: the three inputs are read when the done button is
 * tapped and checked locally, and only then sent as a change-password request built by
 * LeposPackageEncode with both passwords MD5-hashed. onViewCreated finds the views and then wires
 * the top bar and the button. The network call runs on an IO thread and its result is handled on
 * the main thread. Success sends the user to LoginFragment, and any other outcome shows a toast.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.codec.LeposPackageEncode;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.StreamObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.LeposServiceApi;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.account.LoginFragment;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MD5;
import com.ixdevo.android.saobei.util.RegularExpressionUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.editText.CustomEditText;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ModifyPwdFragment extends BaseFragment {

    /**
     * Returns a fragment with an empty argument bundle, since the screen reads no arguments.
     */
    public static ModifyPwdFragment newInstance() {
        Bundle args = new Bundle();
        ModifyPwdFragment fragment = new ModifyPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These view fields stay null until onViewCreated assigns them, so no method that reads them
     * may run before that.
     */
    CustomEditText oldPwdInput;
    CustomEditText newPwdInput;
    CustomEditText confirmPwdInput;

    TopBar topBar;

    CustomTextView doneButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_modify_pwd, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        oldPwdInput = (CustomEditText)view.findViewById(R.id.etOldPwd);
        newPwdInput = (CustomEditText)view.findViewById(R.id.etNewPwd);
        confirmPwdInput = (CustomEditText)view.findViewById(R.id.etConfirmNewPwd);
        topBar = (TopBar) view.findViewById(R.id.topBar);

        doneButton = (CustomTextView) view.findViewById(R.id.tvDone);
        doneButton.setText(R.string.bt_save_and_modify);
        doneButton.setEnabled(true);

        // refreshData sets the top bar title here, before onResume reads it for page statistics.
        refreshData();
        initData();
    }



    @Override
    public void onResume() {
        super.onResume();

        // Reports the page start with the title text set in refreshData; onPause reports the
        // matching end with the same title.
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.START);
    }

    @Override
    public void onPause() {
        super.onPause();

        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.END);
    }

    private void initData(){
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Validates in a fixed order and reports only the first problem. Old, new and confirm must be
     * non-empty after trimming, new must equal confirm, and the new password must pass
     * isRangerPasswordMax20. For example, old "a", new "x1" and confirm "x2" stops at the mismatch
     * check. Every failing branch sets resId, so the toast at the end never receives zero.
     */
    private void loadData(){
        // Because of trimming, input made only of spaces counts as empty, and leading or trailing
        // spaces are never part of the hashed password.
        String oldPwd = oldPwdInput.getText().toString().trim();
        String newPwd = newPwdInput.getText().toString().trim();
        String confirmPwd = confirmPwdInput.getText().toString().trim();
        int resId = 0;
        if(TextUtils.isEmpty(oldPwd)){
            resId = R.string.err_msg_input_old_pwd;
        }
        else if(TextUtils.isEmpty(newPwd)){
            resId = R.string.err_msg_input_new_pwd;
        }
        else if(TextUtils.isEmpty(confirmPwd)){
            resId = R.string.err_msg_input_new_pwd_agin;
        }
        else if(!newPwd.equals(confirmPwd)){
            resId = R.string.err_msg_pwd_confirm_fail;
        }else {
            if(RegularExpressionUtil.isRangerPasswordMax20(newPwd)) {
                // Both passwords are MD5-hashed before being packaged. The subscription is
                // composed with the fragment's lifecycle binding, runs on an IO thread, and
                // delivers on the main thread, so the toasts and navigation in the observer touch
                // the UI from the main thread.
                NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                        .doLeposService(LeposPackageEncode.getBuilder().buildChangePwd(MD5.md5(oldPwd), MD5.md5(newPwd)))
                        .compose(this.getRxFragmentLife().bindToLifecycle())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new StreamObserver<BaseBean>(this.getClass().getSimpleName(), _mActivity, DialogUtil.getProgressDialog(_mActivity, getString(R.string.process_editing))) {
                                    // There are three outcomes. A null body shows a generic
                                    // change-failed message. A succeeded body shows a success
                                    // toast and opens LoginFragment so the user signs in again. A
                                    // failed body shows the server's error text.
                                    public void handleResponse(BaseBean data) {
                                        if(data != null){
                                            if(data.isSucceed()){
                                                showCustomToast(getString(R.string.suc_msg_change_pwd_then_login));
                                                ModifyPwdFragment.this.start(LoginFragment.newInstance());
                                            }
                                            else{
                                                showCustomToast(data.getErrorInfo());
                                            }
                                        }else{
                                            showCustomToast(getString(R.string.error_msg_change_pwd));
                                        }
                                    }

                                    @Override
                                    public void onSuccess(BaseBean o) {
                                        handleResponse(o);
                                    }
                                }
                        );
                // Returns so that the validation toast below is not shown after a request has been
                // started.
                return;
            }
            else {
                resId = R.string.tips_new_pwd;
            }
        }
        showCustomToast(getString(resId));
    }

    /**
     * Despite the name, this only sets the title and makes the left top-bar button pop this
     * fragment; the right button does nothing.
     */
    private void refreshData(){

        topBar.setTextViewTitle(getString(R.string.title_modify_pwd));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }
}
