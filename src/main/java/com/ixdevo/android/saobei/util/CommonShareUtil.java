/*
 * Builds a bottom-sheet dialog of share targets and sends one title, content, picture URL and link
 * to WeChat, WeChat Moments, QQ, Qzone, Weibo or the clipboard. The constructor stores the share
 * data and sets up the Tencent and Weibo SDK objects. showShareDialog must run before any click
 * can arrive; onClick then routes the tapped item to its sender and closes the dialog. WeChat and
 * Weibo go through loadPicAndShare, which may replace mBitmap with the downloaded picture before
 * sending. Static flags and the static Weibo handler carry state from a started share to the
 * static result methods, which the hosting activity calls with its results.
 */
package com.ixdevo.android.saobei.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.utils.Utility;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.ui.pager.holder.BaseRecyclerAdapter;
import com.ixdevo.android.saobei.ui.pager.holder.EmptyViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.HeaderViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.TextViewHolder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonShareUtil implements View.OnClickListener {
    /**
     * Suffix that addJumpUrlType looks for at the end of a link; when present, "=" and a channel
     * value are appended.
     */
    public static final String JUMPURL_TYPE_CONST = "&shareChannel";
    /**
     * Channel value for QQ, Qzone and copied links; Weibo sends mJumpUrl as given, with no channel
     * value.
     */
    private static final String JUMPURL_TYPE_UNLESS_WECHAT = "1";
    private static final String JUMPURL_TYPE_WECHAT = "0";

    private String mTitle = "";
    private String mContent = "";
    private String mPicUrl = "";
    private String mJumpUrl = "";

    private Context mContext;
    /**
     * Image used as the WeChat thumbnail and the Weibo picture; may be null, and loadPicAndShare
     * overwrites it with a copy of the downloaded picture.
     */
    private Bitmap mBitmap;
    private Activity mActivity;

    private Tencent mTencent;
    /**
     * Static so the static WeiBoShareResult can reach it; each new instance replaces the handler
     * of the previous one.
     */
    private static WbShareHandler mWbShareHandler;

    private BottomSheetDialog mShareDialog;
    /**
     * Set when a QQ or Weibo share starts and cleared by any result callback; the result methods
     * ignore results while their flag is false.
     */
    private static boolean isQQShare;
    private static boolean isWbShare;

    /**
     * platform is the label shown under each grid item, and iconName is a drawable resource name
     * resolved at runtime in showShareDialog.
     */
    public enum ShareType {
        WECHAT("微信好友", "icon_common_share_dialog_wechat"),
        WECHAT_MOMENTS("朋友圈", "icon_common_share_dialog_wechat_moments"),
        QQ("QQ好友", "icon_common_share_dialog_qq"),
        QQ_ZONE("QQ空间", "icon_common_share_dialog_qzone"),
        WEIBO("新浪微博", "icon_common_share_dialog_weibo"),
        COPY_LINK("复制链接", "icon_common_share_dialog_copy");

        public String platform;
        public String iconName;

        ShareType(String platform, String iconName) {
            this.platform = platform;
            this.iconName = iconName;
        }
    }

    /**
     * activity serves as both the context and the activity that the Tencent and Weibo SDKs launch
     * from; mContext is later replaced by showShareDialog.
     */
    public CommonShareUtil(Activity activity, String title, String content, String picUrl, String jumpUrl, Bitmap bitmap) {
        mContext = activity;
        mActivity = activity;
        mTitle = title;
        mContent = content;
        mPicUrl = picUrl;
        mJumpUrl = jumpUrl;

        mBitmap = bitmap;

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", BaseApplication.getInstance());

        // 先初始化SDK，第三个参数 redirectUrl：应用回调页
        WbSdk.install(
                activity,
                new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "all"));

        // Created after WbSdk.install above, so the SDK is initialised before the handler
        // registers.
        mWbShareHandler = new WbShareHandler(mActivity);
        mWbShareHandler.registerApp();
    }

    /**
     * Formats title, content and link into one string through a string resource and puts it on the
     * clipboard; the toast shows only if every step succeeds, and any exception is just logged.
     */
    private void copyToLink() {
        try {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Null or empty values become "", so a null title still formats; the link gets channel
            // "1" when it ends with the suffix.
            ClipData mClipData = ClipData.newPlainText("copyLink",
                    mContext.getString(R.string.common_share_copyLink_style,
                            TextUtils.isEmpty(mTitle) ? "" : mTitle,
                            TextUtils.isEmpty(mContent) ? "" : mContent,
                            TextUtils.isEmpty(mJumpUrl) ? "" : addJumpUrlType(mJumpUrl, JUMPURL_TYPE_UNLESS_WECHAT)));

            cm.setPrimaryClip(mClipData);
            DialogUtil.showCenterToast(mContext, "复制成功");
        } catch (Exception e) {
            MyLog.info(e);
        }
    }

    /**
     * Puts only non-empty fields into the Bundle and passes the picture as a one-item list; the
     * listener is null, so the outcome arrives through QQShareResult.
     */
    private void shareToQZone() {
        isQQShare = true;
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (!TextUtils.isEmpty(mTitle))
            params.putString("title", mTitle);
        if (!TextUtils.isEmpty(mContent))
            params.putString("summary", mContent);
        if (!TextUtils.isEmpty(mJumpUrl))
            params.putString("targetUrl", addJumpUrlType(mJumpUrl, JUMPURL_TYPE_UNLESS_WECHAT));

        if (!TextUtils.isEmpty(mPicUrl)) {
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(mPicUrl);

            params.putStringArrayList("imageUrl", imageUrls);
        }
        params.putInt("req_type", 1);
        if (mTencent != null) {
            // The SDK call is posted to the main looper, so it runs on the UI thread even if this
            // method is reached from another thread.
            Handler loopHandler = new Handler(Looper.getMainLooper());
            loopHandler.post(new Runnable() {

                @Override
                public void run() {
                    mTencent.shareToQzone(mActivity, params, null);
                }
            });

        }
    }

    /**
     * Same as the Qzone path, except imageUrl is a single string rather than a list.
     */
    private void shareToQQ() {
        isQQShare = true;

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (!TextUtils.isEmpty(mTitle))
            params.putString("title", mTitle);
        if (!TextUtils.isEmpty(mContent))
            params.putString("summary", mContent);
        if (!TextUtils.isEmpty(mJumpUrl))
            params.putString("targetUrl", addJumpUrlType(mJumpUrl, JUMPURL_TYPE_UNLESS_WECHAT));
        if (!TextUtils.isEmpty(mPicUrl))
            params.putString("imageUrl", mPicUrl);

        if (mTencent != null) {
            Handler loopHandler = new Handler(Looper.getMainLooper());
            loopHandler.post(new Runnable() {

                @Override
                public void run() {
                    mTencent.shareToQQ(mActivity, params, null);
                }
            });

        }
    }

    /**
     * QQ 分享结果
     */
    public static void QQShareResult(final Context context, int requestCode, int resultCode, Intent data) {
        // Acts only while a QQ share is pending; every outcome clears the flag, and an error shows
        // a toast only when it carries a message.
        if (isQQShare) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    isQQShare = false;
                    DialogUtil.showCenterToast(context, context.getString(R.string.suc_common_share_to_third_ok));
                }

                @Override
                public void onCancel() {
                    isQQShare = false;
                    DialogUtil.showCenterToast(context, context.getString(R.string.error_common_share_to_third_cancel));
                }

                @Override
                public void onError(UiError uiError) {
                    isQQShare = false;
                    if (!TextUtils.isEmpty(uiError.errorMessage))
                        DialogUtil.showCenterToast(context, uiError.errorMessage);
                }
            });
        }

    }

    /**
     * WeiBo 分享结果
     */
    public static void WeiBoShareResult(final Context context, Intent data) {
        // Acts only while a Weibo share is pending and a handler exists, which requires at least
        // one instance to have been constructed.
        if (isWbShare) {
            if (mWbShareHandler != null) {
                mWbShareHandler.doResultIntent(data, new WbShareCallback() {

                    @Override
                    public void onWbShareSuccess() {
                        isWbShare = false;
                        DialogUtil.showCenterToast(context, context.getString(R.string.suc_common_share_to_third_ok));
                    }

                    @Override
                    public void onWbShareFail() {
                        isWbShare = false;
                        DialogUtil.showCenterToast(context, context.getString(R.string.error_common_share_to_third_fail));
                    }

                    @Override
                    public void onWbShareCancel() {
                        isWbShare = false;
                        DialogUtil.showCenterToast(context, context.getString(R.string.error_common_share_to_third_cancel));
                    }
                });
            }
        }
    }


    /**
     * 生成一个用于识别分享的唯一的标识
     *
     * @param type 标识前缀
     * @return 唯一标识
     */
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the prefix; doWechatShare passes a prefix
        // that already ends in a timestamp, so at time 1000 the result is "webPage10001000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Creates and registers the WeChat API on each call; if WeChat is missing it only shows a
     * toast, and any exception, such as a null mJumpUrl failing in addJumpUrlType, is logged and
     * nothing is sent.
     */
    private void doWechatShare(boolean isToSession) {
        try {
            System.out.println("开始微信分享");
            IWXAPI mWxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
            mWxApi.registerApp("YOUR_WECHAT_APP_ID");
            if (!mWxApi.isWXAppInstalled()) {
                DialogUtil.showCenterToast(mContext, "您还没有安装微信，请安装后再分享。");
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                // WeChat links get channel "0", unlike the other targets.
                webpage.webpageUrl = addJumpUrlType(mJumpUrl, JUMPURL_TYPE_WECHAT);

                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = mTitle;
                msg.description = mContent;
                if (mBitmap != null) {
                    // The thumbnail is forced to 200×200 pixels whatever the source's aspect
                    // ratio.
                    Bitmap thumb = Bitmap.createScaledBitmap(mBitmap, 200, 200, true);

                    msg.setThumbImage(thumb);

                    thumb.recycle();
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webPage" + System.currentTimeMillis());
                req.message = msg;
                // isToSession true sends to a single chat (WECHAT); false posts to the timeline
                // (WECHAT_MOMENTS).
                req.scene = isToSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                mWxApi.sendReq(req);
            }
        } catch (Exception e) {
            MyLog.info(e);
        }
    }

    //分享微博
    private void doWeiboShare() {
        // Builds a message holding the text, an optional image and a web page card with a fresh
        // GUID, then sends it through the static handler; the result comes back through
        // WeiBoShareResult.
        isWbShare = true;
        // 创建微博分享消息对象
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();


        // 初始化微博的分享消息：文本、图片和网页
        TextObject textObject = new TextObject();
        textObject.text = mContent;
        textObject.title = mTitle;
        textObject.actionUrl = mJumpUrl;
        weiboMessage.textObject = textObject;

        if (mBitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(mBitmap);
            weiboMessage.imageObject = imageObject;
        }

        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = mTitle;
        mediaObject.description = mContent;
        if (mBitmap != null)
            mediaObject.setThumbImage(mBitmap);

        mediaObject.actionUrl = mJumpUrl;
        mediaObject.defaultText = mContent;
        weiboMessage.mediaObject = mediaObject;


        // 发送消息到微博，唤起微博分享界面
        mWbShareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * Does nothing when no dialog has been built or it is already hidden.
     */
    private void closeDialog() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Builds a new dialog on each call and lists the types in the order given. Columns equal the
     * type count capped at 4: six types give 4 columns and two rows, three types give 3 columns.
     * At least one type must be passed, since GridLayoutManager rejects a span count of 0.
     */
    public void showShareDialog(Context context, ShareType... shareTypes) {
        this.mContext = context;
        mShareDialog = new BottomSheetDialog(context);
        mShareDialog.setContentView(R.layout.dialog_common_share);
        mShareDialog.show();
        if (mShareDialog.getWindow() != null) {
            mShareDialog.getWindow().findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog();
                }
            });

            List<ShareType> shareTypeList;
            shareTypeList = Arrays.asList(shareTypes);

            RecyclerView mRecAdBanner = (RecyclerView) mShareDialog.getWindow().findViewById(R.id.layoutShareModule);

            final GridLayoutManager manager = new GridLayoutManager(context, shareTypes.length <= 4 ? shareTypes.length : 4);
            // 1 is RecyclerView's vertical orientation.
            manager.setOrientation(1);
            mRecAdBanner.setLayoutManager(manager);
            mRecAdBanner.setAdapter(new BaseRecyclerAdapter<CommonShareUtil.ShareType>(shareTypeList, new BaseRecyclerAdapter.Builder().setItemLayout(R.layout.list_item_common_share).setHeaderCount(0).setShowEmptyView(false)) {
                @Override
                public void convertHeaderItem(HeaderViewHolder hvh, int headerCount) {

                }

                @Override
                public void convertItem(TextViewHolder tvh, int position, ShareType item) {
                    TextView textView = (TextView) tvh.getView(R.id.textViewModule);
                    textView.setText(item.platform);
                    // The icon is looked up by name; a name with no matching drawable yields id 0,
                    // and getDrawable then throws.
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(context.getResources().getIdentifier(item.iconName, "drawable", context.getPackageName())), null, null);
                    // The tag carries the ShareType that onClick switches on, and this instance is
                    // the listener for every item.
                    textView.setTag(item);
                    textView.setOnClickListener(CommonShareUtil.this);
                }

                @Override
                public void convertEmpty(EmptyViewHolder evh) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only grid items are dispatched, but the dialog closes after any click, before an
        // asynchronous picture load in loadPicAndShare has finished.
        if (v.getId() == R.id.textViewModule) {

            switch ((ShareType) v.getTag()) {
                case WECHAT:
                    loadPicAndShare(ShareType.WECHAT, true);
                    break;
                case WECHAT_MOMENTS:
                    loadPicAndShare(ShareType.WECHAT_MOMENTS, false);
                    break;
                case QQ:
                    shareToQQ();
                    break;
                case QQ_ZONE:
                    shareToQZone();
                    break;
                case WEIBO:
                    // isToSession has no effect on the Weibo path; shareByShareType ignores it
                    // there.
                    loadPicAndShare(ShareType.WEIBO, true);
                    break;
                case COPY_LINK:
                    copyToLink();
                    break;
                default:
                    break;
            }
        }
        closeDialog();
    }

    private void loadPicAndShare(final ShareType type, final boolean isToSession) {
        // With a picture URL, a progress bar is shown and the picture is loaded first; on failure
        // the share goes ahead with whatever mBitmap already holds. Without a URL it shares at
        // once.
        if (!TextUtils.isEmpty(mPicUrl)) {
            DialogUtil.showCommonProgressBar(mContext, "正在加载缩略图，请稍后");

            final LoadPictureUtil loadPictureUtil = new LoadPictureUtil(mContext);
            loadPictureUtil.loadPicToBitmap(mPicUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    shareByShareType(type, isToSession);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        // Stores a mutable ARGB_8888 copy rather than the loader's own bitmap;
                        // only URLs starting with "http" are also saved to storage.
                        mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        if (s.startsWith("http"))
                            loadPictureUtil.savePictureToSDCard(s, mBitmap);
                    }

                    shareByShareType(type, isToSession);
                }
            });
        } else {
            shareByShareType(type, isToSession);
        }
    }

    private void shareByShareType(ShareType type, boolean isToSession) {
        // Closes the progress bar on every path, including the one where no bar was shown; only
        // WeChat and Weibo types send anything here.
        DialogUtil.closeCommonProgressBar();
        switch (type) {
            case WECHAT:
            case WECHAT_MOMENTS:
                doWechatShare(isToSession);
                break;
            case WEIBO:
                doWeiboShare();
                break;
        }
    }

    /**
     * 链接以 &shareChannel 结尾时补上渠道值
     * type = "0" 供微信分享使用
     * type = "1" 供微信以外的分享及复制链接使用
     *
     * @param jumpUrl 分享链接
     * @param type    渠道值
     * @return 处理后的链接
     */
    private String addJumpUrlType(String jumpUrl, String type) {
        if (jumpUrl.endsWith(JUMPURL_TYPE_CONST)) {
            return jumpUrl + "=" + type;
        }
        return jumpUrl;
    }

    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens after compression, so the bytes are already written when the source is
        // freed.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
