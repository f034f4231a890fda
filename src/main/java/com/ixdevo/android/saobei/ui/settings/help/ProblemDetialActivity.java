/*
 * Shows one help problem passed in the launching intent under "data" and marks it read on the
 * server each time the screen starts. It also offers feedback, phone and online-service actions.
 * The reply badge is set once from the application's current state. The online-service badge is
 * set from the unread count at creation and then updated by callbacks from the online-service
 * manager. The activity registers with that manager in onCreate and unregisters in onDestroy.
 * Calling support first goes through a runtime permission request.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.ProblemItemBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseActivity;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.widget.customView.TopBar;

import im.baida.ui.OnlineServiceManager;
import im.baida.ui.util.BaidaMsg;

import io.reactivex.functions.Consumer;

public class ProblemDetialActivity extends BaseActivity implements OnlineServiceManager.IBaidaMsgListener {

    @BindView(R.id.text_problem_title)
    TextView text_problem_title;

    @BindView(R.id.text_problem_content)
    TextView text_problem_content;

    /**
     * Looked up by id in initTopBar rather than bound.
     */
    TopBar topBar;
    /**
     * Created at the end of onCreate. gotoCall relies on it, and clicks can only arrive after
     * onCreate returns.
     */
    com.tbruyelle.rxpermissions2.RxPermissions permissions;
    /**
     * Problem shown on this screen. It stays null when the intent has no "data" extra, and then
     * nothing is marked read.
     */
    private ProblemItemBean problemItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_problem_detial);

        // Binds after setContentView so the lookups find the inflated views. initTopBar then
        // relies on the bound text views.
        ButterKnife.bind(this);

        initTopBar();

        updateReplyBadge();

        // Registration here is paired with removal in onDestroy. Without that removal the manager
        // would keep calling back into a destroyed activity.
        OnlineServiceManager.getInstance().addListener(this);

        // Sets the badge from the current unread count now rather than waiting for the first
        // callback.
        updateOnlineServiceBadge(OnlineServiceManager.getInstance().getNoReadMsgNum());
        permissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);
    }

    private void initTopBar() {
        topBar = (TopBar) findViewById(R.id.topBar);

        // Default title, replaced by the problem's type name when a problem is passed in.
        topBar.setTextViewTitle(getString(R.string.trade_problem));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
            }
        });

        Intent it = getIntent();
        if (it != null) {
            Bundle extras = it.getExtras();
            // Requires a "data" key in the extras. A missing key or a null value leaves the
            // default title and empty texts.
            if (extras != null && extras.containsKey("data")) {
                problemItem = (ProblemItemBean) it.getSerializableExtra("data");
                if (problemItem != null) {
                    topBar.setTextViewTitle(problemItem.getTypename());
                    text_problem_title.setText(problemItem.getTitle());
                    text_problem_content.setText(problemItem.getContent());
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to this screen, so the read mark is sent again each time,
        // not only on first display.
        if (problemItem != null) {
            markProblemRead(problemItem.getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnlineServiceManager.getInstance().removeListener(this);
    }

    /**
     * 意见反馈
     */
    @OnClick({R.id.help_feedback})
    public void gotoFeedBack() {
        startActivity(new Intent(ProblemDetialActivity.this, FeedBackCenterActivity.class));
    }

    /**
     * 客服电话
     */
    @OnClick({R.id.help_customer_service_number})
    public void gotoCall() {
        // Asks for CALL_PHONE; the consumer receives true only if the permission is granted.
        permissions.request(new String[]{"android.permission.CALL_PHONE"})
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            String phoneNum = getResources().getString(R.string.number);
                            // The number comes from string resources. ACTION_CALL places the call
                            // directly instead of opening the dialer, which is why the permission
                            // is needed.
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + phoneNum));
                            // 检查权限
                            if (ActivityCompat.checkSelfPermission(ProblemDetialActivity.this,
                                    "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                                // The permission is checked again just before starting the call;
                                // if it is not held, the tap does nothing.
                                return;
                            }
                            startActivity(intent);
                        } else {
                            // On refusal the user can retry, which runs gotoCall again and asks
                            // anew. The other button calls Util.exit.
                            DialogUtil.showTwoBtnMsgDialog(ProblemDetialActivity.this,
                                    getString(R.string.dialog_title_importance), "请授权快支付使用拨打电话的权限",
                                    getString(R.string.bt_to_permissions),
                                    getString(R.string.bt_exit_app), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            gotoCall();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Util.exit();
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * 在线客服
     */
    @OnClick({R.id.rl_online_service})
    public void gotoOnlineService() {
        // Online service opens only once the merchant id is ready. Otherwise a centered toast
        // shows the error text and nothing opens.
        if (!OnlineServiceHelper.isMerchantIdReady(BaseApplication.getInstance())) {
            DialogUtil.showCenterToast(this, getString(R.string.merchant_id_error_tip));
        }else{
            OnlineServiceHelper.openOnlineService(BaseApplication.getInstance());
        }
    }

    private void updateReplyBadge() {
        // The application's current state holds a count as text. "3" shows the reply badge, while
        // "0" or null hides it.
        String count = BaseApplication.getInstance().getCurrentState();
        int visibility = View.GONE;
        if (count != null && Integer.valueOf(BaseApplication.getInstance().getCurrentState()) > 0) {
            visibility = View.VISIBLE;
        }
        findViewById(R.id.tv_reply_number).setVisibility(visibility);
    }

    @Override
    public void onNewBaidaMsg(BaidaMsg msg, String type) {

    }

    @Override
    public void onUnReadBaidaMsgCount(int count) {
        updateOnlineServiceBadge(count);
    }

    /**
     * Any positive count shows the badge; zero or a negative value hides it.
     */
    private void updateOnlineServiceBadge(int count) {
        View badgeView = findViewById(R.id.iv_online_service_number);

        if (count > 0) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Tells the server this problem was read. bindToLifecycle ties the request to this activity's
     * lifecycle.
     */
    public void markProblemRead(String id) {
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost()).submitProblemReaded(id)
                .compose(bindToLifecycle()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(null, null) {
                    public void handleReadResult(BaseBean response) {

                    }

                    @Override
                    public void onHandleSuccess(@NonNull Object data) {
                        handleReadResult((BaseBean) data);
                    }

                    @Override
                    public void onHandleError(String code, String msg) {

                    }

                    @Override
                    public void onHandleSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }
                });
    }
}
