/*
 * Shows a dialog that lets the user take a photo or pick one from the gallery, crops the image
 * with UCrop, and then either uploads it or hands it back through PhotoPickCallback. Clicks go
 * through onClick to openCamera or openGallery, which start activities with request codes 6 and 7.
 * onActivityResult passes either result to cropImage, and the crop comes back to onActivityResult
 * under UCrop.REQUEST_CROP, where handlePickedImage picks a branch from uploadType. The caller's
 * own requestCode is passed unchanged to every callback, and the permissions helper exists only
 * after onAttach.
 */
package com.ixdevo.android.saobei.ui.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.yalantis.ucrop.UCrop;
import com.ixdevo.android.qpayappdo.bean.UploadImgDataBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.qpayappdo.util.Base64;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.widget.dialog.BaseDialogFragment;

import java.io.File;

public class PhotoPickDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * requestCode is echoed back in the callback. picUploadType chooses between uploading the
     * cropped image and returning it locally.
     */
    public static PhotoPickDialog newInstance(int requestCode, PicUploadType picUploadType) {

        Bundle args = new Bundle();
        args.putInt("REQUEST_CODE", requestCode);
        args.putSerializable("UPLOAD_TYPE", picUploadType);
        PhotoPickDialog fragment = new PhotoPickDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These defaults apply only when no arguments are set; onCreate overwrites both from the
     * arguments written by newInstance.
     */
    private int requestCode = 159;
    private PicUploadType uploadType = PicUploadType.ONLY_GET_PIC;

    private PhotoPickCallback callback;

    /**
     * Created in onAttach from the host activity and used only to request the camera permission.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions permissions;

    /**
     * The file argument takes priority over the intent: a camera shot passes the file and a
     * gallery pick passes the intent's data Uri; with neither, no crop is started. The output
     * always goes to the same cache file, so each crop overwrites the previous one.
     */
    private void cropImage(Intent data, File file) {
        UCrop.Options options = new UCrop.Options();
        options.setShowCropFrame(false);
        options.setHideBottomControls(true);
        Uri imageUri = null;
        File saveFile = null;
        if (file != null) {
            imageUri = Uri.fromFile(file);
            saveFile = new File(getContext().getCacheDir(), "saobeitemp.png");
        } else if (data != null) {
            imageUri = data.getData();
            saveFile = new File(getContext().getCacheDir(), "saobeitemp.png");
        } else return;

        // Starting UCrop with this fragment sends the cropped result back to onActivityResult
        // under UCrop.REQUEST_CROP. The result is at most 800 by 2400 pixels, and the crop frame
        // and bottom controls are hidden.
        UCrop.of(imageUri, Uri.fromFile(saveFile))
                .withOptions(options)
                .withMaxResultSize(800, 2400)
                .start(getContext(), this);
    }

    /**
     * Path of the last cropped image, set from the UCrop output Uri just before handlePickedImage
     * is called.
     */
    private String picPath;

    /**
     * An empty path shows the fetch-failed toast and closes the dialog before any branch runs.
     */
    private void handlePickedImage(String picPath) {
        //图片未正确得到
        if (TextUtils.isEmpty(picPath)) {
            DialogUtil.showCenterToast(getActivity(), getString(R.string.error_msg_get_pic_fail));
            dismissDialog();
            return;
        }

        switch (uploadType) {
            case UPLOAD_TO_COMMON_SERVICE: {
                Bitmap b = BitmapFactory.decodeFile(picPath);
                // The decoded bitmap is compressed by the Util helper with a limit of 300, and the
                // resulting bytes are Base64 encoded and sent with the extension jpg.
                byte[] buffer = Util.compressImageToLimitBytes(b, 300);
                String pictureBase64 = Base64.encode(buffer, 0, buffer.length);
                final UploadImgDataBean uploadImgDataBean = new UploadImgDataBean();
                uploadImgDataBean.setData(pictureBase64);
                uploadImgDataBean.setExt("jpg");

                // The upload runs on the IO scheduler and its response is handled on the main
                // thread, where BaseObserver is given a progress dialog with the uploading
                // message.
                NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                        .commonUploadPic(uploadImgDataBean)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<CommonRespBean<String>>(getActivity(), DialogUtil.getProgressDialog(getActivity(), getString(R.string.process_uploading))) {
                            @Override
                            public void onHandleError(String errorCode, String errorInfo) {

                            }

                            @Override
                            public void onHandleSubscribe(io.reactivex.disposables.Disposable d) {

                            }

                            @Override
                            public void onHandleSuccess(CommonRespBean<String> commonRespBean) {
                                handleUploadResult(commonRespBean);
                            }

                            private void handleUploadResult(CommonRespBean<String> commonRespBean) {
                                // A code of "1" counts as success, and the returned string is
                                // handed back as picUrl; any other code shows the server's error
                                // text. The dialog is dismissed in both cases.
                                if (commonRespBean.getCode().equals("1")) {
                                    MyLog.info("CommonUploadPicFragment", commonRespBean.getData());
                                    Bundle bundle = new Bundle();
                                    bundle.putString("picUrl", commonRespBean.getData());
                                    if (callback != null) {
                                        callback.onResult(requestCode, Activity.RESULT_OK, bundle);
                                    }
                                } else {
                                    DialogUtil.showCenterToast(getActivity(), commonRespBean.getErrorInfo());
                                }

                                dismissDialog();


                            }
                        });
            }
            break;
            case ONLY_GET_PIC: {
                // The full decoded bitmap goes into the bundle as picImg, next to picPath, which
                // is the field set before this method was called.
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                Util.compressImageToLimitBytes(bitmap, 500);

                Bundle bundle = new Bundle();
                bundle.putString("picPath", this.picPath);
                bundle.putParcelable("picImg", bitmap);
                if (callback != null) {
                    callback.onResult(requestCode, Activity.RESULT_OK, bundle);
                }
                dismissDialog();
            }
            break;
            default:
                break;
        }

    }

    /**
     * 关闭页面
     */
    public void dismissDialog() {
        dismiss();
    }

    /**
     * resultCode is RESULT_OK with a bundle on success, or RESULT_CANCELED with a null bundle when
     * cropping fails or is cancelled.
     */
    public interface PhotoPickCallback {
        void onResult(int requestCode, int resultCode, Bundle bundle);
    }

    public void setCallback(PhotoPickCallback callback) {
        this.callback = callback;
    }

    public void openGallery() {
        Intent intent1 = new Intent(Intent.ACTION_PICK, null);
        /**
         *下面这句话，与其它方式写是一样的效果，如果：
         * intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
         * intent.setType(""image/*");设置数据类型
         * 如果朋友们要限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
         * 所以这里我直接写上Images.Media.EXTERNAL_CONTENT_URI
         */
        intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 7 marks a gallery pick in onActivityResult.
        startActivityForResult(intent1, 7);
    }

    public void openCamera() {
        // The permission result is observed on the main thread because both starting the camera
        // activity and dismissing the dialog touch the UI.
        permissions.request(new String[]{Manifest.permission.CAMERA}).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes to temp.jpg in external storage, and case 6 of
                            // onActivityResult reads the same path back, so the two paths must
                            // match.
                            Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);//指定图片输出地址
                            startActivityForResult(intent2, 6);//采用ForResult打开
                        } else {
                            dismissDialog();
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * The requestCode parameter here is the activity request code (6, 7 or UCrop.REQUEST_CROP) and
     * hides the field, so the callbacks below use this.requestCode to report the caller's code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return keeps the dialog open, for example while UCrop is running; a break falls
        // through to the dismissDialog after the switch, and any exception also closes the dialog.
        try {
            switch (requestCode) {
                case 6: {
                    if (resultCode != Activity.RESULT_OK) {
                        dismissDialog();
                        return;
                    }
                    cropImage(null, new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
                }
                // The crop activity is now running, so returning keeps the dialog open for its
                // result.
                return;
                //读取相册缩放图片
                case 7: {
                    if (resultCode != Activity.RESULT_OK) {
                        dismissDialog();
                        return;
                    }
                    if (data == null) {
                        return;
                    }
                    // A result without a data Uri breaks out of the switch and so closes the
                    // dialog.
                    if (data.getData() == null) {
                        break;
                    }
                    cropImage(data, null);
                }
                return;
                case UCrop.REQUEST_CROP: {
                    if (resultCode == Activity.RESULT_OK) {
                        Uri uri = UCrop.getOutput(data);

                        if(uri == null) {
                            dismissDialog();
                            return;
                        }

                        // For a file Uri, getPath gives the file-system path that BitmapFactory
                        // decodes later.
                        picPath = uri.getPath();
                        handlePickedImage(picPath);
                        return;
                    } else if (resultCode == UCrop.RESULT_ERROR) {
                        DialogUtil.showCenterToast(getActivity(), getString(R.string.error_msg_ucrop));
                        if (callback != null) {
                            callback.onResult(this.requestCode, Activity.RESULT_CANCELED, null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(this.requestCode, Activity.RESULT_CANCELED, null);
                        }
                    }

                }
                break;
                default:
                    // Request codes not handled above are ignored and leave the dialog as it is.
                    return;
            }
            dismissDialog();
        } catch (Exception ex) {
            dismissDialog();
            MyLog.info(ex);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // RxPermissions needs the activity, so openCamera works only after the dialog is attached.
        this.permissions = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutUploadRoot:        //点击外部区域关闭
            case R.id.button5: {        //取消选择
                dismissDialog();
                break;
            }
            case R.id.button1: {        //启动相机
                openCamera();
                break;
            }
            case R.id.button2: {        //打开相册
                openGallery();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a full-window dialog style from the app theme in onCreate, so it is applied before
        // the dialog is built.
        setStyle(2, R.style.commonFullWindowsDialog);

        if (getArguments() != null) {
            this.requestCode = getArguments().getInt("REQUEST_CODE");
            this.uploadType = (PicUploadType) getArguments().getSerializable("UPLOAD_TYPE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_choose_photo_type, container, false);
        return view;
    }

    RelativeLayout uploadRootLayout;
    Button cameraButton, galleryButton, cancelButton;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All four views send their clicks to this fragment's onClick, which tells them apart by
        // id.
        uploadRootLayout = (RelativeLayout) view.findViewById(R.id.layoutUploadRoot);
        cameraButton = (Button) view.findViewById(R.id.button1);
        galleryButton = (Button) view.findViewById(R.id.button2);
        cancelButton = (Button) view.findViewById(R.id.button5);

        uploadRootLayout.setOnClickListener(this);      //外部区域点击关闭
        cameraButton.setOnClickListener(this);          //启动相机
        galleryButton.setOnClickListener(this);         //打开相册
        cancelButton.setOnClickListener(this);          //取消选择
    }
}
