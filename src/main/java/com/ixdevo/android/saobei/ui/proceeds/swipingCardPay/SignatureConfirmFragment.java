/*
 * Confirmation step after signing: shows the captured signature and the trade amount, then either
 * stores the signature through a SignaturePresenter, returns to the signing page, or cancels the
 * trade. Done asks the presenter to save the bitmap under the order id; when loadData is then
 * called, a sticky SignatureEvent(-1, null) is posted and the activity finishes. Clear and an
 * absent bitmap both go back through initData, which returns result 0 to the signing page. The
 * back arrow and the system back key open the same cancel dialog, whose confirm posts
 * SignatureEvent(0, null).
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.ImageSaveContract;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.SignaturePresenter;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.SignatureEvent;
import com.ixdevo.android.saobei.widget.customView.TopBar;

public class SignatureConfirmFragment extends BaseFragment implements ImageSaveContract.View2 {

    private TopBar topBar;
    private TextView doneButton;
    private TextView clearButton;

    /**
     * Set directly by newInstance, never from the argument bundle. It is recycled in
     * onDestroyView.
     */
    private Bitmap signatureBitmap;
    private String amount;
    private String orderId;

    private ImageSaveContract.Presenter presenter;

    /**
     * Amount and order id go into the arguments; the bitmap is only stored on the instance.
     */
    public static SignatureConfirmFragment newInstance(Bitmap signatureBitmap, String amount, String orderId) {

        Bundle args = new Bundle();
        args.putString("AMOUNT", amount);
        args.putString("ORDER_ID", orderId);

        SignatureConfirmFragment fragment = new SignatureConfirmFragment();
        fragment.signatureBitmap = signatureBitmap;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.presenter = new SignaturePresenter(this);
        return inflater.inflate(R.layout.fragment_page_swiping_card_signature_confirm, container, false);
    }

    private void initViews(View view) {
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_trade_signature_confirm));

        ImageView signatureImageView = (ImageView) view.findViewById(R.id.ivSignature);
        doneButton = (TextView) view.findViewById(R.id.tvDone);
        clearButton = (TextView) view.findViewById(R.id.tvClear);

        // Arguments are read when the view is built. Without them, amount and orderId stay null.
        if (getArguments() != null) {
            amount = getArguments().getString("AMOUNT");
            orderId = getArguments().getString("ORDER_ID");
        }

        if (signatureBitmap != null) {
            signatureImageView.setImageBitmap(signatureBitmap);
        }
        ((TextView) view.findViewById(R.id.tvAmount)).setText(StringUtil.formatAmountFen2Yuan(amount));

        // Despite its name, refreshData only attaches the click handlers; nothing is loaded.
        refreshData();
    }

    private void refreshData() {

        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The back arrow does not pop directly; it asks whether to cancel the trade.
                releaseResources();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signature is held in memory only; after the page is restored it is gone, so
                // the user signs again.
                if (signatureBitmap == null) {
                    DialogUtil.showCenterToast(_mActivity, getString(R.string.err_msg_signature_null));
                    initData();
                    return;
                }
                // The order id goes with the bitmap so the presenter can store the signature for
                // that order.
                presenter.saveImage(_mActivity, orderId, signatureBitmap);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear does not wipe anything here; it returns to the signing page, which clears
                // its pad when it gets result 0.
                initData();
            }
        });
    }

    private void releaseResources() {
        // The dialog is posted to the UI thread, so it can be shown whichever thread calls this.
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showTwoBtnMsgDialog(
                        _mActivity,
                        null,
                        getString(R.string.bt_cancel_trade),
                        getString(R.string.bt_cancel_trade),
                        getString(R.string.bt_go_on_trade),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel posts a sticky SignatureEvent with code 0, distinct from
                                // the -1 posted in loadData, then closes the whole activity.
                                EventBusUtil.postSticky(new SignatureEvent(0, null));
                                _mActivity.finish();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Continuing the trade only closes the dialog and leaves the page
                                // as it was.
                                dialog.dismiss();
                            }
                        }
                );
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    public void initView() {
        // The isRecycled check keeps a second recycle from touching an already freed bitmap.
        if (signatureBitmap != null && !signatureBitmap.isRecycled()) {
            signatureBitmap.recycle();
        }
    }

    public void initData() {
        // Result code 0 matches what SignatureFragment.onFragmentResult checks for request 100, so
        // returning here clears the pad for a new signature.
        setFragmentResult(0, null);
        pop();
    }

    @Override
    public void loadData() {
        // Posts a sticky SignatureEvent with code -1, then ends the activity.
        EventBusUtil.postSticky(new SignatureEvent(-1, null));
        _mActivity.finish();
    }

    @Override
    public boolean onBackPressedSupport() {
        releaseResources();
        // Returning true consumes the back key, so the page only leaves through the dialog.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        presenter.releaseResources();
        // The presenter is released before the bitmap is recycled.
        initView();
    }
}
