/*
 * Main activity shown after login. It hosts MainPageFragment, reports the login channel, starts a
 * location lookup and routes outside results into the app. Results with request code 10 carry a
 * payment result, which is either shown as a cancel toast or posted as a UPPayResultEvent; other
 * codes go to the share handler. While started it listens on EventBus, shows a toast for network
 * failures, and handles sticky PushNotificationEvents by opening the page the notification names.
 */
package com.ixdevo.android.saobei.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushManager;
import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.qpayappdo.util.eventBus.NetFailEvent;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseActivity;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.merchantLevelUp.MerchantLevelUpCenterFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.BankCardListFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.QuickPayFragment;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.SwipingCardStepOneFragment;
import com.ixdevo.android.saobei.ui.settings.BankAccountFragment;
import com.ixdevo.android.saobei.ui.settings.MyPosFragment;
import com.ixdevo.android.saobei.ui.settings.TradeRecordContainerFragment;
import com.ixdevo.android.saobei.ui.settings.coupon.CouponCenterFragment;
import com.ixdevo.android.saobei.ui.webView.CommonWebViewFragment;
import com.ixdevo.android.saobei.ui.webView.EWebViewBackTarget;
import com.ixdevo.android.saobei.util.ApkChannelConfig;
import com.ixdevo.android.saobei.util.CommonShareUtil;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.PushNotificationEvent;
import com.ixdevo.android.saobei.util.eventBus.UPPayResultEvent;
import com.ixdevo.android.saobei.util.location.LocationUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaobeiMainActivity extends BaseActivity {

    /**
     * Starts this activity with the tab index and channel type as extras, then finishes the caller
     * so back cannot return to it; on API 16 and up the slide-left animation is applied, and on
     * older versions it is not.
     */
    public static void launch(Activity activity, int targetItem, String channelType) {
        Intent intent = new Intent(activity, SaobeiMainActivity.class);
        intent.putExtra(MainPageFragment.SP_KEY_TARGET_ITEM, targetItem);
        intent.putExtra("CHANNEL_TYPE", channelType);
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_left_in, R.anim.slide_left_out);
            activity.startActivity(intent, activityOptionsCompat.toBundle());
        } else {
            activity.startActivity(intent);
        }
        activity.finish();
    }

    private int targetItem = 0;

    @Override
    public void onBackPressedSupport() {
        // On the main page, back exits the app; on deeper pages it pops only while more than one
        // entry is on the back stack, so a lone root is never removed.
        if (getTopFragment() instanceof MainPageFragment) {
            Util.exitApp(this);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popTopFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("mainAty回调 - saobeimainaty " + "req = " + requestCode + "res = " + resultCode);

        try {
            //银联支付结果回调
            if (requestCode == 10) {
                // A missing intent or extras bundle means there is nothing to report, so the
                // method returns without feedback.
                if (data == null) {
                    return;
                }

                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }

                String pay_result = bundle.getString("pay_result");

                // An empty or missing pay_result becomes "0" and is still posted, so subscribers
                // always get a non-null string; only the exact value "cancel" turns into a toast
                // instead.
                if (TextUtils.isEmpty(pay_result)) {
                    pay_result = "0";
                }

                System.out.println("银联回调 - pay_result " + " = " + pay_result);
                if (pay_result.equals("cancel")) {
                    DialogUtil.showCenterToast(this, getString(R.string.tips_trade_cancel));
                } else {
                    // What the result means is left to EventBus subscribers; this activity only
                    // forwards it.
                    EventBusUtil.post(
                        new UPPayResultEvent(pay_result)
                    );
                }
            } else {
                System.out.println("QQ分享回调 - saobeimainaty " + "req = " + requestCode + "res = " + resultCode);
                CommonShareUtil.QQShareResult(this, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            MyLog.info(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_launch);

        if (getIntent() != null) {
            // Defaults to tab 0 when the extra is absent, and reaches MainPageFragment only when
            // that fragment is first created below.
            targetItem = getIntent().getIntExtra(MainPageFragment.SP_KEY_TARGET_ITEM, 0);


            String channelType = getIntent().getStringExtra("CHANNEL_TYPE");
            // The channel upload happens only for a login launch and uses the merchantId saved in
            // shared preferences, or an empty string if none is saved.
            if (!TextUtils.isEmpty(channelType)) {
                if (channelType.equals(ApkChannelConfig.ACTION.LOGIN.type)) {
                    ApkChannelConfig.uploadChannel(
                            this,
                            ApkChannelConfig.ACTION.LOGIN,
                            SharedPreferencesUtil.getString(this, "merchantId", ""),
                            null
                    );
                }
            }
        }

        // Skips adding the root again when the fragment manager has restored it, so no duplicate
        // main page is stacked.
        if (null == findFragment(MainPageFragment.class)) {
            loadRootFragment(R.id.layoutFragment, MainPageFragment.newInstance(targetItem));
        }

        FragmentManager fm = getSupportFragmentManager();
        // The true flag extends the logging to child fragments such as the pager tabs.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                super.onFragmentResumed(fm, f);
                MyLog.info("SaobeiMainActivity", "onFragmentResumed--->" + f.getClass().getSimpleName());
            }

            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                super.onFragmentCreated(fm, f, savedInstanceState);
                MyLog.info("SaobeiMainActivity", "onFragmentCreated--->" + f.getClass().getSimpleName());
            }

            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                super.onFragmentDestroyed(fm, f);
                MyLog.info("SaobeiMainActivity", "onFragmentDestroyed--->" + f.getClass().getSimpleName());
            }
        }, true);

        // Location is requested once per creation, not on every start.
        locate();

        //删除app第一次启动的标签
        XGPushManager.deleteTag(this,"app_first_open");
    }

    /**
     * Delivered on the main thread, so the toast and progress bar can be touched directly, and
     * only while the activity is registered between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetFailEvent(NetFailEvent event) {
        DialogUtil.showCenterToast(this, "网络请求失败，请稍后再试");
        DialogUtil.closeCommonProgressBar();
    }

    private void locate() {
        LocationUtil.getInstance().getLocationXY(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //微博分享回调
        if (intent != null) {
            // onNewIntent fires when an intent reaches this running instance, so the share result
            // arrives here rather than through onCreate.
            CommonShareUtil.WeiBoShareResult(this, intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here pairs with unregister in onStop, so events reach this activity only
        // while it is started.
        EventBusUtil.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the sticky event means each notification is handled once; without this,
        // registering again in onStart would replay it and open the page a second time.
        PushNotificationEvent pushNotificationEvent = EventBus.getDefault().getStickyEvent(PushNotificationEvent.class);
        if (null != pushNotificationEvent) {
            EventBus.getDefault().removeStickyEvent(pushNotificationEvent);
        }
        EventBusUtil.unregister(this);
    }

    /**
     * With sticky set to true, registering in onStart at once delivers a push event posted while
     * the activity was stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPushNotificationEvent(PushNotificationEvent event) {
        MyLog.info(SaobeiMainActivity.class.getSimpleName(), event.mContentBean.toString());
        openPage(event.mContentBean.getJumpType(), event.mContentBean.getAddress(), event.mContentBean.getTitle());
    }

    /**
     * Pushes the chosen page onto the current top fragment's stack. Jump type "0", compared
     * without regard to case, opens the address as a web page titled through StringUtil.checkEmpty
     * with the app name as fallback. Any other type treats the address as a page code: for example
     * "13" and "14" open trade records with index 0 and 1, and "4" and "5" both open the member
     * center. Codes with no case open nothing.
     */
    private void openPage(String notificationJumpType, String notificationAddress, String title) {
        BaseFragment fragment;
        //跳转类型 "0" 直接打开地址对应的网页
        if (notificationJumpType.equalsIgnoreCase("0")) {
            fragment = CommonWebViewFragment.newInstance(
                notificationAddress,
                StringUtil.checkEmpty(title, getString(R.string.app_name)),
                EWebViewBackTarget.normal,
                true
            );
            getTopFragment().getSupportDelegate().start(fragment);
        } else {
            //其他跳转类型按地址编号打开对应页面
            switch (notificationAddress) {
                case "1":
                    fragment = SwipingCardStepOneFragment.newInstance();
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;
                case "2":
                    fragment = QuickPayFragment.newInstance("0");
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;
                case "3":
                    fragment = CommonWebViewFragment.newInstance(
                        H5HostEncode.buildNewcomerMission(),
                        getString(R.string.title_newcomer_mission),
                        EWebViewBackTarget.normal,
                        true
                    );
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;
                case "4":
                case "5":
                    fragment = CommonWebViewFragment.newInstance(
                        H5HostEncode.buildMemberCenter(),
                        getString(R.string.title_member_center),
                        EWebViewBackTarget.normal,
                        true
                    );
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;
                case "6":
                    fragment = CommonWebViewFragment.newInstance(
                        H5HostEncode.buildShareRegister(),
                        getString(R.string.title_share_register),
                        EWebViewBackTarget.normal,
                        true
                    );
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;
                case "7":
                    fragment = MyPosFragment.newInstance();
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;
                case "8":
                    // Launch mode 2 is SINGLETASK in the fragment library, so an existing
                    // MainPageFragment is reused and gets tab 1 through onNewBundle instead of a
                    // second main page being stacked.
                    getTopFragment().getSupportDelegate().start(MainPageFragment.newInstance(1), 2);
                    break;
                case "9":
                    fragment = CommonWebViewFragment.newInstance(
                            H5HostEncode.buildCreditCardRepayment(),
                            getString(R.string.title_credit_card_repayment),
                            EWebViewBackTarget.normal,
                            true
                    );
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;
                case "10":
                    fragment = CommonWebViewFragment.newInstance(
                            H5HostEncode.buildCreditCard(),
                            getString(R.string.title_credit_card_apply),
                            EWebViewBackTarget.normal,
                            true
                    );
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;
                case "11":
                    fragment = CommonWebViewFragment.newInstance(
                            H5HostEncode.buildLoansMarket(),
                            getString(R.string.title_loans_market),
                            EWebViewBackTarget.normal,
                            true
                    );
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;
                case "12":
                    fragment = CouponCenterFragment.newInstance();
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;

                case "13":
                    fragment = TradeRecordContainerFragment.newInstance(0);
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;

                case "14":
                    fragment = TradeRecordContainerFragment.newInstance(1);
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;

                case "15":
                    fragment = MerchantLevelUpCenterFragment.newInstance(MerchantLevelUpCenterFragment.BACK_TRACK.NORMAL);
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;

                case "16":
                    fragment = BankCardListFragment.newInstance();
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;

                case "17":
                    fragment = BankAccountFragment.newInstance();
                    getTopFragment().getSupportDelegate().start(fragment);
                    break;
            }
        }
    }

}
