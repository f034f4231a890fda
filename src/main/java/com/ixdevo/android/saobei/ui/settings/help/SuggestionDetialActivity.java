/*
 * Shows one feedback entry with its first reply and an optional image, loaded from the server by
 * the id passed in the FId extra. onCreate binds the views, sets the title bar and calls initData,
 * which starts loadSuggestionDetail. On success, showSuggestionDetail fills the views and
 * markFeedbackRead tells the server the entry was read. Both requests send the merchant id kept in
 * shared preferences under merchantId, pass through bindLifecycle, run on an IO thread and deliver
 * on the main thread.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.SuggestionDetialBean;
import com.ixdevo.android.qpayappdo.bean.SuggestionDetialDataBean;
import com.ixdevo.android.qpayappdo.bean.SuggestionReplyItemBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseActivity;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SuggestionDetialActivity extends BaseActivity {

    @BindView(R.id.txt_suggestion_detial_content)
    TextView text_content;
    @BindView(R.id.text_suggestion_detial_time)
    TextView text_detial_time;
    @BindView(R.id.text_suggestion_answer_time)
    TextView text_answer_time;
    @BindView(R.id.txt_suggestion_detial_answer)
    TextView text_answer;
    @BindView(R.id.suggestion_scroll)
    ScrollView scrollView;
    @BindView(R.id.lin_suggestion_answer)
    LinearLayout lin_suggestion_answer;
    @BindView(R.id.img_suggestion_detial)
    SimpleDraweeView mImgSuggestionDetial;

    TopBar topBar;

    /**
     * Expects a non-null bean; the caller checks for that before calling.
     */
    private void showSuggestionDetail(SuggestionDetialDataBean bean) {

        String FSuggestionContent = bean.getFSuggestionContent();
        String FTime = bean.getFCreateTime();
        String FImgUrl = bean.getFImgUrl();
        MyLog.d("SuggestionDetialActivity", "FSuggestionContent--" + FSuggestionContent);
        MyLog.d("SuggestionDetialActivity", "FTime--" + FTime);
        MyLog.d("SuggestionDetialActivity", "FImgUrl--" + FImgUrl);
        text_content.setText(FSuggestionContent);
        text_detial_time.setText(FTime);

        /**
         * 意见反馈 ——— 详情页
         * 直接显示列表的第一条回复
         *
         */
        if (bean.getFFeedbackContent() != null && bean.getFFeedbackContent().size() > 0) {
            SuggestionReplyItemBean itemBean = bean.getFFeedbackContent().get(0);
            String FFeedbackContent = itemBean.getFFeedbackContent();
            String FReplyTime = itemBean.getFReplyTime();
            text_answer.setText(FFeedbackContent);
            text_answer_time.setText(FReplyTime);
        } else {
            // A null or empty reply list hides the whole answer block rather than leaving empty
            // text views.
            lin_suggestion_answer.setVisibility(View.GONE);
        }

        // A null or empty image url hides the image view; otherwise the drawee loads the image
        // from the url.
        if (TextUtils.isEmpty(FImgUrl)) {
            mImgSuggestionDetial.setVisibility(View.GONE);
        } else {
            mImgSuggestionDetial.setVisibility(View.VISIBLE);
            mImgSuggestionDetial.setImageURI(FImgUrl);
        }

        // The scroll view is made visible only after every field is filled, so a failed load
        // leaves the visibility the layout gives it.
        scrollView.setVisibility(View.VISIBLE);
    }

    private void loadSuggestionDetail(final String id) {
        // The merchant id comes from shared preferences, not from the application's merchant data.
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .getSuggestionDetial(id, SharedPreferencesUtil.getString(this, "merchantId"))
                .compose(this.<SuggestionDetialBean>bindLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(this, DialogUtil.getProgressDialog(this, getString(R.string.process_uploading))) {
                    public void showDetail(SuggestionDetialBean bean) {
                        if (bean != null) {
                            try {
                                // A reply whose isSucceed is false shows the server's error text
                                // as a toast; a null reply is ignored silently.
                                if (bean.isSucceed()) {
                                    // Marking as read happens only when data arrived and was
                                    // shown, so a failed or empty load leaves the entry unread.
                                    if (bean.getData() != null) {
                                        showSuggestionDetail(bean.getData());

                                        /**
                                         * 意见反馈 ——— 详情页
                                         * 标记为已读
                                         *
                                         */
                                        markFeedbackRead(id);
                                    }
                                } else {
                                    DialogUtil.showCenterToast(SuggestionDetialActivity.this, bean.getErrorInfo());
                                }
                            } catch (Exception e) {
                                // Any exception while reading the bean or filling the views ends
                                // in a generic request-error toast.
                                DialogUtil.showCenterToast(SuggestionDetialActivity.this, "请求异常！");
                            }
                        }
                    }

                    @Override
                    public void onHandleSuccess(Object o) {
                        // The observer hands back an Object, cast here to the bean type this
                        // request returns.
                        SuggestionDetialBean bean = (SuggestionDetialBean) o;
                        this.showDetail(bean);
                    }

                    @Override
                    public void onHandleError(String code, String msg) {
                        // Network or server errors surface only as a toast with the given message.
                        DialogUtil.showCenterToast(SuggestionDetialActivity.this, msg);
                    }

                    @Override
                    public void onHandleSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * 意见反馈 ——— 详情页
     * 标记为已读
     *
     */
    private void markFeedbackRead(String id) {
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .readFeedBack(id, SharedPreferencesUtil.getString(this, "merchantId"))
                .compose(this.<BaseBean>bindLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(null, null) {
                    @Override
                    public void onHandleSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHandleSuccess(Object o) {
                        handleReadResponse((BaseBean) o);
                    }

                    @Override
                    public void onHandleError(String code, String msg) {
                    }

                    public void handleReadResponse(BaseBean o) {
                    }
                });
    }

    private void initTopBar() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.feedback_detial));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {

            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
            }
        });

    }

    private void initData() {
        Intent intent = getIntent();
        // Without an FId extra nothing is requested, and the scroll view keeps its layout
        // visibility.
        if (intent.getExtras() != null && intent.getExtras().containsKey("FId")) {
            String id = intent.getStringExtra("FId");
            loadSuggestionDetail(id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_page_suggestion_detial);

        ButterKnife.bind(this);

        initTopBar();
        // The views are bound before initData starts the request whose result writes into them.
        initData();
    }

}
