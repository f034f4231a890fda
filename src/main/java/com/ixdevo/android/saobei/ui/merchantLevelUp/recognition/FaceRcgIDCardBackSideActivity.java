/*
 * Lets the merchant photograph the back of an ID card and then moves on to the bank card step.
 * Each onStart redraws the stored back photo and works out again whether Done is enabled. Tapping
 * the photo opens a PhotoPickDialog, whose bitmap goes to the inherited uploadPhoto, and
 * refreshPhotoUi repeats the enabled check. Done opens FaceRcgBankCardActivity only once a back
 * photo is stored, and then closes this screen.
 */
package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.common.PhotoPickDialog;
import com.ixdevo.android.saobei.ui.common.PicUploadType;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

public class FaceRcgIDCardBackSideActivity extends MerchantPhotoBaseActivity
{
    TopBar topBar;

    private SimpleDraweeView idCardPhotoView;
    private ImageView cameraAddView;
    CustomTextView doneButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_reverse);

        initViews();
        initTopBar();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Reads the merchant data again on every start, so a photo stored while the user was away
        // is shown.
        refreshPhoto();
        System.gc();
    }

    public void initViews()
    {
        cameraAddView = findViewById(R.id.iv_camera_add);
        idCardPhotoView = findViewById(R.id.iv_id_card_back_pic);
        doneButton = findViewById(R.id.tvDone);
        // This enabled state is temporary; refreshPhoto in onStart sets the real state from the
        // stored back photo.
        doneButton.setEnabled(true);
        doneButton.setText(getString(R.string.done_txt_2));
    }

    public void initTopBar()
    {
        topBar = findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.identity_authentication));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener()
        {
            @Override
            public void onLeftClick(View v)
            {
                finish();
            }

            @Override
            public void onRightClick(View v)
            {
            }
        });
        // The activity is the listener, so both taps are routed through onClick below.
        idCardPhotoView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * Loads the URI only when updateDoneState has found a stored back photo.
     */
    public void refreshPhoto()
    {
        if (updateDoneState())
        {
            idCardPhotoView.setImageURI(application.getMerchantData().getIdcard_back_photo());
        }
    }

    @Override
    protected void refreshPhotoUi()
    {
        super.refreshPhotoUi();
        updateDoneState();
    }

    /**
     * If a back photo is present, the camera icon is hidden and Done is enabled. If it is missing,
     * or the merchant data is null, the icon is shown and Done is disabled.
     */
    private boolean updateDoneState()
    {
        MerchantDataBean merchData = application.getMerchantData();
        boolean flag = merchData != null && !TextUtils.isEmpty(merchData.getIdcard_back_photo());

        if (flag)
        {
            cameraAddView.setVisibility(View.GONE);
        }
        else
        {
            cameraAddView.setVisibility(View.VISIBLE);
        }

        doneButton.setEnabled(flag);

        return flag;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.iv_id_card_back_pic:
            {
                // The same value 1 goes to the dialog and to uploadPhoto, and the picked bitmap is
                // read from the "picImg" key.
                PhotoPickDialog dialog = PhotoPickDialog.newInstance(1, PicUploadType.ONLY_GET_PIC);
                dialog.setCallback(new PhotoPickDialog.PhotoPickCallback()
                {
                    @Override
                    public void onResult(int resultId, int ret, Bundle bundle)
                    {
                        Bitmap bmap = (Bitmap) bundle.getParcelable("picImg");
                        uploadPhoto(bmap, 1, idCardPhotoView, cameraAddView);
                    }
                });
                dialog.show(getSupportFragmentManager(), "CommonUploadPicFragment");
                System.gc();
            }
            break;

            case R.id.tvDone:
            {
                // Checked again even though Done is disabled without a photo; a toast asks for the
                // back photo.
                if (TextUtils.isEmpty(application.getMerchantData().getIdcard_back_photo()))
                {
                    showToast(getString(R.string.priv_pls_upload_idback));
                }
                else
                {
                    Intent intent = new Intent();
                    intent.setClass(FaceRcgIDCardBackSideActivity.this, FaceRcgBankCardActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing FaceRcgBankCardActivity in the
                    // task is brought forward and the activities above it are closed. finish()
                    // then removes this screen, so pressing Back from the bank card step does not
                    // return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
            break;
        }
    }
}
