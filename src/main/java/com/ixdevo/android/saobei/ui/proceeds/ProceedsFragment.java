/*
 * Builds the proceeds home tab: a top bar with message-center and menu buttons, two entry texts
 * for swiping-card and quick-pay collection, a list of operator entries and a hot-recommend strip,
 * with each tap turned into either a StartBroEvent page start or an H5 page opened through
 * openWebViewByChil. onLazyInitView asks OperatorPresenterImpl for the navigation and recommend
 * lists, which come back through onHomeNavigationLoaded and onRecommendOperatorsLoaded and are
 * inflated into the two containers. The newcomer-help dialog is checked at lazy init and again
 * whenever a sticky MERCHANT_DATA RefreshUIEvent arrives, and it is built once and then reused.
 * Both presenters and the EventBus registration live from view creation until onDestroyView.
 */
package com.ixdevo.android.saobei.ui.proceeds;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.ProceedsOperatorBean;
import com.ixdevo.android.qpayappdo.bean.ProceedsRecommendOperatorBean;
import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.MainContract;
import com.ixdevo.android.saobei.ui.NoticePresenter;
import com.ixdevo.android.saobei.ui.account.NotificationCenterFragment;
import com.ixdevo.android.saobei.ui.merchantLevelUp.MerchantLevelUpCenterFragment;
import com.ixdevo.android.saobei.ui.proceeds.operator.OperatorContract;
import com.ixdevo.android.saobei.ui.proceeds.operator.OperatorPresenterImpl;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.AddBankCardFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.BankCardListFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.BindingCardResult;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.QuickPayFragment;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.SwipingCardStepOneFragment;
import com.ixdevo.android.saobei.ui.settings.BankAccountFragment;
import com.ixdevo.android.saobei.ui.settings.MyCommissionFragment;
import com.ixdevo.android.saobei.ui.settings.MyLimitFragment;
import com.ixdevo.android.saobei.ui.settings.MyPosFragment;
import com.ixdevo.android.saobei.ui.settings.TradeRecordContainerFragment;
import com.ixdevo.android.saobei.util.ListUtil;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.RefreshUIEvent;
import com.ixdevo.android.saobei.util.eventBus.StartBroEvent;
import com.ixdevo.android.saobei.util.location.LocationUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProceedsFragment extends BaseFragment implements View.OnClickListener, MainContract.MainPresenter,
        OperatorContract.OperatorView {

    /**
     * Looked up in onViewCreated before refreshData runs, because refreshData, onPause, onResume
     * and onPresenterResult all dereference it.
     */
    TopBar topBar;
    TextView swipingCardText;
    TextView quickPayText;
    /**
     * Container that onHomeNavigationLoaded appends one inflated row to for each visible operator.
     */
    LinearLayout operatorListView;
    LinearLayout hotRecommendView;

    /**
     * Menu sheet opened from the top bar's right icon; it is built on first use and then kept for
     * every later open.
     */
    private BottomSheetDialog goToPageDialog;
    private AlertDialog newcomerHelpDialog;

    /**
     * Created in onCreateView, given the activity in onLazyInitView and released in onDestroyView.
     */
    private MainContract.MainView proceedsPresenter;
    private OperatorContract.OperatorPresenter recommendPresenter;

    public ProceedsFragment() {
    }

    /**
     * Passes an empty argument bundle, so the fragment reads nothing from its arguments.
     */
    public static ProceedsFragment newInstance() {
        Bundle bundle = new Bundle();
        ProceedsFragment fragment = new ProceedsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Wires the two entry texts: the swiping-card text goes through initData and the quick-pay
     * text through loadData, despite those method names.
     */
    private void initViews(View cacheView) {
        swipingCardText = cacheView.findViewById(R.id.tvSwipingCard);
        quickPayText = cacheView.findViewById(R.id.tvQuickPay);
        operatorListView = cacheView.findViewById(R.id.viewOperatorList);
        hotRecommendView = cacheView.findViewById(R.id.viewHotRecommend);

        swipingCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        quickPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Sets the top bar icons and its click handling; the left icon starts the notification center
     * and the right one opens the menu sheet through releaseResources.
     */
    private void refreshData() {
        topBar.getImageViewLeft().setImageResource(R.mipmap.icon_message_center);
        topBar.getImageViewRight().setImageResource(R.mipmap.icon_topbar_menu);

        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                start(new StartBroEvent(NotificationCenterFragment.initView()));
            }

            @Override
            public void onRightClick(View v) {
                releaseResources();
            }
        });
    }

    /**
     * Builds the bottom-sheet menu only when goToPageDialog is still null, so repeated taps reuse
     * one dialog and its listeners instead of inflating a new layout each time.
     */
    private void releaseResources() {

        if (goToPageDialog == null) {
            goToPageDialog = new BottomSheetDialog(_mActivity);

            View views = _mActivity.getLayoutInflater().inflate(R.layout.dialog_proceed_goto_page, null);

            views.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToPageDialog.dismiss();
                }
            });

            // Item clicks start their page without dismissing the sheet; onSupportInvisible
            // dismisses it when this fragment is hidden by the new page.
            views.findViewById(R.id.tvItem1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到交易记录
                    start(new StartBroEvent(TradeRecordContainerFragment.newInstance(0)));

                }
            });

            views.findViewById(R.id.tvItem2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到交易限额
                    start(new StartBroEvent(MyLimitFragment.newInstance()));
                }
            });

            views.findViewById(R.id.tvItem3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到我的佣金
                    start(new StartBroEvent(MyCommissionFragment.newInstance()));
                }
            });

            views.findViewById(R.id.tvItem4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            goToPageDialog.setContentView(views);
        }

        goToPageDialog.show();
    }

    //判断是否展示新手小助手
    private void checkNewcomerHelp() {
        // Nothing happens until merchant data exists; onRefreshUIEvent calls this again once
        // MERCHANT_DATA is refreshed.
        if (BaseApplication.getInstance().getMerchantData() != null) {
            MerchantDataBean merchantDataBean = BaseApplication.getInstance().getMerchantData();
            // The dialog is shown only when the quick-pay layer switch is "0" and the audit pass
            // level is non-empty and at most 1, e.g. level "1" shows it while level "2" or an
            // empty level does not.
            if (merchantDataBean.getQuick_pay_layer_switch().equals("0") && !TextUtils
                    .isEmpty(merchantDataBean.getAudit_pass_level()) && Integer.parseInt(merchantDataBean
                    .getAudit_pass_level()) <= Integer.parseInt("1")) {
                showNewcomerHelpDialog();
            }
        }
    }

    /**
     * The first call builds and shows the dialog; later calls reuse it and only call show again
     * when it is not already on screen, so the lazy-init and event paths never stack two copies.
     */
    private void showNewcomerHelpDialog() {
        if (newcomerHelpDialog == null) {
            newcomerHelpDialog = new AlertDialog.Builder(_mActivity).setView(R.layout.dialog_homepage_newcomer_help)
                    .create();
            // show() comes before the window lookups below, because the dialog's custom layout
            // holding ivbtCancel and tvDone is set up when the dialog is first shown.
            newcomerHelpDialog.show();

            if (newcomerHelpDialog.getWindow() != null) {
                // A transparent window background lets the custom layout's own shape show instead
                // of the default dialog frame.
                newcomerHelpDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable
                        .transparent));
                newcomerHelpDialog.getWindow().findViewById(R.id.ivbtCancel).setOnClickListener(new View.OnClickListener
                        () {
                    @Override
                    public void onClick(View v) {
                        newcomerHelpDialog.dismiss();
                    }
                });

                newcomerHelpDialog.getWindow().findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到商户升级中心
                        start(new StartBroEvent(MerchantLevelUpCenterFragment.newInstance(MerchantLevelUpCenterFragment
                                .BACK_TRACK.NORMAL)));
                        newcomerHelpDialog.dismiss();
                    }
                });
            }
        } else {
            if (!newcomerHelpDialog.isShowing()) {
                newcomerHelpDialog.show();
            }
        }
    }

    /**
     * 显示常用入口操作
     *
     * @param list
     */
    @Override
    public void onHomeNavigationLoaded(ArrayList<ProceedsOperatorBean> list) {
        // Nothing is added when ListUtil.isListNull rejects the list; rows are appended after
        // whatever the container already holds.
        if (!ListUtil.isListNull(list)) {
            for (final ProceedsOperatorBean operator : list) {

                if (!operator.getViewIsShow()) {
                    continue;
                }

                View operatorItemView = getLayoutInflater().inflate(R.layout.layout_proceeds_operator_item, null);

                // Icon choice goes by precedence: a resource id other than -1, then a non-empty
                // URL, then a built-in icon for type "1" or "2"; e.g. id -1, empty URL and type
                // "2" gives the member-center icon, and any other case keeps the layout's default
                // icon.
                if (operator.getIconID() != -1) {
                    SimpleDraweeView ivOperatorIcon = (SimpleDraweeView) operatorItemView.findViewById(R.id
                            .ivOperatorIcon);
                    ivOperatorIcon.setImageResource(operator.getIconID());
                } else if (!TextUtils.isEmpty(operator.getFIconUrl())) {
                    SimpleDraweeView ivOperatorIcon = (SimpleDraweeView) operatorItemView.findViewById(R.id
                            .ivOperatorIcon);
                    ivOperatorIcon.setImageURI(operator.getFIconUrl());
                } else if (operator.getFType().equals("1")) {
                    SimpleDraweeView ivOperatorIcon = (SimpleDraweeView) operatorItemView.findViewById(R.id
                            .ivOperatorIcon);
                    ivOperatorIcon.setImageResource(R.mipmap.icon_newcomer_mission);
                } else if (operator.getFType().equals("2")) {
                    SimpleDraweeView ivOperatorIcon = (SimpleDraweeView) operatorItemView.findViewById(R.id
                            .ivOperatorIcon);
                    ivOperatorIcon.setImageResource(R.mipmap.icon_member_center);
                }

                CustomTextView tvTitle = (CustomTextView) operatorItemView.findViewById(R.id.tvTitle);
                tvTitle.setText(operator.getFTitle());

                CustomTextView tvTips = (CustomTextView) operatorItemView.findViewById(R.id.tvTips);
                tvTips.setText(operator.getFTips());

                operatorItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String url = "";

                        // Only types "1" and "2" map to an H5 page; any other type returns early,
                        // so tapping such a row does nothing.
                        switch (operator.getFType()) {
                            case "1":
                                url = H5HostEncode.buildNewcomerMission();
                                break;
                            case "2":
                                url = H5HostEncode.buildMemberCenter();
                                break;
                            default:
                                return;
                        }

                        openWebViewByChil(url, operator.getFTitle());
                    }
                });

                operatorListView.addView(operatorItemView);
            }
        }
    }

    /**
     * 刷卡收款
     */
    public void initData() {
        //跳转到：刷卡收款
        start(new StartBroEvent(SwipingCardStepOneFragment.newInstance()));
    }

    /**
     * 显示热门推荐
     */
    @Override
    public void onRecommendOperatorsLoaded(ArrayList<ProceedsRecommendOperatorBean.ProceedsRecommendOperatoreItemBean> list) {
        // The recommend section is made visible only when items arrive and hidden otherwise.
        if (!ListUtil.isListNull(list)) {
            hotRecommendView.setVisibility(View.VISIBLE);
            for (ProceedsRecommendOperatorBean.ProceedsRecommendOperatoreItemBean element : list) {
                View elementView = getLayoutInflater().inflate(R.layout.layout_proceeds_recommend_item, null);

                SimpleDraweeView ivHotRecommend = (SimpleDraweeView) elementView.findViewById(R.id.ivHotRecommend);
                if (!TextUtils.isEmpty(element.getIconUrl())) {
                    ivHotRecommend.setImageURI(element.getIconUrl());
                }
                // Storing the bean as the tag lets the single fragment-level onClick recover which
                // item was tapped.
                ivHotRecommend.setTag(element);
                ivHotRecommend.setOnClickListener(this);

                hotRecommendView.addView(elementView);
            }
        } else {
            hotRecommendView.setVisibility(View.GONE);
        }
    }

    /**
     * 快捷支付
     */
    public void loadData() {
        //跳转到：快捷收款
        start(new StartBroEvent(QuickPayFragment.newInstance(String.valueOf(0))));
    }

    /**
     * 根据推荐项的跳转类型和跳转地址进行跳转
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The tag check makes this listener ignore any view that was not set up by
        // onRecommendOperatorsLoaded.
        if (v.getTag() instanceof ProceedsRecommendOperatorBean.ProceedsRecommendOperatoreItemBean) {
            final ProceedsRecommendOperatorBean.ProceedsRecommendOperatoreItemBean element = (ProceedsRecommendOperatorBean
                    .ProceedsRecommendOperatoreItemBean) v.getTag();

            // "1" is passed to checkEmpty as the fallback jump type, so an item whose jump type is
            // missing is opened as a web page, with fallback URL and title values passed in the
            // same way.
            if (StringUtil.checkEmpty(element.getJumpType(), "1").equals("1")) {
                //URL的方式
                openWebViewByChil(StringUtil.checkEmpty(element.getJumpUrl(), "www.company.example"), StringUtil
                        .checkEmpty(element.getTitle(), "示例公司"));
            } else {
                //选择跳原生地址
                String url;
                String title;
                // For native jumps the jump URL holds a code, with "0" passed as the fallback so a
                // missing code lands in default and returns. Codes 5, 9, 11, 12 and 13 build an H5
                // URL and reach openWebViewByChil below; 2, 3, 6, 7, 8 and 10 start a page and
                // return; 4 and unknown codes do nothing. E.g. jump type "2" with URL "7" opens
                // the bank card list.
                switch (StringUtil.checkEmpty(element.getJumpUrl(), "0")) {
                    case "2":
                        initData();
                        return;
                    case "3":
                        loadData();
                        return;
                    case "4":
                        return;
                    case "5":
                        url = H5HostEncode.buildMemberCenter();
                        title = getString(R.string.title_member_center);
                        break;
                    case "6":
                        start(new StartBroEvent(MyPosFragment.newInstance()));
                        return;
                    case "7":
                        start(new StartBroEvent(BankCardListFragment.newInstance()));
                        return;
                    case "8":
                        //添加银行卡
                        start(new StartBroEvent(AddBankCardFragment.newInstance(BindingCardResult.BLACK_TARGET
                                .PROCEEDS)));
                        return;
                    case "9":
                        url = H5HostEncode.buildShareRegister();
                        title = getString(R.string.title_share_register);
                        break;
                    case "10":
                        start(new StartBroEvent(BankAccountFragment.newInstance()));
                        return;
                    case "11":
                        url = H5HostEncode.buildNewcomerMission();
                        title = "新手任务";
                        break;
                    case "12":
                        // The coupon page is built from a fixed value passed as a string and
                        // opened with a null title.
                        url = H5HostEncode.buildBuyCoupon(String.valueOf(211002));
                        title = null;
                        break;
                    case "13":
                        // Province, city and coordinates are read from LocationUtil at tap time,
                        // so the page gets whatever location is current then.
                        url = H5HostEncode.buildPrefectBill(LocationUtil.getInstance().getProvince(),
                                LocationUtil.getInstance().getCity(),
                                LocationUtil.getInstance().getLongitude(),
                                LocationUtil.getInstance().getLatitude());
                        title = getString(R.string.title_perfect_bill);
                        break;
                    default:
                        return;
                }

                openWebViewByChil(url, title);
            }

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Presenters are made here, before onLazyInitView uses them, and each takes this fragment
        // as its view for result callbacks.
        proceedsPresenter = new NoticePresenter(this);
        recommendPresenter = new OperatorPresenterImpl(this);

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_page_proceeds, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar = (TopBar) view.findViewById(R.id.topBar);

        refreshData();

        initViews(view);

        // Registering here pairs with the unregister in onDestroyView; because the subscriber is
        // sticky, a MERCHANT_DATA event posted earlier is delivered right after registration.
        EventBusUtil.register(this);
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState activity销毁的bundle存放类
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The notice presenter needs the activity context before it can do work for this screen.
        proceedsPresenter.attachContext(_mActivity);

        // The navigation result arrives through onHomeNavigationLoaded and fills operatorListView.
        recommendPresenter.loadHomeNavigation(_mActivity);

        // Requests the recommend list for the merchant id stored under the "merchantId" preference
        // key; the result comes back through onRecommendOperatorsLoaded.
        recommendPresenter.loadRecommendOperators(_mActivity, SharedPreferencesUtil.getString(_mActivity,
                "merchantId"));

        // Covers merchant data that is already loaded; later changes arrive through
        // onRefreshUIEvent.
        checkNewcomerHelp();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering with the view keeps events from reaching a fragment whose views are gone.
        EventBusUtil.unregister(this);

        // The null checks guard against onCreateView never having run, which leaves both
        // presenters unset.
        if (proceedsPresenter != null) {
            proceedsPresenter.releaseResources();
        }

        if (recommendPresenter != null) {
            recommendPresenter.releaseResources();
        }
    }

    /**
     * Runs on the main thread because it may show a dialog; other data types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshUIEvent(RefreshUIEvent event) {
        if (event.dataType == RefreshUIEvent.DATA_TYPE.MERCHANT_DATA) {
            //校验是否需要展示新手小助手
            checkNewcomerHelp();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();

        // The keyboard is hidden and the menu sheet closed whenever another page covers this one,
        // so neither stays over the next screen.
        hideSoftInput();

        if (goToPageDialog != null && goToPageDialog.isShowing()) {
            goToPageDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends page tracking under the top bar title; onResume starts it again with the same
        // title, so the two calls bracket the time the page is in front.
        pagerStatistics(_mActivity,
                topBar.getTitleText(),
                BaseConst.TRACK_TYPE.END);
    }

    @Override
    public void onResume() {
        super.onResume();
        pagerStatistics(_mActivity,
                topBar.getTitleText(),
                BaseConst.TRACK_TYPE.START);
    }

    @Override
    public void onPresenterResult(int requestCode, int resultCode, Bundle bundle) {
        super.onPresenterResult(requestCode, resultCode, bundle);

        switch (requestCode) {
            // For request 512 the message-center red dot follows the unread count, but only on
            // RESULT_OK, e.g. 3 unread shows it and 0 hides it; other request codes are handled
            // only by the superclass.
            case 512:
                if (resultCode == Activity.RESULT_OK) {
                    if (BaseApplication.getInstance().getNoticeAndSysNews().getAllUnreadNewsOrNotice() > 0) {
                        topBar.getImageViewLeftRedPoint().setVisibility(View.VISIBLE);
                    } else {
                        topBar.getImageViewLeftRedPoint().setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
