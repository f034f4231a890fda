/*
 * Base activity for the merchant upgrade photo screens. It holds the audit state read from the
 * application's merchant data, uploads a picked photo to one of twelve slots, and manages a single
 * timed progress dialog. uploadPhoto compresses and encodes the bitmap and sends it with a
 * Retrofit callback. On a non-negative reply code it stores the returned merchant data in the
 * application, redraws the slot from it through getPhotoUrl and showPhotoView, then calls the
 * refreshPhotoUi hook. Subclasses override onClick, refreshPhotoUi and refreshAuditUi.
 * submitIdcardLog sends recognition details as an RxJava request whose result is dropped.
 */
package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.MerchConst;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataBean;
import com.ixdevo.android.qpayappdo.http.CustomCallback;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.LeposServiceApi;
import com.ixdevo.android.qpayappdo.util.Base64;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.ActivityStack;
import com.ixdevo.android.saobei.base.BaseActivity;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.widget.dialog.TimerProgressDialog;

import retrofit2.Call;

public class MerchantPhotoBaseActivity extends BaseActivity implements View.OnClickListener, MerchConst {
    BaseApplication application = BaseApplication.getInstance();
    /**
     * These defaults hold until loadAuditStatus finds non-empty values in the merchant data.
     */
    protected String auditPassLevel = "1";
    protected String auditStatus = "-2016";
    protected String auditingLevel = "1";

    /**
     * Keys 0 to 11 match the range that uploadPhoto accepts. It returns "" when there is no
     * merchant data or the key is out of range. A getter may return null, which showPhotoView
     * treats like an empty string.
     */
    private String getPhotoUrl(int arrayKey) {
        MerchantDataBean merchantDataBean = this.application.getMerchantData();
        if (merchantDataBean == null) {
            return "";
        }
        switch (arrayKey) {
            case 0:
                return merchantDataBean.getIdcard_front_photo();
            case 1:
                return merchantDataBean.getIdcard_back_photo();
            case 2:
                return merchantDataBean.getIdcard_hand_photo();
            case 3:
                return merchantDataBean.getBankcard_front_photo();
            case 4:
                return merchantDataBean.getBusiness_license_front_photo();
            case 5:
                return merchantDataBean.getStore_door_photo();
            case 6:
                return merchantDataBean.getStore_inside_photo();
            case 7:
                return merchantDataBean.getStore_checkstand_photo();
            case 8:
                return merchantDataBean.getStore_certificate_photo();
            case 9:
                return merchantDataBean.getFace_recognize_facepic();
            case 10:
                return merchantDataBean.getMerchant_protocol_page1();
            case 11:
                return merchantDataBean.getMerchant_protocol_page2();
            default:
                return "";
        }
    }

    protected void uploadPhoto(Bitmap pickedBitmap, final int arrayKey, final SimpleDraweeView imageView, final ImageView shapeView_) {
        // Bad keys or a null bitmap are rejected before any dialog is shown. Only 0 to 11 are
        // valid indexes into PHOTO_ARRAYKEY and getPhotoUrl.
        if (arrayKey < 0 || arrayKey > 11 || pickedBitmap == null) {
            return;
        }
        MerchantDataBean merchantDataBean4SubmitPhoto;
        try {
            // The timer runs dismissProgress when it ends, so the dialog closes even if no
            // callback ever arrives.
            showProgress("正在上传中", true, 20000);
            byte[] data = Util.compressImageToLimitBytes(pickedBitmap, 300);
            String b64String = Base64.encode(data, 0, data.length);
            merchantDataBean4SubmitPhoto = new MerchantDataBean();
            // This merchant id comes from the application's machine info, unlike
            // FaceLivenessUploader, which reads a preference.
            merchantDataBean4SubmitPhoto.setMerchant_id(this.application.getMachInfo().getMachId());
            merchantDataBean4SubmitPhoto.setPhoto_name(PHOTO_ARRAYKEY[arrayKey]);
            merchantDataBean4SubmitPhoto.setExt("jpg");
            merchantDataBean4SubmitPhoto.setData(b64String);
        } catch (Exception e) {
            dismissProgress();
            return;
        }
        NetworkManager.getApi(ServerHost.WEB_HOST.getHost()).submitMerchentPic(merchantDataBean4SubmitPhoto).enqueue(new CustomCallback<ResponseMerchantDataBean>(BaseApplication.getInstance()) { // from class: com.ixdevo.android.saobei.ui.merchantLevelUp.recognition.MerchantPhotoBaseActivity.1
            @Override // com.ixdevo.android.qpayappdo.http.CustomCallback
            protected void onSuccess(ResponseMerchantDataBean value) {
                handleUploadResponse(value);
            }

            protected void handleUploadResponse(ResponseMerchantDataBean response) {
                MerchantPhotoBaseActivity.this.dismissProgress();
                try {
                    // The code is parsed as an int, and zero or above counts as success. "0"
                    // stores the new data, while "-1" skips the update. The server message is
                    // shown as a toast either way.
                    if (Integer.parseInt(response.getCode()) >= 0) {
                        MerchantDataBean merchantDataBean = response.getData();
                        if (merchantDataBean != null) {
                            MerchantPhotoBaseActivity.this.application.setMerchantData(merchantDataBean);
                            // The URL is read from the data just stored, so the slot shows the
                            // server's current photo.
                            MerchantPhotoBaseActivity.this.showPhotoView(imageView, MerchantPhotoBaseActivity.this.getPhotoUrl(arrayKey), shapeView_, arrayKey);
                            MerchantPhotoBaseActivity.this.refreshPhotoUi();
                        }
                    }
                    DialogUtil.showCenterToast(MerchantPhotoBaseActivity.this.getApplicationContext(), response.getMsg());
                } catch (Exception e) {
                    MerchantPhotoBaseActivity.this.dismissProgress();
                }
            }

            @Override // com.ixdevo.android.qpayappdo.http.CustomCallback
            protected void onError(Call call) {
                MerchantPhotoBaseActivity.this.dismissProgress();
            }
        });
    }

    /**
     * A non-empty URL loads the image and hides the placeholder shape. An empty or null URL clears
     * the image, sets a fixed background colour and shows the shape. A null shapeView only skips
     * the shape step.
     */
    protected void showPhotoView(SimpleDraweeView idcardPhoto, String photoUrl, ImageView shapeView, int index) {
        if (idcardPhoto == null) {
            return;
        }
        if (!TextUtils.isEmpty(photoUrl)) {
            idcardPhoto.setImageURI(photoUrl);
            if (shapeView == null) {
                return;
            }
            // 8 is View.GONE.
            shapeView.setVisibility(8);
            return;
        }
        idcardPhoto.setImageBitmap(null);
        idcardPhoto.setBackgroundColor(-1250068);
        if (shapeView == null) {
            return;
        }
        // 0 is View.VISIBLE.
        shapeView.setVisibility(0);
    }

    public void showToast(String hint) {
        LayoutInflater inflater = getLayoutInflater();
        // The custom layout is inflated against toast_layout_root, looked up in this activity's
        // own view tree.
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView toastText = (TextView) layout.findViewById(R.id.textViewToastText);
        toastText.setText(hint);
        Toast toast = new Toast(getApplicationContext());
        // 17 is Gravity.CENTER, and a duration of 0 is Toast.LENGTH_SHORT.
        toast.setGravity(17, 0, 0);
        toast.setDuration(0);
        toast.setView(layout);
        toast.show();
    }

    public void submitIdcardLog(String width, String height, String angle, String base1, String autoCrop, String side, String cardCo, String confidence, String showCard, String showFace, String cardArea) {
        // The eleven caller strings are sent with the "merchantId" preference and two fixed
        // values. The request runs on the io scheduler and reports on the main thread, but every
        // callback is empty.
        NetworkManager.createService(LeposServiceApi.class, ServerHost.WEB_HOST.getHost()).submitIdcardRecognizeLog(SharedPreferencesUtil.getString(this, "merchantId"), "1", String.valueOf(10033), width, height, angle, base1, autoCrop, side, cardCo, confidence, showCard, showFace, cardArea).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseBean>(null, null) { // from class: com.ixdevo.android.saobei.ui.merchantLevelUp.recognition.MerchantPhotoBaseActivity.2
            @Override // com.ixdevo.android.qpayappdo.http.rx.BaseObserver
            public void onHandleSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override // com.ixdevo.android.qpayappdo.http.rx.BaseObserver
            public void onHandleSuccess(BaseBean value) {
                handleIdcardLogResponse(value);
            }

            public void handleIdcardLogResponse(BaseBean response) {
            }

            @Override // com.ixdevo.android.qpayappdo.http.rx.BaseObserver
            public void onHandleError(String msg, String code) {
            }
        });
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }

    protected TimerProgressDialog progressDialog;

    @Override // com.ixdevo.android.saobei.base.BaseActivity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 32 is SOFT_INPUT_ADJUST_PAN, so the window pans rather than resizes when the keyboard
        // opens.
        getWindow().setSoftInputMode(32);
        ActivityStack.addPendingActivity(this);
        // This runs right after super.onCreate, so a subclass sees the loaded audit fields once
        // its own super.onCreate call returns.
        loadAuditStatus();
    }

    /**
     * Each field is replaced only when merchant data exists and that value is non-empty. Otherwise
     * it keeps its previous or default value.
     */
    protected void loadAuditStatus() {
        if (this.application.getMerchantData() != null) {
            if (!TextUtils.isEmpty(this.application.getMerchantData().getAudit_status())) {
                this.auditStatus = this.application.getMerchantData().getAudit_status();
            }
            if (!TextUtils.isEmpty(this.application.getMerchantData().getAudit_pass_level())) {
                this.auditPassLevel = this.application.getMerchantData().getAudit_pass_level();
            }
            if (!TextUtils.isEmpty(this.application.getMerchantData().getAuditting_level())) {
                this.auditingLevel = this.application.getMerchantData().getAuditting_level();
            }
        }
    }

    /**
     * A hook that only logs here; subclasses override it to redraw.
     */
    protected void refreshAuditUi() {
        MyLog.d("LePOS_Privilege", "提交审核返回，刷新UI  >>>>> >>>>> ");
    }

    protected void refreshPhotoUi() {
        MyLog.d("LePOS_Privilege", "提交审核返回，刷新UI  >>>>> >>>>> ");
    }

    /**
     * Also closes the DialogUtil dialog. Clearing the field means a repeated call, such as from
     * both the timer and a network callback, does nothing more to the timer dialog.
     */
    public void dismissProgress() {
        hideLoading();
        if (this.progressDialog != null) {
            this.progressDialog.close();
            this.progressDialog = null;
        }
    }

    /**
     * Any earlier dialog is dismissed first, so only one timer dialog is referenced at a time.
     * Exceptions while showing it are printed and swallowed.
     */
    public void showProgress(String text, boolean enableTimer, int maxTimeCount) {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = new TimerProgressDialog(this, text);
            this.progressDialog.show();
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            if (enableTimer) {
                this.progressDialog.startTimer(maxTimeCount, new TimerProgressDialog.OnFinishListener() { // from class: com.ixdevo.android.saobei.ui.merchantLevelUp.recognition.MerchantPhotoBaseActivity.3
                    @Override // com.ixdevo.android.saobei.widget.dialog.TimerProgressDialog.OnFinishListener
                    public void onFinish() {
                        super.onFinish();
                        MerchantPhotoBaseActivity.this.dismissProgress();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when auditPassLevel is numerically at least keey. With pass level "2", key "1"
     * gives true and key "3" gives false. An empty pass level gives false. A non-numeric value on
     * either side, or a null keey, throws NumberFormatException and gives false.
     */
    protected boolean checkPassLevel(String keey) {
        try {
            if (!TextUtils.isEmpty(this.auditPassLevel) && Integer.parseInt(this.auditPassLevel) >= Integer.parseInt(keey)) {
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void showLoading() {
        DialogUtil.showProgressDialog(this, null, null);
    }

    public void hideLoading() {
        DialogUtil.closeProgressDialog();
    }
}
