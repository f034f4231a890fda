package com.ixdevo.android.saobei.ui.qcard;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.common.PhotoPickDialog;
import com.ixdevo.android.saobei.ui.common.PicUploadType;
import com.ixdevo.android.saobei.ui.qcard.presenter.LoanImageContract;
import com.ixdevo.android.saobei.ui.qcard.presenter.LoanImagePresenterImpl;
import com.ixdevo.android.saobei.util.PhoneUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

/**
 * Step 1 of the QCard application (process "1"): a photo of the applicant holding the ID card is
 * uploaded, its address is saved as the hand-held ID photo, and the flow continues at the step the
 * answer names.
 */
public class QCardIdCardUploadFragment extends QCardApplyBaseFragment implements LoanImageContract.LoanImageView {

    private static final int REQUEST_HAND_PHOTO = 301;

    private SimpleDraweeView photoView;

    private String handPhotoUrl;

    private LoanImageContract.LoanImagePresenter presenter;

    public static QCardIdCardUploadFragment newInstance() {
        Bundle args = new Bundle();
        QCardIdCardUploadFragment fragment = new QCardIdCardUploadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new LoanImagePresenterImpl(this);
        LinearLayout root = new LinearLayout(_mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(getResources().getColor(R.color.white));

        TopBar topBar = new TopBar(_mActivity, null);
        topBar.setTextViewTitle("上传手持身份证照片");
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                confirmExitApply();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        root.addView(topBar);

        int margin = PhoneUtil.Dp2Px(_mActivity, 16);
        TextView tipsText = new TextView(_mActivity);
        tipsText.setText("请上传本人手持身份证正面的照片，确保脸部和证件信息清晰可见");
        tipsText.setPadding(margin, margin, margin, margin);
        root.addView(tipsText);

        photoView = new SimpleDraweeView(_mActivity);
        photoView.setBackgroundColor(0xFFF0F0F0);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        });
        LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PhoneUtil.Dp2Px(_mActivity, 200));
        photoParams.setMargins(margin, 0, margin, margin);
        root.addView(photoView, photoParams);

        CustomTextView nextButton = new CustomTextView(_mActivity);
        nextButton.setText("下一步");
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nextButton.setTextColor(getResources().getColor(R.color.white));
        nextButton.setBackgroundColor(getResources().getColor(R.color.saoBeiThemeColor));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PhoneUtil.Dp2Px(_mActivity, 44));
        buttonParams.setMargins(margin, 0, margin, margin);
        root.addView(nextButton, buttonParams);
        return root;
    }

    /**
     * The picked photo is uploaded to the common picture service; its address comes back as picUrl.
     */
    private void pickPhoto() {
        startUploadPicDialog(REQUEST_HAND_PHOTO, PicUploadType.UPLOAD_TO_COMMON_SERVICE, new PhotoPickDialog.PhotoPickCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Bundle bundle) {
                if (requestCode == REQUEST_HAND_PHOTO && resultCode == Activity.RESULT_OK && bundle != null
                        && !TextUtils.isEmpty(bundle.getString("picUrl"))) {
                    handPhotoUrl = bundle.getString("picUrl");
                    photoView.setImageURI(handPhotoUrl);
                }
            }
        });
    }

    private void submit() {
        if (TextUtils.isEmpty(handPhotoUrl)) {
            showCustomToast("请上传手持身份证照片");
            return;
        }
        showProcess();
        presenter.saveLoanImgUrl(_mActivity, handPhotoUrl);
    }

    @Override
    public void showBaseInfo(QCardBaseInfoBean qCardBaseInfoBean) {
        closeProcess();
        if (qCardBaseInfoBean != null) {
            routeByStatus(qCardBaseInfoBean);
        }
    }

    @Override
    public void showError(String message) {
        closeProcess();
        showCustomToast(TextUtils.isEmpty(message) ? "提交失败，请稍后再试" : message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.releaseResources();
    }
}
