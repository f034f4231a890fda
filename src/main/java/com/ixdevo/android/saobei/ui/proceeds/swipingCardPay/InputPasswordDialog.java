/*
 * Shows a full-window dialog where the user enters a six-character password on a custom keyboard,
 * with one dot made visible per character typed. Key presses pass from the keyboard listener to
 * handleKeyInput, which edits the password buffer, shows or hides dots and enables the done button
 * only at six characters. Done reports -1 with the password encrypted by PayPackageEncode, and a
 * confirmed cancel reports 0 with null, both through PasswordCallback before dismissing.
 * setCallback must be called before the user finishes, or the result is dropped. The amount
 * argument is shown in the tips line together with the bank name and card tail from the global
 * quick-pay config.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay;

import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.android.qpayappdo.codec.PayPackageEncode;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.util.BankUtils;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.widget.customView.CustomPasswordKeyboard;
import com.ixdevo.android.saobei.widget.dialog.BaseDialogFragment;

import java.util.ArrayList;

public class InputPasswordDialog extends BaseDialogFragment {
    private CustomPasswordKeyboard keyboard;
    private ImageView cancelButton;
    private TextView tipsText;
    private ArrayList<ImageView> pwdDots;
    private TextView doneButton;

    /**
     * Null until the first key arrives; while in use its length runs from 0 to 6 and matches the
     * number of visible dots.
     */
    private StringBuffer password;
    private PasswordCallback callback;

    /**
     * The amount is kept as a string in the arguments and later passed to formatAmountFen2Yuan for
     * display.
     */
    public static InputPasswordDialog newInstance(String amount) {
        Bundle bundle = new Bundle();
        bundle.putString("AMOUNT", amount);
        InputPasswordDialog dialog = new InputPasswordDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * result is -1 with the encrypted password on done, or 0 with null when the user confirms
     * cancelling.
     */
    interface PasswordCallback {
        void onResult(int result, String pwd);
    }

    /**
     * For example, with "123" entered the delete key hides dot 2 and leaves "12", then disables
     * done. Any other code is cast to a char and appended.
     */
    private void handleKeyInput(int primaryCode) {
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (password == null) {
                return;
            }
            // Nothing to remove from an empty buffer, so no dot is touched and done keeps its
            // state.
            if (TextUtils.isEmpty(password.toString())) {
                password = new StringBuffer();
                return;
            }
            pwdDots.get(password.length() - 1).setVisibility(View.INVISIBLE);
            password.deleteCharAt(password.length() - 1);
            if (doneButton.isEnabled()) {
                doneButton.setEnabled(false);
            }
            return;
        }
        if (password == null) {
            password = new StringBuffer();
        }
        // A seventh key is ignored, which keeps the dot index within 0..5 of pwdDots.
        if (password.length() < 6) {
            password.append(Character.toString((char) primaryCode));
            pwdDots.get(password.length() - 1).setVisibility(View.VISIBLE);
        }
        // Done turns on only at exactly six characters, and any delete turns it off again.
        if (password.length() == 6 && !doneButton.isEnabled()) {
            doneButton.setEnabled(true);
        }
    }

    private void setTipsText(String text) {
        tipsText.setText(text);
    }

    private void bindListeners() {
        keyboard.setOnKeyClickListener(new CustomPasswordKeyboard.OnKeyClickListener() {
            @Override
            public void onKeyClick(int primaryCode) {
                handleKeyInput(primaryCode);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the last listener passed is non-null; the first button closes the prompt
                // and keeps this dialog open.
                DialogUtil.showTwoBtnMsgDialog(getContext(), null, getString(R.string.tips_cancel_current_trade), getString(R.string.bt_go_on_trade), getString(R.string.bt_cancel_trade)
                        , null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.onResult(0, null);
                                }
                                dismiss();
                            }
                        });
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The plain password never reaches the callback; only the output of
                    // encryptPassword does.
                    callback.onResult(-1, PayPackageEncode.getBuilder().encryptPassword(password.toString()));
                }
                dismiss();
            }
        });
    }

    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() or its window may be null; the failure is logged and the dialog appears
        // without the custom animation.
        try {
            //noinspection ConstantConditions
            getDialog().getWindow().setWindowAnimations(R.style.AlphaDialogAnimation);
        } catch (Exception e) {
            MyLog.info(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.commonFullWindowsDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        keyboard = (CustomPasswordKeyboard) view.findViewById(R.id.pwdKeyboard);
        cancelButton = (ImageView) view.findViewById(R.id.ivCancel);
        tipsText = (TextView) view.findViewById(R.id.tvTips);
        // Add order matters, because handleKeyInput uses the dot at index i for character i of the
        // password.
        pwdDots = new ArrayList<>();
        pwdDots.add((ImageView) view.findViewById(R.id.ivPwd1));
        pwdDots.add((ImageView) view.findViewById(R.id.ivPwd2));
        pwdDots.add((ImageView) view.findViewById(R.id.ivPwd3));
        pwdDots.add((ImageView) view.findViewById(R.id.ivPwd4));
        pwdDots.add((ImageView) view.findViewById(R.id.ivPwd5));
        pwdDots.add((ImageView) view.findViewById(R.id.ivPwd6));
        doneButton = (TextView) view.findViewById(R.id.tvDone);
        // Must run after the findViewById calls, because the listeners use these fields.
        bindListeners();

        // With no arguments the tips view keeps whatever text the layout gives it.
        if (getArguments() != null) {
            setTipsText(getString(R.string.hint_pay_amount_to_account
                    , StringUtil.formatAmountFen2Yuan(getArguments().getString("AMOUNT"))
                    , StringUtil.checkEmpty(BankUtils.getBankNameAndCardidLast4Char(GlobalDataHolder.getInstance().getQpayConfig().getBank_name(),
                    GlobalDataHolder.getInstance().getQpayConfig().getBank_account()), "")
            ));
        }
    }

}
