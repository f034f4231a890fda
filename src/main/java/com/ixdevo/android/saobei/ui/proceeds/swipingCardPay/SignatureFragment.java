/*
 * Signature pad for a card trade: the customer draws on an AutographView, and on Done its drawing
 * cache is copied into a bitmap and sent to SignatureConfirmFragment with request code 100. A
 * signature with a coordinate length of 30 or less is rejected and the pad cleared. The drawing
 * cache is switched on in onStart and off in onStop, and it is cycled off and on whenever the pad
 * is reset, so a fresh capture follows the current drawing. A result of 0 from the confirm page
 * resets the pad. Cancelling through the back arrow or back key posts SignatureEvent(0, null) and
 * finishes the activity.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ixdevo.android.qpayappdo.http.Host;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.ImageSaveContract;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.SignatureEvent;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.signature.AutographView;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

public class SignatureFragment extends BaseFragment implements ImageSaveContract.View2 {

    private TopBar topBar;
    private AutographView autographView;
    TextView signatureZoneText;
    TextView doneButton;
    TextView clearButton;
    CustomTextView agreementText;

    private String amount;
    private String orderId;

    /**
     * Given to the AutographView so the pad can report touches back to this page.
     */
    private Handler touchHandler;

    /**
     * Arguments are read in onCreate, which runs before the view is built, so initViews can
     * already show the amount.
     */
    public static SignatureFragment newInstance(String amount, String orderId) {

        Bundle args = new Bundle();
        args.putString("AMOUNT", amount);
        args.putString("ORDER_ID", orderId);

        SignatureFragment fragment = new SignatureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_swiping_card_signature, container, false);
    }

    private void initViews(View view) {
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_trade_signature));
        doneButton = (TextView) view.findViewById(R.id.tvDone);
        clearButton = (TextView) view.findViewById(R.id.tvClear);
        autographView = (AutographView) view.findViewById(R.id.autographView);
        signatureZoneText = (TextView) view.findViewById(R.id.tvSignatureZone);
        agreementText = (CustomTextView) view.findViewById(R.id.tvAgreement);

        // Built on the main thread with no explicit looper, so messages run on the UI thread. Any
        // message hides the signing-zone hint and clears the pad's default bitmap, whatever its
        // content.
        touchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                signatureZoneText.setVisibility(View.GONE);
                autographView.setDefaultBitmap(null);
            }
        };
        autographView.setTouchMsgHandler(touchHandler);

        // Sizing the pad has to wait for the first layout pass, when its width and height are
        // known.
        setupSignatureLayoutListener();

        ((TextView) view.findViewById(R.id.tvAmount)).setText(StringUtil.formatAmountFen2Yuan(amount));

        // Despite its name, releaseResources only attaches the click handlers.
        releaseResources();
    }

    private void refreshData() {
        DialogUtil.showTwoBtnMsgDialog(
                _mActivity,
                null,
                getString(R.string.bt_cancel_trade),
                getString(R.string.bt_cancel_trade),
                getString(R.string.bt_go_on_trade),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the cancel posts a sticky SignatureEvent with code 0 and
                        // closes the activity.
                        EventBusUtil.postSticky(new SignatureEvent(0, null));
                        _mActivity.finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    // Choosing to continue runs no code here.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );
    }

    private void releaseResources() {
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                refreshData();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done starts the capture and validation in loadData.
                loadData();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear resets the pad and its drawing cache, not only the strokes.
                initData();
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the signature agreement page in a web view titled with the agreement
                // string.
                openWebView(Host.H5_SINATURE_AGREEMENT, getString(R.string.cb_leshua_pay_agreement));
            }
        });
    }

    private void setupSignatureLayoutListener() {
        // Before layout the view's width and height are still 0, so the pad is set up from the
        // first global layout callback instead.
        autographView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = autographView.getHeight();
                int width = autographView.getWidth();

                MyLog.info("SignatureFragment", "height=" + height + "width=" + width);
                // The pad is initialised with its measured size and then cleared.
                autographView.init(width, height);
                autographView.clear();
                // The listener removes itself, so the setup runs once even though layouts repeat.
                autographView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void enableDrawingCache() {
        autographView.setDrawingCacheEnabled(true);
        // Low quality is set for the drawing cache, which loadData later reads as the signature
        // image.
        autographView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        // 告诉系统为这个view在离屏缓存中创建一个图层
        autographView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            amount = getArguments().getString("AMOUNT");
            orderId = getArguments().getString("ORDER_ID");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        enableDrawingCache();
    }

    /**
     * Disabling the drawing cache drops the cached bitmap, and the layer returns to software.
     * initData and loadData call this before re-enabling, which forces a rebuilt cache.
     */
    public void initView() {
        autographView.setDrawingCacheEnabled(false);
        autographView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void initData() {
        autographView.clear();
        signatureZoneText.setVisibility(View.VISIBLE);
        // Cycling the cache off and on after clear keeps an old captured image from outliving the
        // cleared strokes.
        initView();
        enableDrawingCache();
    }

    @Override
    public void loadData() {
        // Null here means the view produced no cached image, so the cache is reset and the user
        // tries again.
        Bitmap bitmap = autographView.getDrawingCache();
        if (bitmap == null) {
            DialogUtil.showCenterToast(_mActivity, getString(R.string.err_msg_signature_null));

            initView();
            enableDrawingCache();
            return;
        }

        Matrix m = new Matrix();

        // Done is disabled for 1300 ms so quick repeated taps cannot open the confirm page twice.
        // The timer re-enables it even when a check below returns early.
        doneButton.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                doneButton.setEnabled(true);
            }
        }, 1300);

        Bitmap resizeBmp;
        try {
            // The matrix is new and untouched (identity), so the full cache is turned into a
            // bitmap of the same size without scaling or rotation.
            resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

        } catch (Throwable t) {
            DialogUtil.showCenterToast(_mActivity, getString(R.string.bt_sign_again));
            System.gc();
            return;
        }

        // Too short a stroke record is rejected: a coordinate length of 30 fails, 31 passes.
        // Confirming the dialog clears the pad.
        if (autographView.getCoordinateLength() <= 30) {
            DialogUtil.showOneBtnMsgDialog(_mActivity, null, "签名过于简单，请您重签！", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    initData();
                }
            });
            return;
        }

        // Request code 100 is matched in onFragmentResult when the confirm page comes back.
        startForResult(SignatureConfirmFragment.newInstance(resizeBmp, amount, orderId), 100);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Only result 0 from the confirm page clears the pad; any other result leaves the
        // signature in place.
        if (requestCode == 100 && resultCode == 0) {
            initData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Turns off the drawing cache and hardware layer while the page is not visible; onStart
        // turns them back on.
        initView();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back key and shows the cancel dialog instead.
        refreshData();
        return true;
    }
}
