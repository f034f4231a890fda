/*
 * Loads remote images into Fresco SimpleDraweeView widgets and sets their placeholder, failure,
 * progress, scale and overlay drawables through each view's hierarchy. One lazily made instance
 * serves all callers and shares one controller listener, so every failed load shows the same
 * centered toast. An empty URL shows a toast and returns without touching the view.
 * loadPicBySimplePrescoHtml turns relative picture paths into full URLs before the common load
 * step.
 */
package com.ixdevo.android.saobei.util;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixdevo.android.saobei.base.BaseApplication;

/**
 * 文件描述：加载图片工具类
 */

public class LoadPicUtil {
    private LoadPicUtil() {
    }

    private static LoadPicUtil instance;

    public static LoadPicUtil getInstance() {
        if (instance == null) {
            instance = new LoadPicUtil();
        }
        return instance;
    }

    /**
     * Shared by every load this instance starts; only failures are reported, and a finished image
     * needs no action.
     */
    private ControllerListener<ImageInfo> mControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFailure(String id, Throwable throwable) {
            showToast("图片加载失败，请稍后再试");
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        }
    };


    /**
     * 用 Fresco 简单封装的图片加载
     *
     * @param pUrl       图片地址
     * @param draweeView 显示图片的控件
     */
    public void loadPicBySimplePresco(String pUrl, SimpleDraweeView draweeView) {
        if (TextUtils.isEmpty(pUrl)) {
            showToast("图片地址无效，请稍后再试");
            return;
        }
        Uri mUri = Uri.parse(pUrl);
        // Passing the view's current controller lets Fresco reuse it for the new URI instead of
        // building one from scratch.
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(mUri)
                .setControllerListener(mControllerListener)
                .setOldController(draweeView.getController()).build());
    }

    public void loadPicBySimplePrescoHtml(String pPicUrl, SimpleDraweeView draweeView) {
        if (TextUtils.isEmpty(pPicUrl)) {
            showToast("图片地址无效，请稍后再试");
            return;
        }
        String mPicUrl = pPicUrl;
        // Anything not starting with "http" is treated as relative, so "img/a.png" gets the fixed
        // image host prepended, while both http and https URLs pass unchanged.
        if (!pPicUrl.startsWith("http")) {
            mPicUrl = "http://pic.example/" + mPicUrl;
        }
        loadPicBySimplePresco(mPicUrl, draweeView);
    }

    /**
     * 设置加载过程中的图片
     */
    public void setDefaultPic(int loadingResID, int failureResID, SimpleDraweeView draweeView) {
        GenericDraweeHierarchy mGenericDraweeHierarchy
                = draweeView.getHierarchy();
        // -1 means "leave this drawable as it is", so setDefaultPic(id, -1, view) sets only the
        // placeholder.
        if (loadingResID != -1) {
            mGenericDraweeHierarchy.setPlaceholderImage(loadingResID);
        }

        if (failureResID != -1) {
            mGenericDraweeHierarchy.setFailureImage(failureResID);
        }
    }

    /**
     * 设置加载过程中的进度条
     */
    public void setDefaultProgressBar(int loadingResID, SimpleDraweeView draweeView) {
        GenericDraweeHierarchy mGenericDraweeHierarchy
                = draweeView.getHierarchy();
        // Unlike setDefaultPic, there is no -1 check here; the given id is always applied.
        mGenericDraweeHierarchy.setProgressBarImage(loadingResID);
    }

    /**
     * 设置图片展示类型
     */
    public void setDraweeViewScaleType(ScalingUtils.ScaleType scaleType, SimpleDraweeView draweeView) {
        GenericDraweeHierarchy mGenericDraweeHierarchy
                = draweeView.getHierarchy();
        mGenericDraweeHierarchy.setActualImageScaleType(scaleType);
    }

    /**
     * 设置覆盖图片
     */
    public void setOverLayImage(Drawable drawable, SimpleDraweeView draweeView) {
        GenericDraweeHierarchy mGenericDraweeHierarchy
                = draweeView.getHierarchy();
        mGenericDraweeHierarchy.setOverlayImage(drawable);
    }

    private void showToast(String pMsg) {
        // Empty messages are ignored; the application instance supplies the context, so no
        // Activity is needed.
        if (TextUtils.isEmpty(pMsg)) {
            return;
        }
        DialogUtil.showCenterToast(BaseApplication.getInstance(), pMsg);
    }



}
