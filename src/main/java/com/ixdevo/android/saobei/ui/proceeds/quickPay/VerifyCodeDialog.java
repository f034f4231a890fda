/*
 * Full-screen dialog fragment that collects an SMS verification code for a quick payment.
 * newInstance packs the verify id, phone, settlement account and request bean into the arguments,
 * and onCreate unpacks them. onViewCreated wires up the views, shows the payment summary and
 * starts a resend countdown straight away. User actions go to the host through VerifyCodeCallback,
 * which is set separately with setCallback. Each view gets its own countdown timer, and it is
 * cancelled in onDestroyView.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.android.qpayappdo.bean.QpayRequestBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.commonUtil.CommonCountDownTimer;
import com.ixdevo.android.saobei.widget.customView.CommonDelEditText;
import com.ixdevo.android.saobei.widget.dialog.BaseDialogFragment;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

/**
 * 展示验证码输入对话框
 */

public class VerifyCodeDialog extends BaseDialogFragment {
    /**
     * Passed back unchanged in both onResend and onConfirm, so the host can match the code to its
     * request.
     */
    private String verifyId;
    private String phoneNum;
    private QpayRequestBean requestBean;
    /**
     * Created in onViewCreated and cancelled in onDestroyView. It is null until the view exists.
     */
    private CommonCountDownTimer countDownTimer;
    private VerifyCodeCallback callback;
    private String settlementAccount;

    public interface VerifyCodeCallback {
        /**
         * This dialog always sends type "1" when asking for a resend.
         */
        void onResend(String type, String verifyId);
        void onConfirm(String verifyId, String verifyCode);
        void onCancel();
    }

    /**
     * newInstance constructor for creating fragment with arguments
     */
    public static VerifyCodeDialog newInstance(String verifyId, String boundPhoneNum, QpayRequestBean requestBean, String settlementAccount) {
        // requestBean must be Serializable for putSerializable, and it must not be null, because
        // onViewCreated reads from it. These keys must match the ones read in onCreate.
        Bundle args = new Bundle();

        args.putString("VERIFY_ID", verifyId);
        args.putString("PHONE_NUM", boundPhoneNum);
        args.putString("SETTLEMENT_ACCOUNT", settlementAccount);
        args.putSerializable("QPAY_REQUEST", requestBean);

        VerifyCodeDialog fragment = new VerifyCodeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Optional. Every click handler checks for null before calling it.
     */
    public void setCallback(VerifyCodeCallback callback) {
        this.callback = callback;
    }

    /**
     * 取消定时器
     */
    private void  cancelCountDown() {
        // The guard covers the case where no view was ever created, so no timer exists.
        if (countDownTimer != null ) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Sizes the window to the full display. Any failure, such as a missing activity or
            // window, is logged and the default size is kept.
            Display screenWidth = getActivity().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // 设置对话框的宽高为屏幕的宽高
            Point screenPoint = new Point();
            screenWidth.getSize(screenPoint);
            layoutParams.width = screenPoint.x;
            layoutParams.height = screenPoint.y;
            getDialog().getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            MyLog.info(e);
        }

        // Guarded on its own so that a failure in the sizing step does not also skip the
        // animation.
        try {
            if (getDialog().getWindow() != null) {
                //设置窗体切出切入的动画
                getDialog().getWindow().setWindowAnimations(R.style.AlphaDialogAnimation);
            }
        } catch (Exception e) {
            MyLog.info(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when called before the dialog is created, which is why it is
        // set in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.commonFullWindowsDialog);

        if (getArguments() != null) {
            verifyId = getArguments().getString("VERIFY_ID");
            phoneNum = getArguments().getString("PHONE_NUM");
            requestBean = (QpayRequestBean) getArguments().getSerializable("QPAY_REQUEST");
            settlementAccount = getArguments().getString("SETTLEMENT_ACCOUNT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_qpay_verify_code, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //取消定时器
        cancelCountDown();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The run callback is left null here. It is attached further down, before the first start.
        countDownTimer = new CommonCountDownTimer(CommonCountDownTimer.COMMON_MAX, CommonCountDownTimer.COMMON_INTERVAL, null);

        CustomTextView tvDone = view.findViewById(R.id.tvDone);
        CommonDelEditText etVerifyCode = view.findViewById(R.id.etVerifyCode);
        TextView tvTimeCount = view.findViewById(R.id.tvTimeCount);
        TextView tvTips = view.findViewById(R.id.tvTips);
        ImageView ivCancel = view.findViewById(R.id.ivCancel);
        ImageView ivDel = view.findViewById(R.id.ivDel);

        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text.
                ivDel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etVerifyCode.setText("");
            }
        });

        // Fills the tip with the last four digits of the card's phone, the amount converted from
        // fen to yuan, and the settlement account.
        tvTips.setText(getString(R.string.tips_qpay_verify_code_check, StringUtil.mobileLast4(requestBean.getBankCardPhoneNo()),
                StringUtil.formatAmountFen2Yuan(requestBean.getAmount()), settlementAccount));

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells the host first, then dismisses, so the host sees the cancel before the
                // dialog goes.
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
            }
        });

        tvTimeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the countdown, which disables this label again through the status 1
                // ticks, then asks the host for a new code.
                countDownTimer.start();
                if (callback != null) {
                  callback.onResend("1", verifyId);
                }
            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is trimmed, and an empty code only shows a toast. The dialog is not
                // dismissed here, so closing it after a confirm is left to the host.
                String verifyCode = etVerifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    DialogUtil.showCenterToast(getActivity(), getString(R.string.error_msg_verify_code_null));
                    return;
                }

                if (callback != null) {
                    callback.onConfirm(verifyId, verifyCode);
                }
            }
        });

        countDownTimer.setTimeRunCallBack(new CommonCountDownTimer.OnTimeRunCallBack() {
            @Override
            public void onTimeRun(int status, long millisUntilFinished) {
                // Status 1 is a tick: the label is disabled and the seconds left are worked out by
                // integer division, so 59500 ms gives 59. Status 0 enables the label again for a
                // resend.
                if (status == 1) {
                    tvTimeCount.setEnabled(false);
                    tvTimeCount.setText(String.format("", String.valueOf(millisUntilFinished / 1000)));
                } else if (status == 0) {
                    tvTimeCount.setEnabled(true);
                    tvTimeCount.setText(R.string.bt_resend_verify_code);
                }
            }
        });

        // Started at once, so a resend is blocked until the first countdown ends.
        countDownTimer.start();
    }
}
