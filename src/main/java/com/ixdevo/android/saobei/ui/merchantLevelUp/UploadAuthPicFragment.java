/*
 * A fragment that collects four verification photos from the merchant (ID card front, back and
 * hand-held, and bank card front), uploads each one, submits them for the level "3" audit, and
 * shows the audit outcome. onViewCreated binds the views, tags each photo view with its
 * AuthPicKeyValue, shows photo URLs already stored in the shared merchant data from
 * BaseApplication, and then calls refreshAuditStatus. Tapping a photo opens the picker with that
 * enum's key as the request code. onResult turns the returned bitmap into a Base64 JPEG request
 * via uploadPic, and onStepComplete later matches the same key to show the stored URL. Submitting
 * first checks that all four URLs exist in the merchant data. The presenter is created in
 * onCreateView and released in onDestroyView.
 */
package com.ixdevo.android.saobei.ui.merchantLevelUp;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdevo.android.qpayappdo.bean.MerchConst;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.util.Base64;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.common.PhotoPickDialog;
import com.ixdevo.android.saobei.ui.common.PicUploadType;
import com.ixdevo.android.saobei.ui.merchantLevelUp.mvp.MerchantLevelUpContract;
import com.ixdevo.android.saobei.ui.merchantLevelUp.mvp.MerchantLevelUpPresenterImpl;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

/**
 * The fragment is its own click listener, photo-pick callback and presenter view, so clicks,
 * picker results and presenter results all come back to methods of this class.
 */
public class UploadAuthPicFragment extends BaseFragment implements View.OnClickListener, MerchConst, PhotoPickDialog.PhotoPickCallback, MerchantLevelUpContract.MerchantLevelUpView
{

    TopBar topBar;
    /**
     * Each of these views carries an AuthPicKeyValue tag, so the shared onClick can recover which
     * photo was tapped.
     */
    SimpleDraweeView idCardFrontView, idCardBackView, idCardHandView, bankCardFrontView;
    CustomTextView submitButton;
    LinearLayout checkRootLayout;
    ImageView auditStatusImage;
    CustomTextView auditStatusText;
    CustomTextView reasonText;
    RelativeLayout reasonCheckLayout, reasonLayout, reasonTitleLayout;

    /**
     * A new presenter is made each time the view is inflated, and the old one is released in
     * onDestroyView, so there is one presenter per view lifetime.
     */
    private MerchantLevelUpContract.MerchantLevelUpPresenter presenter;

    /**
     * The Bundle is empty, and nothing in this class reads the arguments.
     */
    public static UploadAuthPicFragment newInstance() {
        // 1、使用Bundle封装参数
        Bundle args = new Bundle();
        // 2、生成Fragment实例 & 传递参数
        UploadAuthPicFragment fragment = new UploadAuthPicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new MerchantLevelUpPresenterImpl(this);
        return inflater.inflate(R.layout.fragment_page_upload_auth_pic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle("上传认证资料");
        topBar.getImageViewLeft().setImageResource(R.mipmap.icon_cancel);
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        submitButton = (CustomTextView) view.findViewById(R.id.tvDone);
        submitButton.setText(R.string.btn_submit_audit);
        submitButton.setEnabled(true);
        idCardFrontView = (SimpleDraweeView) view.findViewById(R.id.ivIdCardFront);
        idCardBackView = (SimpleDraweeView) view.findViewById(R.id.ivIdCardBack);
        idCardHandView = (SimpleDraweeView) view.findViewById(R.id.ivIdCardHand);
        bankCardFrontView = (SimpleDraweeView) view.findViewById(R.id.ivBankFront);

        // The tags must be set before bindClickListeners runs, because onClick casts the tag
        // straight to AuthPicKeyValue to get the request code.
        idCardFrontView.setTag(AuthPicKeyValue.IDCARD_FRONT);
        idCardBackView.setTag(AuthPicKeyValue.IDCARD_BACK);
        idCardHandView.setTag(AuthPicKeyValue.IDCARD_HAND);
        bankCardFrontView.setTag(AuthPicKeyValue.BANK_CARD_FRONT);

        // Only non-empty URLs are shown; an empty field leaves the view with whatever the layout
        // supplies.
        if (BaseApplication.getInstance().getMerchantData() != null) {
            MerchantDataBean merchantData = BaseApplication.getInstance().getMerchantData();
            if (!TextUtils.isEmpty(merchantData.getIdcard_front_photo())) {
                idCardFrontView.setImageURI(merchantData.getIdcard_front_photo());
            }
            if (!TextUtils.isEmpty(merchantData.getIdcard_back_photo())) {
                idCardBackView.setImageURI(merchantData.getIdcard_back_photo());
            }
            if (!TextUtils.isEmpty(merchantData.getIdcard_hand_photo())) {
                idCardHandView.setImageURI(merchantData.getIdcard_hand_photo());
            }
            if (!TextUtils.isEmpty(merchantData.getBankcard_front_photo())) {
                bankCardFrontView.setImageURI(merchantData.getBankcard_front_photo());
            }
        }

        checkRootLayout = (LinearLayout) view.findViewById(R.id.layoutCheckRoot);
        auditStatusImage = (ImageView) view.findViewById(R.id.ivAuditStatus);
        auditStatusText = (CustomTextView) view.findViewById(R.id.tvAuditStatus);
        reasonText = (CustomTextView) view.findViewById(R.id.tvReason);
        reasonTitleLayout = (RelativeLayout) view.findViewById(R.id.layoutReasonTitle);
        reasonCheckLayout = (RelativeLayout) view.findViewById(R.id.layoutCheckReason);
        reasonLayout = (RelativeLayout) view.findViewById(R.id.layoutReason);
        // Tapping the reason header switches the rejection-reason panel between VISIBLE and GONE.
        reasonCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonLayout.getVisibility() == View.VISIBLE) {
                    reasonLayout.setVisibility(View.GONE);
                } else {
                    reasonLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Both calls touch views looked up above, so they must stay after those findViewById
        // lines.
        bindClickListeners();
        refreshAuditStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page title is the tracking name, and START here pairs with END in onPause.
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.START);
    }

    @Override
    public void onPause() {
        super.onPause();
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.END);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Releasing here matches the creation in onCreateView, so a recreated view gets a fresh
        // presenter.
        presenter.releaseResources();
    }

    /**
     * A pass hides the submit button and disables all four photo views so nothing can be
     * re-uploaded; a failure shows the reason toggle and re-enables editing so the merchant can
     * resubmit.
     */
    private void showAuditResult(boolean isPass) {
        checkRootLayout.setVisibility(View.VISIBLE);
        if (isPass) {
            reasonTitleLayout.setBackgroundColor(0xFFFFFFFF);
            auditStatusImage.setImageResource(R.mipmap.audit_succeed);
            auditStatusText.setText("审核通过，您已获得认证商户额度");
            reasonCheckLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            idCardFrontView.setEnabled(false);
            idCardBackView.setEnabled(false);
            idCardHandView.setEnabled(false);
            bankCardFrontView.setEnabled(false);
            submitButton.setEnabled(false);
        } else {
            reasonTitleLayout.setBackgroundColor(0xFFFFDFE0);
            auditStatusImage.setImageResource(R.mipmap.audit_fail_return);
            auditStatusText.setText("审核不通过");
            reasonCheckLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);

            // This dereferences the merchant data without a null check, which relies on the
            // caller, refreshAuditStatus, having already returned when it is null; an empty reason
            // leaves the previous text in place.
            if (!TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getNopass_reason())) {
                reasonText.setText(BaseApplication.getInstance().getMerchantData().getNopass_reason());
            }

            idCardFrontView.setEnabled(true);
            idCardBackView.setEnabled(true);
            idCardHandView.setEnabled(true);
            bankCardFrontView.setEnabled(true);
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivIdCardFront:
            case R.id.ivIdCardBack:
            case R.id.ivIdCardHand:
            case R.id.ivBankFront:
                // The enum key doubles as the request code, so onResult receives the same key and
                // knows which photo came back.
                startUploadPicDialog(((AuthPicKeyValue)v.getTag()).key, PicUploadType.ONLY_GET_PIC, this);
                break;
            case R.id.tvDone:
                handleSubmit();
                break;
        }
    }

    private void handleSubmit() {
        if (isPhotosUploaded()) {
            // "3" here is the same value tested as a step id in onStepComplete and as a request
            // code in onPresenterResult.
            presenter.submitAudit(this._mActivity, "3");
        } else {
            showCustomToast("请补充完整资料再提交");
        }
    }

    @Override
    public void onStepComplete(int stepId, String stepName) {
        if (stepId == AuthPicKeyValue.IDCARD_FRONT.key) {
            showCustomToast(getString(R.string.suc_msg_merchant_photo_upload, AuthPicKeyValue.IDCARD_FRONT.tips));
            if (idCardFrontView == null) {
                return;
            }
            idCardFrontView.setImageURI(BaseApplication.getInstance().getMerchantData().getIdcard_front_photo());
        } else if (stepId == AuthPicKeyValue.IDCARD_BACK.key) {
            showCustomToast(getString(R.string.suc_msg_merchant_photo_upload, AuthPicKeyValue.IDCARD_BACK.tips));
            if (idCardBackView == null) {
                return;
            }
            idCardBackView.setImageURI(BaseApplication.getInstance().getMerchantData().getIdcard_back_photo());
        } else if (stepId == AuthPicKeyValue.IDCARD_HAND.key) {
            showCustomToast(getString(R.string.suc_msg_merchant_photo_upload, AuthPicKeyValue.IDCARD_HAND.tips));
            if (idCardHandView == null) {
                return;
            }
            idCardHandView.setImageURI(BaseApplication.getInstance().getMerchantData().getIdcard_hand_photo());
        } else if (stepId == AuthPicKeyValue.BANK_CARD_FRONT.key) {
            showCustomToast(getString(R.string.suc_msg_merchant_photo_upload, AuthPicKeyValue.BANK_CARD_FRONT.tips));
            if (bankCardFrontView == null) {
                return;
            }
            bankCardFrontView.setImageURI(BaseApplication.getInstance().getMerchantData().getBankcard_front_photo());
        } else if (stepId == Integer.parseInt("3")) {
            DialogUtil.showOneBtnMsgDialog(_mActivity, "", getString(R.string.hin_submit_audit_fail_advance), getString(R.string.bt_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    pop();
                }
            });
        }
    }

    @Override
    public void showErrorMessage(String msg) {
        // Any presenter error is shown in a dialog whose only button just dismisses it, leaving
        // the page as it was.
        DialogUtil.showOneBtnMsgDialog(_mActivity, "", msg, getString(R.string.bt_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void bindClickListeners() {
        idCardFrontView.setOnClickListener(this);
        idCardBackView.setOnClickListener(this);
        idCardHandView.setOnClickListener(this);
        bankCardFrontView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Worked cases: status "2" with auditting level "3" shows the failure panel. Status "2" with
     * auditting level "1" and pass level "3" shows the pass panel. Status "1" with pass level "2"
     * falls through and hides the panel. Integer.parseInt throws NumberFormatException if the pass
     * level is not a decimal integer.
     */
    private void refreshAuditStatus() {
        MerchantDataBean merchantData = BaseApplication.getInstance().getMerchantData();
        if (merchantData == null) {
            return;
        }
        // any status other than "2" is handled like a passed audit
        boolean isPass = true;

        switch (merchantData.getAudit_status()) {
            case "1":
                isPass = true;
                break;
            case "2":
                isPass = false;
                break;
            default:
                break;
        }
        if (isPass) {
            if (Integer.parseInt(merchantData.getAudit_pass_level()) >= Integer.parseInt("3")) {
                showAuditResult(true);
                return;
            }
        } else {
            if (merchantData.getAuditting_level().equalsIgnoreCase("3")) {
                showAuditResult(false);
                return;
            } else if (Integer.parseInt(merchantData.getAudit_pass_level()) >= Integer.parseInt("3")) {
                showAuditResult(true);
                return;
            }
        }

        // Reached when no pass or fail result applies to level "3", so the whole audit-result area
        // is hidden.
        checkRootLayout.setVisibility(View.GONE);
    }

    /**
     * Fields are checked in the order front, back, bank card, hand-held, and only the first
     * missing one gets a centered toast. If the merchant data is null, it returns false with no
     * toast. handleSubmit then adds its own toast on every false.
     */
    public boolean isPhotosUploaded() {
        MerchantDataBean merchantData = BaseApplication.getInstance().getMerchantData();
        if (merchantData == null) {
            return false;
        }

        if (TextUtils.isEmpty(merchantData.getIdcard_front_photo())) {
            DialogUtil.showCenterToast(this._mActivity, getString(R.string.priv_pls_upload_idfront));
        } else if (TextUtils.isEmpty(merchantData.getIdcard_back_photo())) {
            DialogUtil.showCenterToast(this._mActivity, getString(R.string.priv_pls_upload_idback));
        } else if (TextUtils.isEmpty(merchantData.getBankcard_front_photo())) {
            DialogUtil.showCenterToast(this._mActivity, getString(R.string.priv_pls_upload_bankfront));
        } else if (TextUtils.isEmpty(merchantData.getIdcard_hand_photo())) {
            DialogUtil.showCenterToast(this._mActivity, getString(R.string.priv_pls_upload_idhand));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onPresenterResult(int requestCode, int resultCode, Bundle bundle) {
        // Only a failure code of 500 on the audit request ("3") is shown, using the message stored
        // under "RESULT_MSG"; every other combination is ignored.
        if (requestCode == Integer.parseInt("3") && resultCode == 500) {
            DialogUtil.showOneBtnMsgDialog(_mActivity, "", bundle.getString("RESULT_MSG"), getString(R.string.bt_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Bundle bundle)
    {
        // A cancelled pick does nothing, and an unknown request code returns before uploadPic, so
        // only the four photo keys trigger an upload.
        if (resultCode == Activity.RESULT_OK)
        {
            Bitmap bitmap = null;
            AuthPicKeyValue valueToUpload = null;
            if (requestCode == AuthPicKeyValue.IDCARD_FRONT.key)
            {
                bitmap = (Bitmap) bundle.getParcelable("picImg");
                valueToUpload = AuthPicKeyValue.IDCARD_FRONT;
            }
            else if (requestCode == AuthPicKeyValue.IDCARD_BACK.key)
            {
                bitmap = (Bitmap) bundle.getParcelable("picImg");
                valueToUpload = AuthPicKeyValue.IDCARD_BACK;
            }
            else if (requestCode == AuthPicKeyValue.IDCARD_HAND.key)
            {
                bitmap = (Bitmap) bundle.getParcelable("picImg");
                valueToUpload = AuthPicKeyValue.IDCARD_HAND;
            }
            else if (requestCode == AuthPicKeyValue.BANK_CARD_FRONT.key)
            {
                bitmap = (Bitmap) bundle.getParcelable("picImg");
                valueToUpload = AuthPicKeyValue.BANK_CARD_FRONT;
            }
            else
            {
                return;
            }
            uploadPic(bitmap, valueToUpload);

        }
    }

    /**
     * The request carries the merchant id from shared preferences, the enum's name as photo name,
     * "jpg" as extension and the Base64 image data. The enum key is passed along so the completion
     * can be matched by the key branches in onStepComplete.
     */
    private void uploadPic(Bitmap bitmap, AuthPicKeyValue value)
    {
        try
        {
            byte[] b;
            MerchantDataBean merchantDataBean = new MerchantDataBean();
            // 500 is the limit handed to Util.compressImageToLimitBytes, and the whole resulting
            // array is encoded on the next line.
            b = Util.compressImageToLimitBytes(bitmap, 500);

            String encode = Base64.encode(b, 0, b.length);
            merchantDataBean.setMerchant_id(SharedPreferencesUtil.getString(_mActivity, "merchantId"));
            merchantDataBean.setPhoto_name(value.name);
            merchantDataBean.setExt("jpg");
            merchantDataBean.setData(encode);
            presenter.submitMerchantPic(_mActivity, merchantDataBean, value.key);

        } catch (Exception e)
        {
            showCustomToast(getString(R.string.error_msg_upload_pic_fail));
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }
}
