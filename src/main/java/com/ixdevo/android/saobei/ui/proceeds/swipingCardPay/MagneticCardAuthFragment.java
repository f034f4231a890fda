/*
 * Collects the account holder name, ID number and mobile number for a magnetic-stripe bank card,
 * and in auth type 5 also two photos, then sends them through CardAuthContract.Presenter.
 * onCreateView creates the presenter, and onViewCreated calls initView(View), which reads the
 * arguments, picks the mode and binds the listeners in refreshData. A photo tap opens a pick
 * dialog and passes the bitmap to presenter.uploadPhoto. The contract callbacks showIdCardResult
 * and showBankCardResult store the photo paths, and those paths survive recreation through the
 * saved instance state. initData and loadData switch between the two modes at runtime.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.common.PhotoPickDialog;
import com.ixdevo.android.saobei.ui.common.PicUploadType;
import com.ixdevo.android.saobei.ui.merchantLevelUp.AuthPicKeyValue;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.CardAuthContract;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.CardAuthPresenterImpl;
import com.ixdevo.android.saobei.util.IDCardUtil;
import com.ixdevo.android.saobei.util.RegularExpressionUtil;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

/**
 * Magnetic card auth fragment
 * 磁条卡认证界面
 */
public class MagneticCardAuthFragment extends BaseFragment implements CardAuthContract.View2 {
    private TopBar topBar;
    private CommonSelectInputView idCardView;
    private CommonSelectInputView bankCardHolderView;
    private CommonSelectInputView bankCardNoView;
    private CommonSelectInputView mobileView;
    private SimpleDraweeView idCardHandImage;
    private SimpleDraweeView bankFrontImage;
    private CustomTextView doneButton;
    private LinearLayout uploadPicLayout;

    private CardAuthContract.Presenter presenter;

    /**
     * Photo paths set only by the show*Result callbacks or by state restore. An empty string means
     * no upload yet, which checkPicsUploaded rejects.
     */
    private String idCardPicPath = "";
    private String bankFrontPicPath = "";

    /**
     * Mode 4 submits the text fields only, and mode 5 also requires both photos. Any other value
     * leaves the photo layout as inflated and makes the done button do nothing.
     */
    private int authType = 4;

    /**
     * The arguments are read back in initView(View), using the same CARD_NO and AUTH_TYPE keys.
     */
    public static MagneticCardAuthFragment newInstance(String cardNo, int authType){
        Bundle args = new Bundle();
        args.putString("CARD_NO", cardNo);
        args.putInt("AUTH_TYPE", authType);

        MagneticCardAuthFragment fragment = new MagneticCardAuthFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void initView(View view){
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_magnetic_auth));
        idCardHandImage = (SimpleDraweeView) view.findViewById(R.id.ivIdCardHand);
        bankFrontImage = (SimpleDraweeView) view.findViewById(R.id.ivBankFront);
        uploadPicLayout = (LinearLayout) view.findViewById(R.id.layoutUploadPic);
        bankCardNoView = (CommonSelectInputView) view.findViewById(R.id.viewBankCardNo);
        bankCardHolderView = (CommonSelectInputView) view.findViewById(R.id.viewBankCardHolder);
        idCardView = (CommonSelectInputView) view.findViewById(R.id.viewIdCard);
        mobileView = (CommonSelectInputView) view.findViewById(R.id.viewMobile);
        doneButton = (CustomTextView) view.findViewById(R.id.tvDone);
        doneButton.setText(R.string.btn_submit_audit);
        doneButton.setEnabled(true);

        // If the arguments exist but lack AUTH_TYPE, getInt yields 0, which matches no case below.
        // Without arguments the default 4 is kept and the card number field stays editable.
        if(getArguments() != null){
            authType = getArguments().getInt("AUTH_TYPE");
            bankCardNoView.getEditTextContent().setText(getArguments().getString("CARD_NO", ""));
            // The card number comes from the caller and is locked, so submissions send it
            // unchanged.
            bankCardNoView.getEditTextContent().setEnabled(false);
        }

        switch (authType){
            case 4:
                uploadPicLayout.setVisibility(View.GONE);
                break;
            case 5:
                uploadPicLayout.setVisibility(View.VISIBLE);
                break;
        }
        // Must run after every findViewById above, because refreshData dereferences these fields
        // to attach listeners.
        refreshData();
    }

    /**
     * The ID photo is checked first, so when both photos are missing only the ID prompt is shown.
     * Returns true only when both paths are non-empty.
     */
    private boolean checkPicsUploaded(final String idCardPath, final String bankFrontPath){
        String statusTips;
        if(TextUtils.isEmpty(idCardPath)){
            statusTips = "请上传手持身份证照";
        } else if(TextUtils.isEmpty(bankFrontPath)){
            statusTips = "请上传银行卡正面照";
        } else {
            return true;
        }
        showCustomToast(statusTips);
        return false;
    }

    /**
     * Checks run in a fixed order: name empty, name format, ID empty, ID validity (with
     * IDCardUtil's own error text), phone empty, phone format. Only the first failure is toasted.
     */
    private boolean checkAuthInput(final String applyName, final String authID, final String authTel){
        String statusTips;
        if(TextUtils.isEmpty(applyName)){
            statusTips = "请输入开户名";
        } else if(!RegularExpressionUtil.isRealName(applyName)){
            statusTips = "开户名为2-6个汉字，请重新输入";
        } else if(TextUtils.isEmpty(authID)){
            statusTips = "请输入18位身份证号码，字母请大写";
        } else {
            IDCardUtil idCardUtil = new IDCardUtil();
            if(!idCardUtil.checkIDCard(authID)){
                statusTips = idCardUtil.getErrorInfo();
            } else if(TextUtils.isEmpty(authTel)){
                statusTips = "请输入11位手机号";
            } else if(!RegularExpressionUtil.isPhoneNumber(authTel)){
                statusTips = "请输入正确的11位手机号";
            } else {
                return true;
            }
        }
        showCustomToast(statusTips);
        return false;
    }

    private void refreshData(){
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View topLeftView) {
                pop();
            }

            @Override
            public void onRightClick(View topRightView) {

            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // authType is read at click time, so a later initData or loadData call changes the
                // submit path without rebinding the listener.
                if(authType == 4){
                    submitWithoutPics();
                } else if(authType == 5){
                    releaseResources();
                }
            }
        });
        idCardHandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUploadPicDialog(AuthPicKeyValue.IDCARD_HAND.key, PicUploadType.ONLY_GET_PIC, new PhotoPickDialog.PhotoPickCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Bundle data) {
                        // A cancelled pick or missing data is ignored. idCardPicPath is only set
                        // once showIdCardResult is called, so tapping submit before that still
                        // fails the photo check.
                        if(data != null && resultCode == Activity.RESULT_OK) {
                            Bitmap resultImage = data.getParcelable("picImg");
                            presenter.uploadPhoto(_mActivity, resultImage, AuthPicKeyValue.IDCARD_HAND.name);
                        }
                    }
                });
            }
        });
        bankFrontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUploadPicDialog(AuthPicKeyValue.BANK_CARD_FRONT.key, PicUploadType.ONLY_GET_PIC, new PhotoPickDialog.PhotoPickCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Bundle data) {
                        // Same flow as the ID photo, except that the path lands in
                        // bankFrontPicPath through showBankCardResult.
                        if(data != null && resultCode == Activity.RESULT_OK) {
                            Bitmap resultImage = data.getParcelable("picImg");
                            presenter.uploadPhoto(_mActivity, resultImage, AuthPicKeyValue.BANK_CARD_FRONT.name);
                        }
                    }
                });
            }
        });
    }

    /**
     * 提交含有图片的认证信息
     */
    private void releaseResources(){
        String bankCardNo = bankCardNoView.getEditTextContent().getText().toString().trim();
        String merchantName = bankCardHolderView.getEditTextContent().getText().toString().trim();
        String authID = idCardView.getEditTextContent().getText().toString().trim();
        String authTel = mobileView.getEditTextContent().getText().toString().trim();

        // The short-circuit validates the text fields before the photos, so a photo prompt appears
        // only when all fields pass. The merchant id falls back to an empty string if it was never
        // stored.
        if(checkAuthInput(merchantName, authID, authTel) && checkPicsUploaded(idCardPicPath, bankFrontPicPath)) {
            String merchantId = SharedPreferencesUtil.getString(_mActivity, "merchantId", "");
            presenter.submitBankCardDetail(_mActivity, merchantId, merchantName, authTel, bankCardNo, authID, "1", bankFrontPicPath, idCardPicPath);
        }
    }

    /**
     * 提交不含图片的认证信息
     */
    private void submitWithoutPics(){
        // Reads the same four fields as the photo path. Only the text checks apply here, and no
        // photo paths are sent.
        String bankCardNo = bankCardNoView.getEditTextContent().getText().toString().trim();
        String merchantName = bankCardHolderView.getEditTextContent().getText().toString().trim();
        String authID = idCardView.getEditTextContent().getText().toString().trim();
        String authTel = mobileView.getEditTextContent().getText().toString().trim();

        if(checkAuthInput(merchantName, authID, authTel)) {
            String merchantId = SharedPreferencesUtil.getString(_mActivity, "merchantId", "");
            presenter.submitBankCard(_mActivity, merchantId, merchantName, authTel, bankCardNo, authID, "1");
        }
    }

    @Override
    public void initView() {
        // This no-argument contract override opens the step-one fragment and binds no views,
        // unlike the private initView(View) overload.
        start(SwipingCardStepOneFragment.newInstance(), 2);
    }

    @Override
    public void showIdCardResult(String showPath) {
        idCardPicPath = showPath;
        idCardHandImage.setImageURI(showPath);
    }

    @Override
    public void initData() {
        // Switches to photo mode. The done button then routes to releaseResources, which requires
        // both uploads.
        authType = 5;
        uploadPicLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBankCardResult(String showPath) {
        bankFrontPicPath = showPath;
        bankFrontImage.setImageURI(showPath);
    }

    @Override
    public void loadData() {
        // Switches to text-only mode. Any stored photo paths stay in their fields but are not sent
        // by submitWithoutPics.
        authType = 4;
        uploadPicLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new CardAuthPresenterImpl(this);
        return inflater.inflate(R.layout.fragment_page_magnetic_card_auth, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(outState != null) {
            // The paths are written before super so they are in the bundle that is kept. The keys
            // must match those read in onViewStateRestored.
            outState.putString("PIC_BANK_FRONT", bankFrontPicPath);
            outState.putString("PIC_IDCARD", idCardPicPath);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Runs after onViewCreated, so the image views are normally bound. Restoring the paths
        // lets a recreated fragment submit without uploading again, and a missing key yields an
        // empty path.
        if(savedInstanceState != null){
            bankFrontPicPath = savedInstanceState.getString("PIC_BANK_FRONT", "");
            idCardPicPath = savedInstanceState.getString("PIC_IDCARD", "");

            if(!TextUtils.isEmpty(idCardPicPath) && idCardHandImage != null){
                idCardHandImage.setImageURI(idCardPicPath);
            }

            if(!TextUtils.isEmpty(bankFrontPicPath) && bankFrontImage != null){
                bankFrontImage.setImageURI(bankFrontPicPath);
            }
        }
    }
}
