/*
 * Lets the merchant photograph the front of a bank card and then submit the face-recognition
 * audit. Each onStart redraws the stored photo from the application's merchant data and works out
 * again whether Done is enabled. Tapping the photo opens a PhotoPickDialog, whose bitmap goes to
 * the inherited uploadPhoto, and refreshPhotoUi repeats the enabled check afterwards. Done builds
 * a FaceLogBean from the machine info and posts it. handleAuditResponse then copies any returned
 * limit, commission and merchant data into shared state, and may close the pending activity chain.
 */
package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdevo.android.qpayappdo.bean.FaceLogBean;
import com.ixdevo.android.qpayappdo.bean.LimitDetailBean;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.MyCommissionBean;
import com.ixdevo.android.qpayappdo.bean.MyVipCommissionBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataLimitBean;
import com.ixdevo.android.qpayappdo.http.CustomCallback;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.ActivityStack;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.ui.common.PhotoPickDialog;
import com.ixdevo.android.saobei.ui.common.PicUploadType;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import retrofit2.Call;

public class FaceRcgBankCardActivity extends MerchantPhotoBaseActivity
{
    TopBar topBar;

    private SimpleDraweeView bankCardPhotoView;
    private ImageView cameraAddView;
    CustomTextView doneButton;

    /**
     * setContentView must come before both init calls, and initViews before initTopBar, because
     * initTopBar attaches listeners to views that initViews looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank_card);

        initViews();
        initTopBar();
    }

    public void initViews()
    {
        cameraAddView = findViewById(R.id.iv_camera_add);
        bankCardPhotoView = findViewById(R.id.iv_bank_card_pic);
        doneButton = findViewById(R.id.tvDone);
        // This enabled state lasts only briefly: onStart calls refreshPhoto, which sets the real
        // state from whether a bank card photo is already stored.
        doneButton.setEnabled(true);
        doneButton.setText(getString(R.string.done_txt_1));
    }

    public void initTopBar()
    {
        topBar = findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.face_perfect_info_text7));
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
        // The activity itself is the listener, so taps on the photo and on Done both arrive in
        // onClick below.
        bankCardPhotoView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every start, so returning to this screen shows a photo stored since the activity
        // was created.
        refreshPhoto();
        System.gc();
    }

    /**
     * Loads the photo only when updateDoneState reports a stored bank card front photo; otherwise
     * the image view is left unchanged and the camera icon stays visible.
     */
    public void refreshPhoto()
    {
        if (updateDoneState())
        {
            bankCardPhotoView.setImageURI(application.getMerchantData().getBankcard_front_photo());
        }
    }

    /**
     * The base class calls this for its own photo refresh; checking again here keeps the camera
     * icon and Done button in step with a newly stored photo.
     */
    @Override
    protected void refreshPhotoUi()
    {
        super.refreshPhotoUi();
        updateDoneState();
    }

    /**
     * The bank card front photo is the only condition. If it is present, the camera icon is hidden
     * and Done is enabled. If it is missing, or the merchant data is null, the icon is shown and
     * Done is disabled. The return value tells refreshPhoto whether there is a URI to load.
     */
    private boolean updateDoneState()
    {
        MerchantDataBean merchData = application.getMerchantData();
        boolean flag = merchData != null && !TextUtils.isEmpty(merchData.getBankcard_front_photo());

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
            case R.id.iv_bank_card_pic:
            {
                // The dialog hands back a bitmap under the "picImg" key, and uploadPhoto is what
                // sends it; the same value 3 is passed to both the dialog and uploadPhoto.
                PhotoPickDialog dialog = PhotoPickDialog.newInstance(3, PicUploadType.ONLY_GET_PIC);
                dialog.setCallback(new PhotoPickDialog.PhotoPickCallback()
                {
                    @Override
                    public void onResult(int resultId, int ret, Bundle bundle)
                    {
                        Bitmap bmap = (Bitmap) bundle.getParcelable("picImg");
                        uploadPhoto(bmap, 3, bankCardPhotoView, cameraAddView);
                    }
                });
                dialog.show(getSupportFragmentManager(), "CommonUploadPicFragment");
                System.gc();
            }
            break;

            case R.id.tvDone:
            {
                // Done checks for the photo again even though the button is disabled without one;
                // if it is missing, a toast appears instead of a submission.
                if (TextUtils.isEmpty(application.getMerchantData().getBankcard_front_photo()))
                {
                    showToast(getString(R.string.priv_pls_upload_bankfront));
                }
                else
                {
                    // The audit request carries only the user name, merchant id and session id
                    // from the machine info; the merchant id is also passed as the first argument
                    // of the call.
                    FaceLogBean bean = new FaceLogBean();
                    bean.setUsername(application.getMachInfo().getUser_name());
                    bean.setMerchant_id(application.getMachInfo().getMachId());
                    bean.setSessionid(application.getMachInfo().getSession_id());
                    submitFaceAudit(bean.getMerchant_id(), bean);
                }
            }
            break;
        }
    }

    //提交审核
    protected void submitFaceAudit(String merchantId, FaceLogBean bean)
    {
        // The loading indicator shown here is dismissed in both onError and handleAuditResponse,
        // so both outcomes handled below clear it.
        showLoading();
        // The request is enqueued asynchronously, and results come back through onSuccess or
        // onError of the CustomCallback.
        NetworkManager.getApi(ServerHost.WEB_HOST.getHost()).submitMerchFaceAudit(merchantId, bean)
                .enqueue(new CustomCallback<ResponseMerchantDataLimitBean>(BaseApplication.getInstance())
        {
            @Override
            protected void onSuccess(ResponseMerchantDataLimitBean httpResponse)
            {
                handleAuditResponse(httpResponse);
            }

            @Override
            protected void onError(Call call)
            {
                dismissProgress();
                showToast(getString(R.string.hint_network_fail));
            }
        });
    }

    /**
     * Hides the loading indicator first. A null response gives a network-failure toast. A code
     * that parses below zero, for example "-1", shows the server's message instead. Any other code
     * stores the returned parts.
     */
    private void handleAuditResponse(ResponseMerchantDataLimitBean response)
    {
        dismissProgress();
        if (response != null)
        {
            if (Integer.parseInt(response.getCode()) < 0)
            {
                showToast(response.getMsg());
            }
            else
            {
                if (response.getData() != null)
                {
                    MerchantDataBean merchBean = response.getData().getInfo();
                    LimitDetailBean limitDetailBean = response.getData().getLimit();
                    MyCommissionBean myCommissionBean = response.getData().getMycommission();
                    MyVipCommissionBean quickVipCommissionBean = response.getData().getQuickvipcommission();

                    // Each returned part is stored only when it is present, so a missing limit or
                    // commission leaves the previously held value in place.
                    if (limitDetailBean != null)
                    {
                        application.setLimitDetail(limitDetailBean);
                    }

                    if (myCommissionBean != null)
                    {
                        application.setMyCommission(myCommissionBean);
                    }

                    if (quickVipCommissionBean != null)
                    {
                        GlobalDataHolder.getInstance().setVipCommission(quickVipCommissionBean);
                    }

                    // Storing merchant data also refreshes the audit UI and reloads the audit
                    // status. If checkPassLevel("3") holds, ActivityStack.finishPendingActivities
                    // is called and the method returns. Otherwise the user stays on this screen
                    // with the refreshed data.
                    if (merchBean != null)
                    {
                        application.setMerchantData(merchBean);
                        refreshAuditUi();
                        loadAuditStatus();
                        if (checkPassLevel("3"))
                        {
                            MyLog.d("LePOS_Privilege", "提交成功，有数据返回");
                            ActivityStack.finishPendingActivities();
                            return;
                        }
                    }
                }
            }
        }
        else
        {
            showToast(getString(R.string.hint_network_fail));
        }
    }
}
