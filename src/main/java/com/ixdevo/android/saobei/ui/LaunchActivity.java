/*
 * First activity: it prepares device info for the packet layer, shows WelcomeFragment as the root
 * page, logs fragment lifecycle events, starts the statistics service and registers for push. On
 * WelcomeFragment, back exits the app. Elsewhere it pops only while more than one entry is on the
 * back stack, so the root page is never popped.
 */
package com.ixdevo.android.saobei.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;
import com.ixdevo.android.qpayappdo.LeposHelper;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseActivity;
import com.ixdevo.android.saobei.ui.account.WelcomeFragment;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.Util;

public class LaunchActivity extends BaseActivity {

    /**
     * Push debug logging is switched off before registration, and the device is then tagged so
     * pushes can be targeted by tag.
     */
    private void registerPush(){
        XGPushConfig.enableDebug(this, false);
        //注册APP推送服务
        XGPushManager.registerPush(this);
        XGPushManager.setTag(this,"tag_test");
    }

    @Override
    public void onBackPressedSupport() {
        // With a single back-stack entry and a top fragment other than WelcomeFragment, back does
        // nothing.
        if (getTopFragment() instanceof WelcomeFragment) {
            Util.exitApp(this);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popTopFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The packet layer needs the install id and app type before the first login request.
        LeposHelper.getInstance().initDevice(getApplicationContext(), 10033);
        setContentView(R.layout.activity_page_launch);
        // After a configuration change or process restore, the fragment manager already holds
        // WelcomeFragment, so loading it again would stack a duplicate.
        if (null == findFragment(WelcomeFragment.class)) {
            loadRootFragment(R.id.layoutFragment, WelcomeFragment.newInstance());
        }
        FragmentManager fm = getSupportFragmentManager();
        // The true flag makes these callbacks fire for nested child fragments too, so pages inside
        // pager tabs are logged as well.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                super.onFragmentResumed(fm, f);
                MyLog.info("LaunchActivity", "onFragmentResumed--->" + f.getClass().getSimpleName());
            }

            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                super.onFragmentCreated(fm, f, savedInstanceState);
                MyLog.info("LaunchActivity", "onFragmentCreated--->" + f.getClass().getSimpleName());
            }

            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                super.onFragmentDestroyed(fm, f);
                MyLog.info("LaunchActivity", "onFragmentDestroyed--->" + f.getClass().getSimpleName());
            }
        }, true);
        // A statistics startup failure is only logged; launch continues either way.
        try {
            StatService.startStatService(getApplicationContext(), "YOUR_MTA_APP_KEY", "3.3.0");
            MyLog.d("MTA", "MTA初始化成功");
        } catch (MtaSDkException e) {
            MyLog.d("MTA", "MTA初始化失败" + e);
        }
        registerPush();
    }

}
