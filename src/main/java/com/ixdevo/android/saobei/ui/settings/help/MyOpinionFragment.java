/*
 * Feedback form fragment: the user types an opinion and optional contact details, may attach one
 * picture, and submits both to the web host. Picking a picture opens a photo dialog, and a
 * successful upload stores the server URL in imageUrl. The later suggestion request sends that URL
 * along, so the upload must finish before submitting for the picture to be included. Both requests
 * run on an IO thread, report back on the main thread and are tied to the fragment's lifecycle.
 * After a successful submit the form is reset and an optional listener is notified.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.MerchConst;
import com.ixdevo.android.qpayappdo.bean.MgcCardAuthBean;
import com.ixdevo.android.qpayappdo.bean.SubmitImgBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.qpayappdo.util.Base64;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.common.PhotoPickDialog;
import com.ixdevo.android.saobei.ui.common.PicUploadType;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.Util;

public class MyOpinionFragment extends BaseFragment {

    @BindView(R.id.myopinion_edit)
    EditText myopinion_edit;


    @BindView(R.id.myopinion_text)
    TextView myopinion_text;


    @BindView(R.id.myopinion_update)
    ImageView myopinion_update;

    @BindView(R.id.myopinion_connect_edit)
    EditText myopinion_connect_edit;

    @BindView(R.id.bt_opinion_up)
    Button bt_opinion_up;

    /**
     * Server URL of the last uploaded picture. An empty value means no picture, and that empty
     * string is sent unchanged with the suggestion. It is set back to empty after a successful
     * submit.
     */
    private String imageUrl = "";

    /**
     * Optional and may stay null; in that case a successful submit notifies no one.
     */
    private OnSubmitListener submitListener;

    /**
     * Handle returned by binding in onCreateView and released in onDestroyView, so a recreated
     * view gets a fresh binding.
     */
    private Unbinder mUnbinder;


    /**
     * Runs after onCreateView, so the bound views already exist when initView attaches the
     * watcher.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page_my_opinion, container, false);

        // Binding must happen here, before initView runs, because initView dereferences the bound
        // fields.
        mUnbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check stops a second onDestroyView from calling unbind again, which would
        // throw.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    private void initView() {
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only at ten or more characters. Typing 9 leaves it off, the
                // 10th turns it on, and deleting back to 9 turns it off again. The counter shows
                // the current length against 200, for example "10/200".
                bt_opinion_up.setEnabled(s.length() >= 10);
                myopinion_text.setText(s.length() + "/200");
            }
        };
        // Both updates also fire on programmatic changes. The setText("") after a successful
        // submit therefore resets the counter to "0/200" and disables the button again.
        myopinion_edit.addTextChangedListener(mTextWatcher);
    }

    /**
     * 选择图片
     */
    @OnClick({R.id.myopinion_update})
    public void selectImg() {
        // 256 is the request code handed to the dialog and checked again in the callback, so the
        // two values must change together.
        startUploadPicDialog(256, PicUploadType.ONLY_GET_PIC, new PhotoPickDialog.PhotoPickCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Bundle data) {
                if (requestCode == 256) {
                    // A cancelled or failed pick leaves the current picture and imageUrl
                    // untouched.
                    if (resultCode != Activity.RESULT_OK)
                        return;

                    // The picked image comes back in the result bundle under the key "picImg".
                    final Bitmap bitmap = data.getParcelable("picImg");
                    uploadImage(bitmap);
                }
            }
        });
    }

    /**
     * 上传图片到后台
     *
     * @param bitmap 要上传的图片
     */
    private void uploadImage(final Bitmap bitmap) {
        // The bitmap is compressed with a limit argument of 300, and then the whole byte array is
        // Base64-encoded into the request body.
        byte[] bytes = Util.compressImageToLimitBytes(bitmap, 300);
        String base64DataStr = Base64.encode(bytes, 0, bytes.length);

        // The upload request carries the merchant id from the application's machine info, the
        // first photo key name from MerchConst, a jpg extension and the encoded data.
        MgcCardAuthBean mgcCardAuthBean = new MgcCardAuthBean();
        mgcCardAuthBean.setMerchant_id(BaseApplication.getInstance().getMachInfo().getMachId());
        mgcCardAuthBean.setPhoto_name(MerchConst.PHOTO_ARRAYKEY[0]);
        mgcCardAuthBean.setExt("jpg");
        mgcCardAuthBean.setData(base64DataStr);

        // bindToLifecycle ends the subscription along with the fragment's lifecycle. Observing on
        // the main thread lets the callbacks update views and fields directly.
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost()).submitFeedBackPicData(mgcCardAuthBean)
                .compose(getRxFragmentLife().bindToLifecycle()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(_mActivity, DialogUtil.getProgressDialog(_mActivity, getString(R.string.process_uploading))) {
                    public void handleUploadResult(SubmitImgBean response) {
                        try {
                            if (response != null) {
                                // The preview and imageUrl are replaced only when the response
                                // reports success. On failure, any previously attached picture and
                                // its URL stay in place.
                                if (response.isSucceed()) {
                                    showCustomToast(response.getErrorInfo());
                                    myopinion_update.setImageBitmap(bitmap);
                                    imageUrl = response.getUrl();
                                } else {
                                    showCustomToast(response.getErrorInfo());
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while the response is being applied becomes a retry
                            // toast rather than a crash.
                            showCustomToast("提交图片异常，请重试！");
                        }
                    }

                    @Override
                    public void onHandleSuccess(@NonNull Object data) {
                        handleUploadResult((SubmitImgBean) data);
                    }

                    @Override
                    public void onHandleError(String code, String msg) {
                        showCustomToast(msg);
                    }

                    @Override
                    public void onHandleSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }
                });
    }

    /**
     * Tapping the surrounding area toggles the soft keyboard, showing it if hidden and hiding it
     * if shown. HIDE_NOT_ALWAYS keeps it open when it was shown explicitly.
     */
    @OnClick({R.id.myopinion_rl})
    public void showInput() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 提交按钮
     */
    @OnClick({R.id.bt_opinion_up})
    public void opinionUp() {
        initData();
    }

    /**
     * Reads the form and sends it. Empty opinion text returns at once without any message.
     */
    private void initData() {
        String myOpinionContent = myopinion_edit.getText().toString();
        if (TextUtils.isEmpty(myOpinionContent)) {
            return;
        }

        String oppoinionConnect = myopinion_connect_edit.getText().toString();
        // The literal "2" is passed unchanged between the image URL and the contact text. imageUrl
        // is still empty here if no picture was uploaded.
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .submitSuggestion(BaseApplication.getInstance().getMachInfo().getMachId(), myOpinionContent, imageUrl, "2", oppoinionConnect)
                .compose(getRxFragmentLife().bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(_mActivity, DialogUtil.getProgressDialog(_mActivity, getString(R.string.process_uploading))) {
                    public void handleSubmitResult(BaseBean response) {
                        try {
                            if (response != null) {
                                // On success the whole form is reset: both text fields are
                                // cleared, imageUrl is emptied and the placeholder picture is
                                // restored. A second submit therefore starts without the old
                                // picture.
                                if (response.isSucceed()) {
                                    showCustomToast(response.getErrorInfo());
                                    myopinion_edit.setText("");
                                    myopinion_connect_edit.setText("");
                                    imageUrl = "";
                                    myopinion_update.setImageResource(R.drawable.update_img);
                                    if (submitListener != null) {
                                        // 1 is the only result value this fragment ever sends.
                                        submitListener.onSubmitted(1);
                                    }
                                } else {
                                    showCustomToast(response.getErrorInfo());
                                }
                            }
                        } catch (Exception e) {
                            showCustomToast("提交图片异常，请重试！");
                        }
                    }

                    @Override
                    public void onHandleSuccess(@NonNull Object data) {
                        handleSubmitResult((BaseBean) data);
                    }

                    @Override
                    public void onHandleError(String code, String msg) {
                        showCustomToast(msg);
                    }

                    @Override
                    public void onHandleSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }
                });
    }

    /**
     * Can be called before or after the view exists, because the listener is read only when a
     * submit succeeds.
     */
    public void setOnSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * Callback that lets the host react to a successful submit.
     */
    public interface OnSubmitListener {
        void onSubmitted(int result);
    }
}
