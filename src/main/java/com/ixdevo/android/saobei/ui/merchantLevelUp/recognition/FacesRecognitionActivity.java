/*
 * Runs a merchant verification chain: a tap on the done button checks camera access, runs a
 * liveness check, uploads the first captured face image, then scans the front of an ID card and,
 * if its number matches the stored one, uploads the card image and asks the server for the
 * face-recognition result. Each step starts the next one only from a success callback, so the
 * order is fixed: liveness (request code 1), face upload, card scan (request code 2), card upload,
 * recognition submit. The application's merchant data is replaced after each successful upload,
 * and the card check and final result handling read it back. Failures end the chain with a toast
 * or a dialog.
 */
package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardRecognizer;
import com.sensetime.library.liveness.liveness.MotionLivenessApi;
import com.sensetime.sample.liveness.LivenessActivity;
import com.ixdevo.android.qpayappdo.bean.LimitDetailBean;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.MyCommissionBean;
import com.ixdevo.android.qpayappdo.bean.MyVipCommissionBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataLimitBean;
import com.ixdevo.android.qpayappdo.http.CustomCallback;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.util.Base64;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import java.util.List;

import retrofit2.Call;

public class FacesRecognitionActivity extends BaseRecognitionActivity {
    CustomTextView doneButton;

    TopBar topBar;
    /**
     * Request code for the liveness screen. onActivityResult switches on it, and both handler
     * message 1 and granted permissions lead to a launch that uses it.
     */
    private final int livenessRequestCode = 1;
    /**
     * Only written by the instance-state callbacks here. A restore keeps the current value when
     * the saved one is null or empty.
     */
    private String sequences;
    private String tipText;

    /**
     * Background thread that probes the camera on devices below API 23. A new one is started only
     * when none exists or the last has ended, so repeated taps do not run two probes; onPause
     * waits on it.
     */
    private Thread cameraThread = null;
    private final int permissionRequestCode = 0;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0] as the camera result and
     * grantResults[1] as the storage result.
     */
    private static final String[] requiredPermissions =
            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Receives the camera probe's outcome. Message 0 means the camera could not be opened and
     * shows a toast; message 1 starts the liveness check. A Handler built with no arguments uses
     * the looper of the thread that creates the activity, so these run there and not on the probe
     * thread.
     */
    private Handler cameraHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    Toast.makeText(FacesRecognitionActivity.this, (getResources().getString(R.string.face_perfect_info_text10)), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    launchLivenessCheck();
                    break;
            }
        }
    };

    /**
     * 人脸识别请求上传 的方法
     */
    private void submitFaceRecognition(String merchant_id) {
        // Last step of the chain. It runs after the ID-card photo upload, whose progress dialog
        // stays up until this response dismisses it.
        NetworkManager.getApi(ServerHost.WEB_HOST.getHost()).submitMerchFaceRecognize(merchant_id, "lepos_kzf").enqueue(new CustomCallback<ResponseMerchantDataLimitBean>(BaseApplication.getInstance()) {
            @Override
            protected void onSuccess(ResponseMerchantDataLimitBean bean) {
                handleResponse(bean);
            }

            protected void handleResponse(ResponseMerchantDataLimitBean bean) {
                dismissProgress();
                if (bean != null) {
                    // A code of zero or more together with a data block counts as success; a
                    // negative code or missing data shows the server message.
                    if (Integer.parseInt(bean.getCode()) >= 0 && bean.getData() != null) {
                        MerchantDataBean data = bean.getData().getInfo();
                        LimitDetailBean object = bean.getData().getLimit();
                        MyCommissionBean mycommission = bean.getData().getMycommission();
                        MyVipCommissionBean quickvipcommission = bean.getData().getQuickvipcommission();
                        // Limit, commission and VIP commission are each stored only when present,
                        // so a missing part keeps the previously stored value.
                        if(object != null) {
                            BaseApplication.getInstance().setLimitDetail(object);
                        }
                        if(mycommission != null) {
                            BaseApplication.getInstance().setMyCommission(mycommission);
                        }
                        if (quickvipcommission != null) {
                            GlobalDataHolder.getInstance().setVipCommission(quickvipcommission);
                        }
                        // Only when merchant info came back is it stored and the certification
                        // outcome evaluated; otherwise the chain stops with the server message.
                        if (data != null) {
                            BaseApplication.getInstance().setMerchantData(data);
                            handleCertifyResult();
                        } else {
                            showToast(bean.getMsg());
                        }
                    } else {
                        showToast(bean.getMsg());
                    }
                } else {
                    dismissProgress();
                    showToast(getString(R.string.hint_network_fail));
                }
            }

            @Override
            protected void onError(Call call) {
                hideLoading();
                showToast(getString(R.string.hint_network_fail));
            }
        });
    }

    private static boolean isRuntimePermissionSupported() {
        // Runtime permissions exist from API 23 on. Below that, checkPermissionsAndStart probes
        // the camera instead of asking for permissions.
        return Build.VERSION.SDK_INT >= 23;
    }

    private void launchLivenessCheck() {
        // The "notice" preference defaults to true and is passed as the voice-prompt extra.
        // Difficulty and motion sequences come from the Settings singleton.
        boolean noticeToUser = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getBoolean("notice", true);

        Intent intent = new Intent(this, LivenessActivity.class);
        intent.putExtra("extra_difficulty",
                Settings.INSTANCE.getDifficulty(getApplicationContext()));
        intent.putExtra("extra_voice", noticeToUser);
        intent.putExtra("extra_sequences",
                Settings.INSTANCE.getSequencesInt(getApplicationContext()));
        // The outcome returns to onActivityResult under livenessRequestCode.
        startActivityForResult(intent, livenessRequestCode);
    }

    /**
     * 处理人脸识别 的认证结果
     */
    private void handleCertifyResult() {
        // Reads the merchant data that submitFaceRecognition stored just before. Only the exact
        // string "1" counts as passed; null or any other value takes the failure branch.
        if ("1".equals(application.getMerchantData().getbCertifyPass())) {
            dismissProgress();
            showToast(getString(R.string.face_perfect_info_text5));
            Intent intent = new Intent();
            intent.setClass(this, FaceRcgIDCardBackSideActivity.class);
            // CLEAR_TOP plus finish() removes this screen, so back navigation from the next step
            // does not return to the face check.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            dismissProgress();
            try {
                String dialogTitle = "";
                String dialogMsg = "";
                DialogInterface.OnClickListener listener = null;
                // The attempt count chooses the dialog. For example, a count of "1" gives message
                // 11 with a button that does nothing, while "2" or more gives message 12 with a
                // button that closes this screen.
                if (Integer.parseInt(application.getMerchantData().getCentifyCount()) < 2) {
                    dialogTitle = getString(R.string.face_perfect_info_text6);
                    dialogMsg = getString(R.string.face_perfect_info_text11);
                    // No-op listener: the dialog closes and the user stays on this screen.
                    listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                } else {
                    dialogTitle = getString(R.string.face_perfect_info_text6);
                    dialogMsg = getString(R.string.face_perfect_info_text12);
                    listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            // Returns RESULT_OK with GO_TO_PAGE set to 294 to whichever activity
                            // started this one for a result, then closes.
                            intent.putExtra("GO_TO_PAGE", 294);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    };
                }
                DialogUtil.showOneBtnMsgDialog(FacesRecognitionActivity.this, "提示", dialogTitle, dialogMsg, listener);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * 上传身份证照片
     */
    protected void uploadIdCardPhoto(Bitmap bitmap, int pathNum) {
        // pathNum picks the photo name from PHOTO_ARRAYKEY, so it must lie in 0..9. An
        // out-of-range index or a null bitmap returns silently, before any progress dialog is
        // shown.
        if (pathNum < 0) {
            return;
        }
        if (pathNum > 9) {
            return;
        }
        if (bitmap == null) {
            return;
        }

        MerchantDataBean mMerchantDataBean = null;
        try {
            // The progress dialog, with a 60-second timeout, is not dismissed on upload success.
            // It stays up through submitFaceRecognition, whose response dismisses it.
            showProgress(getString(R.string.face_perfect_info_text14), true, 60000);
            // The bitmap is compressed by the helper with a limit argument of 300, and the
            // resulting bytes are Base64-encoded into the request body tagged as jpg.
            byte[] compressBytes = Util.compressImageToLimitBytes(bitmap, 300);
            int iLen = compressBytes.length;
            String encodeString = Base64.encode(compressBytes, 0, iLen);

            mMerchantDataBean = new MerchantDataBean();
            mMerchantDataBean.setMerchant_id(application.getMachInfo().getMachId());
            mMerchantDataBean.setPhoto_name(PHOTO_ARRAYKEY[pathNum]);
            mMerchantDataBean.setExt("jpg");
            mMerchantDataBean.setData(encodeString);
        }catch (Exception ignored) {
            dismissProgress();
            return;
        }

        NetworkManager.getApi(ServerHost.WEB_HOST.getHost()).submitMerchentPic(mMerchantDataBean).enqueue(new CustomCallback<ResponseMerchantDataBean>(BaseApplication.getInstance()) {
            @Override
            protected void onSuccess(ResponseMerchantDataBean bean) {
                handleResponse(bean);
            }

            protected void handleResponse(ResponseMerchantDataBean bean) {
                try {
                    if (bean != null) {
                        if (Integer.parseInt(bean.getCode()) >= 0) {
                            MerchantDataBean data = bean.getData();

                            if (data != null) {
                                application.setMerchantData(data);
                                // Continues the chain with the merchant id from the fresh
                                // response, not the machine id that was sent.
                                submitFaceRecognition(data.getMerchant_id());
                            } else {
                                dismissProgress();

                                showToast(bean.getMsg());
                            }
                        } else {
                            dismissProgress();

                            showToast(bean.getMsg());
                        }
                    } else {
                        dismissProgress();

                        showToast(getString(R.string.hint_network_fail));
                    }
                } catch (Exception ignored) {
                    // A parse or other error in the response ends the chain silently, with only
                    // the progress dialog closed.
                    dismissProgress();
                }
            }

            @Override
            protected void onError(Call call) {
                dismissProgress();

                showToast(getString(R.string.hint_network_fail));
            }
        });
    }

    /**
     * 上传人脸照片
     */
    protected void uploadLivenessPhoto(Bitmap bitmap, int pathNum) {
        if (pathNum < 0) {
            return;
        }
        if (pathNum > 9) {
            return;
        }
        if (bitmap == null) {
            return;
        }

        MerchantDataBean mMerchantDataBean = null;
        try {
            // Same request building as uploadIdCardPhoto, but with a 20-second progress timeout
            // and a different progress text.
            showProgress(getString(R.string.face_perfect_info_text13), true, 20000);
            byte[] compressBytes = Util.compressImageToLimitBytes(bitmap, 300);
            int iLen = compressBytes.length;
            String encodeString = Base64.encode(compressBytes, 0, iLen);

            mMerchantDataBean = new MerchantDataBean();
            mMerchantDataBean.setMerchant_id(application.getMachInfo().getMachId());
            mMerchantDataBean.setPhoto_name(PHOTO_ARRAYKEY[pathNum]);
            mMerchantDataBean.setExt("jpg");
            mMerchantDataBean.setData(encodeString);
        }catch (Exception ignored) {
            dismissProgress();
            return;
        }

        NetworkManager.getApi(ServerHost.WEB_HOST.getHost()).submitMerchentPic(mMerchantDataBean).enqueue(new CustomCallback<ResponseMerchantDataBean>(BaseApplication.getInstance()) {
            @Override
            protected void onSuccess(ResponseMerchantDataBean bean) {
                handleResponse(bean);
            }

            protected void handleResponse(ResponseMerchantDataBean bean) {
                // Dismissed at once because the next step on success opens a new scanning screen
                // rather than another request.
                dismissProgress();

                try {
                    MyLog.d("LePOS_Privilege", "success 提交人脸照片成功");
                    if (bean != null) {
                        if (Integer.parseInt(bean.getCode()) >= 0) {
                            MerchantDataBean data = bean.getData();

                            if (data != null) {
                                application.setMerchantData(data);
                                // The card scan starts only after the face image is accepted, so
                                // the card check in onActivityResult sees the merchant data from
                                // this response.
                                startIdCardScan();
                            } else {
                                showToast(StringUtil.checkEmpty(bean.getMsg(), getString(R.string.hint_network_fail)));
                            }
                        } else {
                            showToast(StringUtil.checkEmpty(bean.getMsg(), getString(R.string.hint_network_fail)));
                        }
                    } else {
                        showToast(getString(R.string.hint_network_fail));
                    }
                } catch (Exception ignored) {
                    showToast(getString(R.string.hint_network_fail));
                }
            }

            @Override
            protected void onError(Call call) {
                dismissProgress();

                showToast(getString(R.string.hint_network_fail));
            }
        });
    }

    /**
     * 调用身份证扫描识别
     */
    public void startIdCardScan() {
        MyLog.d("LePOS_Privilege", "success 提交人脸照片成功 toScanIDCard ");
        Intent intent = new Intent(FacesRecognitionActivity.this, MyIDCardActivity.class);
        // Asks the scanner for the front side and a rectified image. onActivityResult reads the
        // image bytes back under the same "rectifiedImage" key, and request code 2 matches its
        // second case.
        intent.putExtra("com.sensetime.card.backDrawable", R.mipmap.scan_back);
        intent.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.FRONT);
        intent.putExtra("com.sensetime.card.orientation", 1);
        intent.putExtra("com.sensetime.card.rectifiedImage", true);
        startActivityForResult(intent, 2);
    }

    @Override
    public void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.face_perfect_info_text7));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
        // The button starts enabled; its clicks reach onClick through bindListeners.
        doneButton = findViewById(R.id.tvDone);
        doneButton.setEnabled(true);
        doneButton.setText(getString(R.string.done_txt_3));
    }

    @Override
    public void bindListeners() {
        // The activity itself is the listener, so onClick routes the tap by view id.
        doneButton.setOnClickListener(this);
    }

    public boolean isCameraAvailable() {
        boolean available = true;
        Camera c = null;
        try {
            // Opening the camera and writing its own parameters back tests that it is really
            // usable. Camera.open() returns null when there is no back-facing camera, and the
            // following call then throws, which also yields false.
            c = Camera.open();
            Camera.Parameters camPara = c.getParameters();
            c.setParameters(camPara);
        } catch (Exception e) {
            available = false;
        }
        // Released so the liveness screen can open the camera afterwards.
        if (c != null) {
            try {
                c.release();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return available;
    }

    public void checkPermissionsAndStart() {
        if (isRuntimePermissionSupported()) {
            // Both camera and storage must already be granted. If either is missing, both are
            // requested together.
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                launchLivenessCheck();
            } else {
                requestPermissions(requiredPermissions, permissionRequestCode);
            }
        } else {
            // Pre-23 path: the camera probe runs off the main thread and reports back through
            // cameraHandler.
            if (cameraThread == null || !cameraThread.isAlive()) {
                cameraThread = new Thread(new Runnable() {
                    public void run() {
                        if (isCameraAvailable()) {
                            cameraHandler.sendEmptyMessage(1);
                        } else {
                            cameraHandler.sendEmptyMessage(0);
                        }
                    }
                });
                cameraThread.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only tvDone is handled here.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tvDone){
            checkPermissionsAndStart();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faces_recognition);
        initViews();
        bindListeners();

        tipText = ToastUtil.livenessDir;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraThread != null) {
            try {
                // Waits at most one second for a running probe to finish while the activity
                // pauses; this blocks the calling thread for that time.
                cameraThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Results follow requiredPermissions order. If both are denied, only the camera
            // message (text10) shows, because the camera branch is tested first; the storage
            // message (text9) appears only when the camera was granted.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                launchLivenessCheck();
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast(this, getResources().getString(R.string.face_perfect_info_text10), null);
            } else if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToast(this, getResources().getString(R.string.face_perfect_info_text9), null);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The key matches the one written in onSaveInstanceState.
        String sequencesInt = savedInstanceState.getString("extra_sequences");
        if (!TextUtils.isEmpty(sequencesInt)) {
            this.sequences = sequencesInt;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("extra_sequences", sequences);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches that break set this message, and the single toast at the end shows it. Branches
        // that return skip the toast.
        String detectMessage;
        switch (requestCode) {
            case livenessRequestCode:
                switch (resultCode) {
                    case RESULT_OK:
                        // The first argument marks the step ("1" for liveness, "2" for the ID
                        // card), and the second is "0" on success and "1" on failure.
                        submitIdcardLog("1", "0", "", null, null, null, null, null, null, null, null);
                        // The captured frames are read from the liveness SDK singleton, not from
                        // the result intent.
                        List<byte[]> detectImages = MotionLivenessApi.getInstance().getLastDetectImages();
                        // A null or empty frame list returns without any message.
                        if (detectImages == null) {
                            return;
                        }
                        if (detectImages.isEmpty()) {
                            return;
                        }
                        if (detectImages.get(0) != null
                                && detectImages.get(0).length > 0) {
                            Bitmap bitmap = BitmapFactory
                                    .decodeByteArray(detectImages.get(0), 0,
                                            detectImages.get(0).length);
                            // Only the first frame is uploaded as the face photo, at index 9, the
                            // highest the upload guard allows. The whole list is also handed to
                            // FaceLivenessUploader.
                            uploadLivenessPhoto(bitmap, 9);

                            FaceLivenessUploader.uploadFacePhotos(detectImages);
                            FaceLivenessUploader.uploadFaceImages();
                            return;
                        } else {
                            detectMessage = "获取人像图片失败，请重试。";
                            break;
                        }

                    // RESULT_CANCELED is 0, the value Android reports when the user backs out of
                    // the liveness screen.
                    case RESULT_CANCELED:
                        detectMessage = getString(R.string.face_perfect_info_text15);
                        break;
                    // Code 1 carries an error text in the "extra_message" extra, which is shown
                    // and logged directly. Without extras the method returns with no message.
                    case 1:
                        if (data != null && data.getExtras() != null) {
                            detectMessage = data.getExtras().getString("extra_message");
                            showToast(detectMessage);

                            submitIdcardLog("1", "1", detectMessage, null, null, null, null, null, null, null, null);
                            return;
                        }else return;
                    // Any other result code is logged and reported with message 17.
                    default:
                        submitIdcardLog("1", "1", getString(R.string.face_perfect_info_text17), null, null, null, null, null, null, null, null);
                        detectMessage = getString(R.string.face_perfect_info_text17);
                        break;
                }
                break;
            case 2:
                /**
                 * 拍摄身份证
                 */
                System.out.println("身份证识别 resultCode = " + resultCode);
                MyLog.d("LePOS_Privilege", "success 身份证识别 toScanIDCard ");
                switch (resultCode) {
                    // For the card scanner, code 1 is the success case; every path through the try
                    // block returns, so the end-of-method toast is skipped.
                    case 1:
                    {
                        try {
                            submitIdcardLog("2", "0", "", null, null, null, null, null, null, null, null);
                            IDCard idCard = data.getParcelableExtra("com.sensetime.card.scanResult");
                            if (idCard != null) {
                                // A back-side result is only logged; the user gets no message.
                                if (idCard.getSide() == IDCard.Side.FRONT) {
                                    String numberrec = idCard.getStrID();

                                    submitIdcardLog("2", "0", "成功", idCard.getStrName(),
                                            idCard.getStrSex(), idCard.getStrNation(), idCard.getStrYear(), idCard.getStrMonth(), idCard.getStrDay(), idCard.getStrAddress(), idCard.getStrID());
                                    // The scanned number must be non-empty and match the
                                    // merchant's stored ID number, ignoring case; for example,
                                    // "…123x" matches "…123X". A mismatch shows a toast and
                                    // uploads nothing.
                                    if (!TextUtils.isEmpty(numberrec) && numberrec.equalsIgnoreCase(application.getMerchantData().getIdcard())) {
                                        byte[] portraitBytes = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
                                        // The rectified card image requested in startIdCardScan is
                                        // decoded and uploaded at photo index 0, which starts the
                                        // upload step of the chain.
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(portraitBytes, 0, portraitBytes.length);
                                        uploadIdCardPhoto(bitmap, 0);
                                    } else {
                                        showToast("请商户本人进行认证");
                                    }
                                } else {
                                    MyLog.d("LePOS_Privilege", "idcard.getSide() == IDCard.Side.FRONT is [" + (idCard.getSide() == IDCard.Side.FRONT) + "]");
                                }
                            } else {
                              submitIdcardLog("2", "1", getString(R.string.face_perfect_info_text18), null, null, null, null, null, null, null, null);

                            showToast(getString(R.string.face_perfect_info_text18));
                            }
                            return;
                        } catch (Exception e) {
                            submitIdcardLog("2", "1", getString(R.string.face_perfect_info_text18), null, null, null, null, null, null, null, null);

                            detectMessage = getString(R.string.face_perfect_info_text18);
                        }
                    }
                    break;

                    // Code 0 shows message 20 and, unlike the other failure codes, is not logged.
                    case 0:
                        detectMessage = getString(R.string.face_perfect_info_text20);
                        break;

                    case 2:
                        submitIdcardLog("2", "1", getString(R.string.face_perfect_info_text19), null, null, null, null, null, null, null, null);
                        detectMessage = getString(R.string.face_perfect_info_text19);
                        break;

                    case 3:
                        submitIdcardLog("2", "1", getString(R.string.face_perfect_info_text21), null, null, null, null, null, null, null, null);
                        detectMessage = getString(R.string.face_perfect_info_text21);
                        break;

                    case 4:
                        submitIdcardLog("2", "1", getString(R.string.face_perfect_info_text17), null, null, null, null, null, null, null, null);
                        detectMessage = getString(R.string.face_perfect_info_text17);
                        break;

                    // Codes 5 to 9 report authorization-file and model-file problems from the
                    // scanner, using fixed Chinese texts that are both logged and shown.
                    case 5:
                        submitIdcardLog("2", "1", "授权文件过期", null, null, null, null, null, null, null, null);
                        detectMessage = "授权文件过期";
                        break;

                    case 6:
                        submitIdcardLog("2", "1", "授权文件不合法", null, null, null, null, null, null, null, null);
                        detectMessage = "授权文件不合法";
                        break;

                    case 7:
                        submitIdcardLog("2", "1", "授权文件不存在", null, null, null, null, null, null, null, null);
                        detectMessage = "授权文件不存在";
                        break;

                    case 8:
                        submitIdcardLog("2", "1", "模型文件不存在", null, null, null, null, null, null, null, null);
                        detectMessage = "模型文件不存在";
                        break;

                    case 9:
                        submitIdcardLog("2", "1", "模型文件错误，请检查模型是否匹配或超过有效期", null, null, null, null, null, null, null, null);
                        detectMessage = "模型文件错误，请检查模型是否匹配或超过有效期";
                        break;

                    // Any other code is logged and shown as message 22.
                    default:
                        int messageResId = R.string.face_perfect_info_text22;
                        submitIdcardLog("2", "1", getString(messageResId), null, null, null, null, null, null, null, null);
                        detectMessage = getString(messageResId);
                        break;
                }
                break;
            default:
                // Results for other request codes are ignored, with no toast.
                return;
        }

        // The single point where a branch that broke out of the switch reports its message.
        showToast(detectMessage);
    }
}
