/*
 * Shows the outcome message of a card binding and, once the user confirms, sends the app to the
 * page chosen by the static targetPage. AddBankCardFragment.newInstance writes that field, and it
 * is read only when the dialog button is pressed, so the last written value decides. The card list
 * and the two web pages open directly. The quick-pay and proceeds targets first clear the
 * application's cached bound cards, reload them through QuickPayServiceImpl behind a progress
 * dialog, and navigate from the reload callback.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay;

import android.content.Context;
import android.content.DialogInterface;

import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.QpayApi;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.QuickPayServiceImpl;
import com.ixdevo.android.saobei.ui.webView.CommonWebViewFragment;
import com.ixdevo.android.saobei.ui.webView.EWebViewBackTarget;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.location.LocationUtil;

import java.util.ArrayList;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;

public class BindingCardResult {

    /**
     * Sets where the flow returns after binding; BANK_CARD_LIST is also the default.
     */
    public enum BLACK_TARGET {
        BANK_CARD_LIST, QPAY, PROCEEDS, NEWCOMER_MISSION, PERFECT_BILL
    }
    public static BLACK_TARGET targetPage = BLACK_TARGET.BANK_CARD_LIST;

    public void showBindResultDialog(final ISupportFragment target, final Context _mActivity, String msg) {
        DialogUtil.showOneBtnMsgDialog(_mActivity, null, msg, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Navigation is deferred through the support delegate's post rather than run
                // inside the dialog click callback itself.
                target.getSupportDelegate().post(new Runnable() {
                    @Override
                    public void run() {
                        if (targetPage == BLACK_TARGET.BANK_CARD_LIST) {
                            // An existing card list in the fragment manager is reused, otherwise a
                            // new one is created. Both are started with launch mode 2, the
                            // Fragmentation library's single-task mode, which brings an existing
                            // instance forward.
                            if (SupportHelper.findFragment(target.getSupportDelegate().getActivity().getSupportFragmentManager(), BankCardListFragment.class) != null) {
                                target.getSupportDelegate().start(SupportHelper.findFragment(target.getSupportDelegate().getActivity().getSupportFragmentManager(), BankCardListFragment.class), 2);
                            } else {
                                target.getSupportDelegate().start(BankCardListFragment.newInstance(), 2);
                            }
                        } else if (targetPage == BLACK_TARGET.NEWCOMER_MISSION) {
                            target.getSupportDelegate().start(CommonWebViewFragment.newInstance(H5HostEncode.buildNewcomerMission(), _mActivity.getString(R.string.title_newcomer_mission), EWebViewBackTarget.normal, true), 2);
                        } else if (targetPage == BLACK_TARGET.PERFECT_BILL) {
                            // The perfect bill page URL is built from the current province, city,
                            // longitude and latitude held by LocationUtil.
                            target.getSupportDelegate().start(CommonWebViewFragment.newInstance(H5HostEncode.buildPrefectBill(LocationUtil.getInstance().getProvince(), LocationUtil.getInstance().getCity(), LocationUtil.getInstance().getLongitude(), LocationUtil.getInstance().getLatitude()), _mActivity.getString(R.string.title_perfect_bill), EWebViewBackTarget.normal, true), 2);
                        } else {
                            // QPAY and PROCEEDS reload the bound cards before going back
                            DialogUtil.showProgressDialog(target.getSupportDelegate().getActivity(), "", "正在刷新卡列表...");
                            // Clearing the cache first means no stale card list stays in the
                            // application while the reload runs.
                            BaseApplication.getInstance().setBoundQpayBankCards((ArrayList) null);
                            (new QuickPayServiceImpl()).loadBoundBankCards(new QpayApi.BoundCardResultCallback() {
                                @Override
                                public void onBoundCardResult(int result, ReqBoundQpayBankCardBean.RespBoundQpayBankCardBean respBoundQpayBankCardBean) {
                                    // The progress dialog is closed and navigation runs whatever
                                    // result the reload reports. targetPage is read again here,
                                    // after the asynchronous load.
                                    DialogUtil.closeCommonProgressBar();
                                    if (targetPage == BLACK_TARGET.QPAY) {
                                        // Example: with targetPage QPAY and no QuickPayFragment in
                                        // the stack, a new one is created with a null argument; if
                                        // one exists, it is started again instead.
                                        if (SupportHelper.findFragment(target.getSupportDelegate().getActivity().getSupportFragmentManager(), QuickPayFragment.class) == null) {
                                            target.getSupportDelegate().start(QuickPayFragment.newInstance((String)null), 2);
                                        } else {
                                            target.getSupportDelegate().start(SupportHelper.findFragment(target.getSupportDelegate().getActivity().getSupportFragmentManager(), QuickPayFragment.class), 2);
                                        }
                                    } else if (targetPage == BLACK_TARGET.PROCEEDS) {
                                        if (SupportHelper.findFragment(target.getSupportDelegate().getActivity().getSupportFragmentManager(), MainPageFragment.class) == null) {
                                            target.getSupportDelegate().start(MainPageFragment.newInstance(0), 2);
                                        } else {
                                            target.getSupportDelegate().start(SupportHelper.findFragment(target.getSupportDelegate().getActivity().getSupportFragmentManager(), MainPageFragment.class), 2);
                                        }
                                    }

                                }
                            });
                        }

                    }
                });
            }
        });
    }
}
