/*
 * Shows the hot problems of one category, with buttons to call support, open the feedback centre
 * and open the online chat. onCreate binds the views and sets the title. initData then filters the
 * hot problems held by BaseApplication by the intent's type into the problems list, hands that
 * list to a RecyclerView adapter and sets two badges. The activity registers itself as an
 * OnlineServiceManager listener in initData and removes itself in onDestroy, so unread-count
 * callbacks update the chat badge while it lives. The RxPermissions instance is created at the end
 * of onCreate and is used by gotoCall.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixdevo.android.qpayappdo.bean.ProblemItemBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseActivity;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.decoration.DividerItemDecoration;

import im.baida.ui.OnlineServiceManager;
import im.baida.ui.util.BaidaMsg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表页面 - 显示某一分类的问题（带在线客服、拨打电话和意见反馈按钮）
 */

public class ProblemListActivity extends BaseActivity implements OnlineServiceManager.IBaidaMsgListener {

    @BindView(R.id.problem_list)
    RecyclerView recyclerView;

    /**
     * This list is shared with the adapter by reference, so items added here are what the list
     * shows after notifyDataSetChanged.
     */
    private List<ProblemItemBean> problems;
    private ProblemListAdapter problemAdapter;

    TopBar topBar;

    com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;

    private void showProblems(List<ProblemItemBean> problems) {
        // The first call builds the adapter, layout manager and divider; later calls only refresh,
        // since the adapter already holds this same list.
        if (problemAdapter == null) {
            problemAdapter = new ProblemListAdapter(this, problems);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new DividerItemDecoration(
                    this,
                    0, 1, ContextCompat.getColor(this, R.color.divider)));
            recyclerView.setAdapter(problemAdapter);
        } else {
            problemAdapter.notifyDataSetChanged();
        }
    }

    private void initTopBar() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.trade_problem));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }
        });


        Intent intent = getIntent();
        // An optional title extra replaces the default title set just above.
        if (null != intent && intent.hasExtra("title")) {
            String title = intent.getStringExtra("title");

            topBar.setTextViewTitle(title);
        }
    }

    private void initData() {

        /**
         * 根据传过来的数据type
         * 显示该分类的热门问题列表
         * */
        loadHotProblems();

        // With no matching problems the RecyclerView never gets an adapter and stays empty.
        if (this.problems != null && this.problems.size() > 0) {
            showProblems(this.problems);
        }

        updateReplyBadge();

        //注册接收响应的消息接口
        OnlineServiceManager.getInstance().addListener(this);
        // The badge is set from the current unread count here; later counts arrive through
        // onUnReadBaidaMsgCount.
        int unReadNum = OnlineServiceManager.getInstance().getNoReadMsgNum();
        updateOnlineServiceBadge(unReadNum);
    }

    private void loadHotProblems() {
        // Items are appended, not replaced; initData runs this once per activity.
        if (problems == null) {
            problems = new ArrayList<>();
        }

        Intent intent = getIntent();
        // Without a type extra, or without problem data, the list stays empty.
        if (null != intent && intent.hasExtra("type")) {
            String type = intent.getStringExtra("type");

            if (BaseApplication.getInstance().getProblem() == null) {
                return;
            }

            if (BaseApplication.getInstance().getProblem().getHotProblem() == null) {
                return;
            }
            for (int i = 0; i < BaseApplication.getInstance().getProblem().getHotProblem().size(); i++) {

                // Keeps only the hot problems whose type equals the intent's type, in their stored
                // order; e.g. type "2" picks every item whose type is "2".
                if (BaseApplication.getInstance().getProblem().getHotProblem().get(i).getType().equals(type)) {
                    problems.add(BaseApplication.getInstance().getProblem().getHotProblem().get(i));
                }
            }
        }
    }

    private void updateReplyBadge() {
        // The current state is parsed as a number; a value above zero, e.g. 3, shows the reply
        // badge, while null, zero or a negative value hides it.
        if (BaseApplication.getInstance().getCurrentState() != null && Integer.valueOf(BaseApplication.getInstance().getCurrentState()) > 0) {
            findViewById(R.id.tv_reply_number).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_reply_number).setVisibility(View.GONE);
        }
    }

    private void updateOnlineServiceBadge(int count) {
        if (count > 0) {
            findViewById(R.id.iv_online_service_number).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_online_service_number).setVisibility(View.GONE);
        }
    }

    @OnClick
    public void gotoCall() {
        // Asks for the call permission and handles the answer on the main thread, where the dialog
        // and startActivity must run.
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            String phoneNumberStr = getResources().getString(R.string.number);
                            Intent phoneIntent = new Intent("android.intent.action.CALL",
                                    Uri.parse("tel:" + phoneNumberStr));
                            // The permission is checked again right before the call intent, and
                            // the call is skipped if it is not granted.
                            if (ActivityCompat.checkSelfPermission(ProblemListActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivity(phoneIntent);
                        } else {
                            // On refusal, a two-button dialog offers to ask again, which reruns
                            // gotoCall and so the permission request, or to call Util.exit.
                            DialogUtil.showTwoBtnMsgDialog(ProblemListActivity.this, getString(R.string.dialog_title_importance),
                                    "请授权快支付使用拨打电话的权限",
                                    getString(R.string.bt_to_permissions), getString(R.string.bt_exit_app),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            gotoCall();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Util.exit();
                                        }
                                    });
                        }
                    }
                });
    }

    @OnClick
    public void gotoFeedBack() {
        Intent intent = new Intent(this, FeedBackCenterActivity.class);
        startActivity(intent);
    }

    @OnClick
    public void gotoOnlineService() {
        // The merchant id is checked first, so openOnlineService is reached only when merchant
        // data and an id exist; otherwise a toast shows the error tip.
        if (!OnlineServiceHelper.isMerchantIdReady(BaseApplication.getInstance())) {
            DialogUtil.showCenterToast(ProblemListActivity.this, getString(R.string.merchant_id_error_tip));
            return;
        }
        OnlineServiceHelper.openOnlineService(BaseApplication.getInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_page_problem_list);

        ButterKnife.bind(this);

        initTopBar();
        initData();

        // gotoCall uses this for the runtime call permission request.
        rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //注销接受响应的消息接口
        OnlineServiceManager.getInstance().removeListener(this);
    }

    @Override
    public void onNewBaidaMsg(BaidaMsg baidaMsg, String downUrl) {
        //do nothing
    }

    @Override
    public void onUnReadBaidaMsgCount(int count) {
        // Shows the chat badge when count is above zero and hides it at zero.
        updateOnlineServiceBadge(count);
    }
}
