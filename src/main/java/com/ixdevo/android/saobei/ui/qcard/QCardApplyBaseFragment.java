/*
 * Shared base for the card application steps. It asks for confirmation before leaving a step, and
 * it picks the next step from the status and process codes in a base-info bean. Subclasses call
 * routeByStatus once they have fresh base info. confirmExitApply is the common exit path: this
 * class uses it for the system back key, and subclasses can reuse it for toolbar navigation.
 */
package com.ixdevo.android.saobei.ui.qcard;

import android.content.DialogInterface;

import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.util.DialogUtil;

public class QCardApplyBaseFragment extends BaseFragment {
    /**
     * Shows a two-button dialog with no title. The first button leaves the flow by starting
     * MainPageFragment.newInstance(1) with mode 2. The second button only dismisses the dialog, so
     * the user stays on the current step.
     */
    protected void confirmExitApply() {
        DialogUtil.showTwoBtnMsgDialog(_mActivity, null, getString(R.string.tips_qcard_exit_apply), getString(R.string.bt_really_exit), getString(R.string.bt_keep_apply), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                start(MainPageFragment.newInstance(1), 2);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Only status "4" continues the flow. Any other status goes back to
     * MainPageFragment.newInstance(1) with mode 2. Both getStatus() and getProcess() must be
     * non-null: equals and a switch on a null String throw NullPointerException.
     */
    protected void routeByStatus(QCardBaseInfoBean baseInfo) {
        if (baseInfo.getStatus().equals("4")) {
            // the process code selects the page to continue with
            QCardApplyBaseFragment fragment;
            int process = -1;
            // Maps process codes "1" to "6" onto 0 to 5. For example, "3" becomes 2 and opens
            // QCardVerifyCheckFragment. Any other code leaves process at -1.
            switch (baseInfo.getProcess()) {
                case "1":
                    process = 0;
                    break;
                case "2":
                    process = 1;
                    break;
                case "3":
                    process = 2;
                    break;
                case "4":
                    process = 3;
                    break;
                case "5":
                    process = 4;
                    break;
                case "6":
                    process = 5;
                    break;
            }

            // The default branch returns without navigating. That covers unknown process codes and
            // also keeps fragment definitely assigned before start(fragment).
            switch (process) {
                case 0:
                    fragment = QCardIdCardUploadFragment.newInstance();
                    break;
                case 1:
                    fragment = QCardMailBillFragment.newInstance();
                    break;
                case 2:
                    fragment = QCardVerifyCheckFragment.newInstance();
                    break;
                case 3:
                    fragment = QCardMerchantInfoFragment.newInstance();
                    break;
                case 4:
                    fragment = QCardApplySettlementCardFragment.newInstance(
                            QCardApplySettlementCardFragment.BLACK_TARGET.qcardApply);
                    break;
                case 5:
                    // The Huaxing step gets an empty first argument plus the Huaxing value taken
                    // from the bean.
                    fragment = HuaxingAuthWebFragment.newInstance("", baseInfo.getHuaxing());
                    break;
                default:
                    return;


            }

            start(fragment);

        } else {
            start(MainPageFragment.newInstance(1), 2);
        }
    }

    /**
     * Returning true consumes the back press, so the page is not popped. The user leaves only
     * through the confirmation dialog.
     */
    @Override
    public boolean onBackPressedSupport() {
        this.confirmExitApply();
        return true;
    }
}
