/*
 * Serves as the help and feedback hub. It offers a permission-guarded phone call, the feedback
 * center, four problem categories opened in ProblemListActivity with a type code and title, and an
 * online service chat. On creation it shows the hot problems from problem data cached in
 * BaseApplication, fetching that data only when nothing is cached. It also sets two badges: the
 * reply count from application state and the unread online message count from
 * OnlineServiceManager. The activity registers as an OnlineServiceManager listener in onCreate and
 * unregisters in onDestroy, so pushed unread counts update the badge while it exists.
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

import com.ixdevo.android.qpayappdo.bean.ProblemBean;
import com.ixdevo.android.qpayappdo.bean.ProblemItemBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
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
import com.ixdevo.android.saobei.widget.decoration.DividerItemDecoration;

import im.baida.ui.OnlineServiceManager;
import im.baida.ui.util.BaidaMsg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HelpFeedBackActivity extends BaseActivity implements OnlineServiceManager.IBaidaMsgListener
{
	
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	/**
	 * Created at the end of onCreate; gotoCall uses it, so a call is possible only after creation
	 * finishes.
	 */
	com.tbruyelle.rxpermissions2.RxPermissions permissions;
	TopBar topBar;
	/**
	 * Built up by collectHotProblems and shared with the adapter, which shows this same list
	 * object.
	 */
	private List<ProblemItemBean> hotProblems;
	private ProblemListAdapter problemAdapter;
	
	@OnClick(R.id.ll_call)
	public void gotoCall() {
		// The RxPermissions request emits true only if the permission is granted, and the lambda
		// branches on that.
		permissions.request(new String[]{"android.permission.CALL_PHONE"})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((Boolean aBoolean) -> {
					if (aBoolean) {
						String number = getResources().getString(R.string.number);
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
						// The grant is checked again just before startActivity; if it is missing,
						// nothing happens and no dialog is shown.
						if (ActivityCompat.checkSelfPermission(HelpFeedBackActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							return;
						}
						startActivity(intent);
					}
					else {
						// permission denied: ask again or quit the app
						DialogUtil.showTwoBtnMsgDialog(HelpFeedBackActivity.this, getString(R.string.dialog_title_importance), "请授权快支付使用拨打电话的权限", getString(R.string.bt_to_permissions), getString(R.string.bt_exit_app), (DialogInterface.OnClickListener) (dialog, which) -> gotoCall(), (DialogInterface.OnClickListener) (dialog, which) -> {
							Util.exit();
						});
					}
				});
	}
	
	@OnClick(R.id.ll_feedback)
	public void gotoFeedBack() {
		Intent intent = new Intent();
		intent.setClass(this, FeedBackCenterActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.ll_new_merch)
	public void gotoNewMerchGuide() {
		// Each category passes a string type code from "1" to "4" and a display title as the
		// "type" and "title" extras.
		gotoProblem("4", "会员相关");
	}
	
	@OnClick(R.id.ll_machines_help)
	public void gotoMachinesHelp() {
		gotoProblem("2", "机具帮助");
	}
	
	@OnClick(R.id.ll_account)
	public void gotoAccountAbout() {
		gotoProblem("3", "账号相关");
	}
	
	@OnClick(R.id.ll_tradeproblem)
	public void gotoTradePrblem() {
		gotoProblem("1", "交易问题");
	}
	
	@OnClick(R.id.ll_online_server)
	public void gotoOnlineService() {
		try {
			// Chat opens only once the merchant id is ready; otherwise a toast explains the
			// problem. Any exception is printed and the tap does nothing.
			if (OnlineServiceHelper.isMerchantIdReady(BaseApplication.getInstance())) {
				OnlineServiceHelper.openOnlineService(BaseApplication.getInstance());
			}
			else {
				DialogUtil.showCenterToast(this, getString(R.string.merchant_id_error_tip));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void gotoProblem(String type, String title) {
		Intent intent = new Intent();
		intent.setClass(this, ProblemListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_help_feed_back);
		ButterKnife.bind(this);
		setupTopBar();
		loadData();
		// The manager's flag keeps the online service from being set up again. The listener is
		// added before the count is requested, so a pushed count can reach onUnReadBaidaMsgCount.
		if (!OnlineServiceManager.getInstance().isInitFlag()) {
			OnlineServiceHelper.initOnlineService(BaseApplication.getInstance());
		}
		OnlineServiceManager.getInstance().addListener(this);
		OnlineServiceManager.getInstance().getNoReadMsgNumFromBaida();
		permissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes the addListener in onCreate, so the manager stops calling a destroyed
		// activity.
		OnlineServiceManager.getInstance().removeListener(this);
	}
	
	private void setupTopBar() {
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTextViewTitle(getString(R.string.help_feedback));
		topBar.setOnTopClickListener(new TopBar.OnTopClickListener()
		{
			@Override
			public void onLeftClick(View view) {
				finish();
			}
			
			@Override
			public void onRightClick(View view) {
			
			}
		});
		
	}
	
	private void loadData() {
		// Problem data is cached in BaseApplication across screens, so only the first visit
		// without a cache makes a network request.
		if (BaseApplication.getInstance().getProblem() == null) {
			fetchProblemList();
		}
		else {
			loadHotProblems();
		}
		updateReplyBadge();
		// This starts the badge from the manager's last known count; later changes arrive through
		// onUnReadBaidaMsgCount.
		updateOnlineBadge(OnlineServiceManager.getInstance().getNoReadMsgNum());
	}
	
	private void updateOnlineBadge(int noReadMsgNum) {
		findViewById(R.id.iv_online_service_number).setVisibility(noReadMsgNum > 0 ? View.VISIBLE : View.GONE);
	}
	
	private void loadHotProblems() {
		collectHotProblems();
		// The adapter is created only when at least one hot item exists; with none, the list stays
		// without an adapter.
		if (hotProblems != null && hotProblems.size() > 0) {
			updateProblemList(hotProblems);
		}
	}
	
	private void updateProblemList(List<ProblemItemBean> problems) {
		// The first call builds the adapter over the given list and sets up the RecyclerView;
		// later calls only refresh the rows, because the adapter already holds hotProblems.
		if (problemAdapter == null) {
			problemAdapter = new ProblemListAdapter(this, problems);
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, ContextCompat.getColor(this, R.color.divider)));
			recyclerView.setAdapter(problemAdapter);
		}
		else {
			problemAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Keeps items whose hot flag equals "1" and appends them to hotProblems without clearing it;
	 * for example, five items flagged 1,0,1,0,0 add two entries. Missing problem data or a missing
	 * hot list leaves it unchanged.
	 */
	private void collectHotProblems() {
		if (hotProblems == null) {
			hotProblems = new ArrayList<>();
		}
		if (BaseApplication.getInstance().getProblem() == null) {
			return;
		}
		if (BaseApplication.getInstance().getProblem().getHotProblem() == null) {
			return;
		}
		for (int j = 0; j < BaseApplication.getInstance().getProblem().getHotProblem().size(); j++) {
			if (BaseApplication.getInstance().getProblem().getHotProblem().get(j).getHot().equals("1")) {
				hotProblems.add(BaseApplication.getInstance().getProblem().getHotProblem().get(j));
			}
		}
	}
	
	private void updateReplyBadge() {
		// The state must be a decimal integer string because Integer.valueOf parses it: "2" shows
		// the badge, while "0" or null hide it with GONE.
		findViewById(R.id.tv_reply_number).setVisibility(
				(BaseApplication.getInstance().getCurrentState() != null &&
						Integer.valueOf(BaseApplication.getInstance().getCurrentState())
								> 0)
						? View.VISIBLE
						: View.GONE);
	}
	
	
	/**
	 * On success the data is cached in BaseApplication and hot problems are shown; an error reply
	 * shows a centered toast. onHandleError here adds no handling of its own.
	 */
	private void fetchProblemList() {
		NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost()).getProblemList().compose(bindLifecycle())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CommonRespBean<ProblemBean>>(HelpFeedBackActivity.this, DialogUtil.getProgressDialog(HelpFeedBackActivity.this, null))
		{
			public void handleProblemList(CommonRespBean<ProblemBean> problemListRespBean) {
				if (problemListRespBean != null) {
					if (problemListRespBean.isSucceed()) {
						BaseApplication.getInstance().setProblem(problemListRespBean.getData());
						loadHotProblems();
					}
					else {
						DialogUtil.showCenterToast(HelpFeedBackActivity.this, problemListRespBean.getErrorInfo());
					}
				}
			}
			
			@Override
			public void onHandleSuccess(CommonRespBean<ProblemBean> httpRespBean) {
				handleProblemList(httpRespBean);
			}
			
			@Override
			public void onHandleError(String tag, String message) {
			
			}
			
			@Override
			public void onHandleSubscribe(Disposable d) {
			
			}
		});
	}
	
	@Override
	public void onNewBaidaMsg(BaidaMsg baidaMsg, String s) {
	
	}
	
	@Override
	public void onUnReadBaidaMsgCount(int i) {
		updateOnlineBadge(i);
	}
	
}
