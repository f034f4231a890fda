/*
 * Uploads selected frames from a face liveness check to the server as named merchant photos.
 * uploadFaceImages reads the frames saved by the detection controller's singleton, and
 * uploadFacePhotos takes a list from its caller. Both do nothing for a null list or one with fewer
 * than two entries. Otherwise they post a Runnable to a Handler on the calling thread's Looper,
 * 500 ms later; it decodes chosen indexes to Bitmaps and passes each one with a photo name to
 * uploadBitmap. uploadBitmap compresses and Base64-encodes the image, then submits it through
 * MerchantDataApiImpl, and the reply is ignored.
 */
package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.sensetime.sample.liveness.DetectImgContorller;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataBean;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.util.Base64;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.ui.merchantLevelUp.mvp.MerchantDataApiImpl;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

import java.util.List;

public class FaceLivenessUploader {
    public static void uploadFaceImages() {
        // The raw list is captured by the Runnable, so the size checks inside run() read its size
        // at run time, 500 ms after this call.
        final List images = DetectImgContorller.getInstence().getSaveImgs();
        if (images != null) {
            if (images.size() < 2) {
                return;
            }
            // Only lists with at least two entries reach this point.
            MyLog.d("AiAnalyze", "uploadPic2 人脸照片集合 >>> " + images.size());
            // The no-argument Handler binds to the current thread's Looper, so this method must be
            // called on a thread that has one, usually the main thread.
            new Handler().postDelayed(new Runnable() { // from class: com.ixdevo.android.saobei.ui.merchantLevelUp.recognition.FaceLivenessUploader.1
                @Override // java.lang.Runnable
                public void run() {
                    // Which indexes are sent depends on the size: 4 or 5 frames send indexes 2 and
                    // 3; 6 or 7 also send 4; 8 or 9 also send 6; 10 or more also send 8. A list of
                    // 3 frames schedules the task but sends nothing, and indexes 0, 1, 5, 7 and 9
                    // are never sent.
                    if (images.size() >= 4) {
                        // decodeByteArray returns null for bytes it cannot decode, and
                        // uploadBitmap then returns without sending.
                        uploadBitmap(BitmapFactory.decodeByteArray(((byte[]) images.get(2)), 0, ((byte[]) images.get(2)).length), "face_recognize_face_blink_one");
                    }
                    if (images.size() >= 4) {
                        uploadBitmap(BitmapFactory.decodeByteArray(((byte[]) images.get(3)), 0, ((byte[]) images.get(3)).length), "face_recognize_face_blink_two");
                    }
                    if (images.size() >= 6) {
                        uploadBitmap(BitmapFactory.decodeByteArray(((byte[]) images.get(4)), 0, ((byte[]) images.get(4)).length), "face_recognize_face_open_mouth");
                    }
                    if (images.size() >= 8) {
                        uploadBitmap(BitmapFactory.decodeByteArray(((byte[]) images.get(6)), 0, ((byte[]) images.get(6)).length), "face_recognize_face_beside_one");
                    }
                    if (images.size() >= 10) {
                        uploadBitmap(BitmapFactory.decodeByteArray(((byte[]) images.get(8)), 0, ((byte[]) images.get(8)).length), "face_recognize_face_beside_two");
                    }
                }
            }, 500L);
        }
    }

    public static void uploadFacePhotos(final List<byte[]> photos) {
        if (photos != null) {
            if (photos.size() < 2) {
                return;
            }
            MyLog.d("AiAnalyze", " 人脸照片集合 >>> " + photos.size());
            new Handler().postDelayed(new Runnable() { // from class: com.ixdevo.android.saobei.ui.merchantLevelUp.recognition.FaceLivenessUploader.2
                @Override // java.lang.Runnable
                public void run() {
                    // Index 0 is never sent. Two photos send only the open-mouth shot, and four or
                    // more send indexes 1 to 3.
                    if (photos.size() >= 2) {
                        uploadBitmap(BitmapFactory.decodeByteArray(((byte[]) photos.get(1)), 0, ((byte[]) photos.get(1)).length), "face_open_mouth_pic");
                    }
                    if (photos.size() >= 3) {
                        uploadBitmap(BitmapFactory.decodeByteArray(((byte[]) photos.get(2)), 0, ((byte[]) photos.get(2)).length), "face_nod_head_pic");
                    }
                    if (photos.size() >= 4) {
                        uploadBitmap(BitmapFactory.decodeByteArray(((byte[]) photos.get(3)), 0, ((byte[]) photos.get(3)).length), "face_shake_head_pic");
                    }
                }
            }, 500L);
        }
    }

    /**
     * Synchronized on the class, so two calls never build their request beans at the same time. A
     * null bitmap, from a failed decode, is dropped here.
     */
    private static synchronized void uploadBitmap(Bitmap bitmap, String photoName) {
        if (bitmap == null) {
            return;
        }
        MyLog.d("AiAnalyze", " 准备上传 >>> " + photoName + " bitmap = " + bitmap.getHeight() + "|" + bitmap.getWidth());
        MerchantDataBean merchantDataBean = new MerchantDataBean();
        try {
            // The bitmap is compressed with a limit of 300 before encoding, in the same way as
            // MerchantPhotoBaseActivity.uploadPhoto.
            byte[] data = Util.compressImageToLimitBytes(bitmap, 300);
            String b64String = Base64.encode(data, 0, data.length);
            // The merchant id comes from the "merchantId" preference, while
            // MerchantPhotoBaseActivity.uploadPhoto takes it from the application's machine info.
            merchantDataBean.setMerchant_id(SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId"));
            merchantDataBean.setPhoto_name(photoName);
            merchantDataBean.setExt("jpg");
            merchantDataBean.setData(b64String);
        } catch (Exception e) {
            return;
        }
        // Every callback in this observer is empty, so success and failure look the same to
        // callers.
        new MerchantDataApiImpl().submitMerchantPic(merchantDataBean).subscribe(new BaseObserver<ResponseMerchantDataBean>(null, null) { // from class: com.ixdevo.android.saobei.ui.merchantLevelUp.recognition.FaceLivenessUploader.3
            @Override // com.ixdevo.android.qpayappdo.http.rx.BaseObserver
            public void onHandleSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override // com.ixdevo.android.qpayappdo.http.rx.BaseObserver
            public void onHandleSuccess(ResponseMerchantDataBean value) {
                handleMerchantPicResponse(value);
            }

            public void handleMerchantPicResponse(ResponseMerchantDataBean response) {
            }

            @Override // com.ixdevo.android.qpayappdo.http.rx.BaseObserver
            public void onHandleError(String msg, String code) {
            }
        });
    }
}
