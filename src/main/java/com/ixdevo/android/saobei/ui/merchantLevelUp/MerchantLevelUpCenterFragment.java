/*
 * Shows a merchant's two certification rows, basic level and auth level, each with a status text,
 * a colour and an enabled state, and routes taps to the matching next step. Each time the page
 * becomes visible, initData copies audit status, passed level and auditing level from the
 * application's merchant data into fields through initView, then loadData maps that triple to
 * texts through updateLevelViews. The click listeners read the text each row currently shows to
 * choose between a toast, the basic-level page, the auth flow or the photo upload page, so those
 * texts also serve as the page's state. Back handling depends on the BACK_TRACK argument passed to
 * newInstance.
 */
package com.ixdevo.android.saobei.ui.merchantLevelUp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.qpayappdo.bean.MerchConst;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.SaobeiMainActivity;
import com.ixdevo.android.saobei.ui.merchantLevelUp.recognition.FaceRcgBankCardActivity;
import com.ixdevo.android.saobei.ui.merchantLevelUp.recognition.FaceRcgIDCardBackSideActivity;
import com.ixdevo.android.saobei.ui.merchantLevelUp.recognition.FacesRecognitionActivity;
import com.ixdevo.android.saobei.ui.webView.CommonWebViewFragment;
import com.ixdevo.android.saobei.ui.webView.EWebViewBackTarget;
import com.ixdevo.android.saobei.util.location.LocationUtil;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;

/**
 * 商户等级中心：显示基础等级和认证等级
 * <p>
 * 认证等级：
 * （1）若当前认证等级尚未认证，则结果显示“去认证”，点击进入认证流程；
 * （2）若当前认证等级正在审核中，结果显示“等待审核中”，点击弹出toast；
 * （3）若当前认证结果已通过，点击弹出toast（文案：已获得认证等级）
 */
public class MerchantLevelUpCenterFragment extends BaseFragment implements MerchConst {

    //返回来源
    public enum BACK_TRACK {
        NORMAL,  //普通返回到上一级页面
        HOME_PAGE,   //返回首页
        PERFECT_BILL     //返回完善信息h5页面
    }

    /**
     * 审核状态，初始值为-2016
     */
    protected String auditStatus = "-2016";
    /**
     * Levels are kept as digit strings; the switches compare them as text, while a few checks
     * parse them as integers.
     */
    protected String passLevel = "1";    //当前通过的等级，初始值为1
    protected String auditingLevel = "1";  //当前正在审批的等级，初始值为1

    //顶部Bar
    TopBar topBar;

    //基础等级
    CommonSelectInputView basicLevelView;

    //认证等级
    CommonSelectInputView authLevelView;

    public MerchantLevelUpCenterFragment() {
    }

    /**
     * The chosen BACK_TRACK is stored as a serializable argument and read back in
     * onBackPressedSupport, where a missing value ends in a plain pop.
     */
    public static MerchantLevelUpCenterFragment newInstance(BACK_TRACK backResource) {
        Bundle args = new Bundle();
        args.putSerializable("BACK_TRACK", backResource);     //指定参数
        MerchantLevelUpCenterFragment fragment = new MerchantLevelUpCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置两个等级的显示文字和颜色
     */
    private void updateLevelViews(String leftHtml, String rightHtml, boolean enable) {
        // Only the auth row's enabled state follows the flag; the basic row keeps whatever
        // initData set.
        basicLevelView.getEditTextContent().setText(leftHtml);   //基础等级
        authLevelView.getEditTextContent().setText(rightHtml);   //认证等级
        authLevelView.setLayoutEnable(enable);

        // Colours are chosen by comparing each text with the string resources: auditing, then not
        // certified or failed, and any other text counts as passed; the basic row gives not
        // certified and failed the same colour.
        if (leftHtml.equals(getString(R.string.hint_auditing))) {    //等待审核
            basicLevelView.getEditTextContent().setTextColor(getResources().getColor(R.color.auditing));
        } else if (leftHtml.equals(getString(R.string.hint_certified_no)) || leftHtml.equals(getString(R.string.hint_certified_fail))) {     //去认证或认证失败
            basicLevelView.getEditTextContent().setTextColor(getResources().getColor(R.color.unaudit));
        } else {
            //认证通过
            basicLevelView.getEditTextContent().setTextColor(getResources().getColor(R.color.audit_pass));
        }

        if (rightHtml.equals(getString(R.string.hint_auditing))) {    //等待审核
            authLevelView.getEditTextContent().setTextColor(getResources().getColor(R.color.auditing));
        } else if (rightHtml.equals(getString(R.string.hint_certified_no))) {    //去认证
            // The auth row alone greys "not certified" when the row is disabled, so a locked next
            // step looks different from one that can be started.
            if (enable == false) {
                //灰色字体显示
                authLevelView.getEditTextContent().setTextColor(getResources().getColor(R.color.unaudit2));
            } else {
                authLevelView.getEditTextContent().setTextColor(getResources().getColor(R.color.unaudit));
            }
        } else if (rightHtml.equals(getString(R.string.hint_certified_fail))) {     //认证失败
            authLevelView.getEditTextContent().setTextColor(getResources().getColor(R.color.unaudit));
        } else {
            //认证通过
            authLevelView.getEditTextContent().setTextColor(getResources().getColor(R.color.audit_pass));
        }

    }

    /**
     * 初始化信息数据
     */
    private void initData() {
        // Without merchant data both rows are disabled and their texts keep whatever they showed
        // before.
        if (BaseApplication.getInstance().getMerchantData() != null) {
            basicLevelView.setLayoutEnable(true);
            authLevelView.setLayoutEnable(true);
            initView();
            loadData();
        } else {
            basicLevelView.setLayoutEnable(false);
            authLevelView.setLayoutEnable(false);
        }
    }

    /**
     * 按审核状态和等级刷新界面
     */
    private void loadData() {
        // Audit status is checked first and the level second: status "0" shows the level in
        // auditingLevel as waiting for review with the auth row disabled, status "2" shows that
        // level as failed, "-2016" is the untouched default, and any other status uses the passed
        // level alone.
        switch (auditStatus) {
            case "0": {
                switch (auditingLevel) {
                    case "2": {     //正在审核二级
                        updateLevelViews(getString(R.string.hint_auditing), getString(R.string.hint_certified_no), false);
                        break;
                    }

                    case "3": {     //正在审核三级
                        // Example: status "0", auditingLevel "3" and passLevel "2" give basic
                        // "certified" and auth "auditing"; with passLevel "1" both rows show
                        // "auditing".
                        boolean showCertifiedSuccess = Integer.parseInt(passLevel) >= Integer.parseInt("2");
                        updateLevelViews(showCertifiedSuccess ? getString(R.string.hint_certified)
                                : getString(R.string.hint_auditing), getString(R.string.hint_auditing), false);
                        break;
                    }

                    default: {     //其他审核等级
                        updateLevelViews(getString(R.string.hint_certified_no), getString(R.string.hint_certified_no), false);
                        break;
                    }
                }
                break;
            }
            case "2": {
                switch (auditingLevel) {
                    case "2": {     //正在审核二级
                        // Status "2" at level "2" marks basic failed but leaves auth as "not
                        // certified" and enabled, so tapping it starts the auth flow.
                        updateLevelViews(getString(R.string.hint_certified_fail), getString(R.string.hint_certified_no), true);
                        break;
                    }

                    case "3": {     //正在审核三级
                        // Status "2" at level "3" depends on how far the merchant already passed,
                        // which refreshData resolves.
                        refreshData();
                        break;
                    }

                    default: {     //其他审核等级
                        updateLevelViews(getString(R.string.hint_certified_no), getString(R.string.hint_certified_no), false);
                        break;
                    }
                }
                break;
            }
            // This value survives only when the merchant data had a blank audit status, since
            // initView replaces the default otherwise.
            case "-2016": {     //初始状态
                updateLevelViews(getString(R.string.hint_certified_no), getString(R.string.hint_certified_no), false);
                break;
            }
            // Example: status "1" with passLevel "3" shows both rows as certified.
            default: {
                //其他状态按已通过的等级显示
                releaseResources();
            }
        }
    }

    /**
     * 正在审核三级时，按已通过的等级刷新显示
     */
    private void refreshData() {
        // passLevel "1" marks both rows failed and "2" keeps basic certified while marking auth
        // failed; any other value leaves the rows unchanged.
        switch (passLevel) {
            case "1": {
                updateLevelViews(getString(R.string.hint_certified_fail), getString(R.string.hint_certified_fail), true);
                break;
            }
            case "2": {
                updateLevelViews(getString(R.string.hint_certified), getString(R.string.hint_certified_fail), true);
                break;
            }
        }
    }

    /**
     * 按已通过的等级刷新显示
     */
    private void releaseResources() {
        // passLevel "1" disables the auth row, which then shows a grey "not certified"; a value
        // outside "1" to "3" leaves the rows as they were.
        switch (passLevel) {
            case "1": {
                updateLevelViews(getString(R.string.hint_certified_no), getString(R.string.hint_certified_no), false);
                break;
            }
            case "2": {
                updateLevelViews(getString(R.string.hint_certified), getString(R.string.hint_certified_no), true);
                break;
            }
            case "3": {
                updateLevelViews(getString(R.string.hint_certified), getString(R.string.hint_certified), true);
                break;
            }
        }
    }

    /**
     * 进入认证流程
     */
    private void startAuthFlow() {
        if (BaseApplication.getInstance().getMerchantData() != null) {
            MerchantDataBean merchantData = BaseApplication.getInstance().getMerchantData();
            try {
                // Parsing throws on a non-numeric level, and the catch below turns any such
                // failure into the upload page.
                if (Integer.parseInt(merchantData.getAudit_pass_level()) >= Integer.parseInt("2")) {

                    // With level 2 passed and bCertifyPass "1", a card capture comes next: the ID
                    // back side when no back photo is stored, otherwise the bank card.
                    if ("1".equalsIgnoreCase(merchantData.getbCertifyPass())) {   //已通过
                        Class cls = null;

                        if (TextUtils.isEmpty(merchantData.getIdcard_back_photo())) {
                            cls = FaceRcgIDCardBackSideActivity.class;
                        } else {
                            cls = FaceRcgBankCardActivity.class;
                        }
                        startActivity(cls);

                        return;
                    }

                    //未自动认证或认证次数少于两次时，进入人脸识别
                    if ("0".equals(merchantData.getbAutoCertify()) ||
                            Integer.parseInt(merchantData.getCentifyCount()) < 2) {
                        // Face recognition runs when bAutoCertify is "0" or fewer than two certify
                        // attempts are counted, e.g. a count of "1"; request code 293 lets
                        // onActivityResult recognise its result.
                        startActivity(FacesRecognitionActivity.class, 293, null);
                        return;
                    }
                }
                // Reached when the passed level is below 2 or when neither rule above matched.
                start(UploadAuthPicFragment.newInstance());
            } catch (Exception e) {
                start(UploadAuthPicFragment.newInstance());
            }
        } else {
            showCustomToast("无法获取商户信息，请重新登录");
        }
    }

    /*
     * 读取商户的审核状态和等级
     */
    protected void initView() {
        // A blank value keeps the field's previous content, so after an earlier load a blank
        // status keeps the last value read rather than the default.
        if (BaseApplication.getInstance().getMerchantData() != null) {
            MerchantDataBean merchantDataBean = BaseApplication.getInstance().getMerchantData();
            if (!TextUtils.isEmpty(merchantDataBean.getAudit_status())) {
                auditStatus = merchantDataBean.getAudit_status();
            }

            if (!TextUtils.isEmpty(merchantDataBean.getAudit_pass_level())) {
                passLevel = merchantDataBean.getAudit_pass_level();
            }

            if (!TextUtils.isEmpty(merchantDataBean.getAuditting_level())) {
                auditingLevel = merchantDataBean.getAuditting_level();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 293 whose GO_TO_PAGE extra equals 294 continues to the
        // upload page; any other result leaves this page showing, and a missing extra reads as 0.
        if (Activity.RESULT_OK == resultCode) {
            if (293 == requestCode) {
                int goToPage = data.getIntExtra("GO_TO_PAGE", 0);
                if (goToPage == 294) {
                    start(UploadAuthPicFragment.newInstance());
                }
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true in every branch means this fragment always consumes back; the title bar's
        // back button reuses this method.
        BACK_TRACK backTrack = MerchantLevelUpCenterFragment.BACK_TRACK.NORMAL;
        if (getArguments() != null) {
            backTrack = (BACK_TRACK) (getArguments().getSerializable("BACK_TRACK"));
        }

        if (backTrack == MerchantLevelUpCenterFragment.BACK_TRACK.HOME_PAGE) {
            // Launches the main activity with MainPageFragment.defaultTarget and "-1" as its
            // arguments.
            SaobeiMainActivity.launch(_mActivity, MainPageFragment.defaultTarget, "-1");
            return true;
        }

        if(backTrack == BACK_TRACK.PERFECT_BILL){    //返回完善信息h5界面
            // Opens the perfect-bill web page, whose URL is built from the current location's
            // province, city, longitude and latitude.
            start(CommonWebViewFragment.newInstance(H5HostEncode.buildPrefectBill(
                    LocationUtil.getInstance().getProvince(),
                    LocationUtil.getInstance().getCity(),
                    LocationUtil.getInstance().getLongitude(),
                    LocationUtil.getInstance().getLatitude()),
                    getString(R.string.title_perfect_bill),
                    EWebViewBackTarget.normal,
                    true), 2);
            return true;
        }

        pop();
        return true;
    }

    //绑定fragment的布局文件
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_merchant_level_up_center, container, false);
    }

    //处理fragment的页面统计
    @Override
    public void onPause() {
        super.onPause();
        // Statistics are paired as START on resume and END on pause, both keyed by the title text
        // that onViewCreated sets.
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.END);
    }

    @Override
    public void onResume() {
        super.onResume();
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.START);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads on every visibility, so returning from an auth or upload page shows the latest
        // merchant data.
        initData();
    }

    //fragment布局文件的对象绑定
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //对象初始化
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_merchant_level));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressedSupport();
            }

            @Override
            public void onRightClick(View view) {

            }
        });

        //基础等级
        basicLevelView = (CommonSelectInputView) view.findViewById(R.id.viewBasicLevel);

        //认证等级
        authLevelView = (CommonSelectInputView) view.findViewById(R.id.viewAuthLevel);
        // Status texts are right-aligned and always visible, since these rows are display-only
        // values rather than inputs.
        basicLevelView.getEditTextContent().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        authLevelView.getEditTextContent().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        basicLevelView.getEditTextContent().setVisibility(View.VISIBLE);
        authLevelView.getEditTextContent().setVisibility(View.VISIBLE);

        basicLevelView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A basic row showing "auditing" only shows a review notice; any other text opens
                // the basic-level page.
                if (basicLevelView.getEditTextContent().getText().toString().trim().equals(getString(R.string.hint_auditing))) { //等待审核
                    showCustomToast(getString(R.string.hint_audit_review_notice));
                } else {
                    start(MerchantLevelUpBasicFragment.newInstance());
                }
            }
        });

        authLevelView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided by the auth row's text: auditing shows a notice, not certified starts
                // the auth flow, certified shows a toast, and failed or any other text opens the
                // upload page.
                if (authLevelView.getEditTextContent().getText().toString().trim().equals(getString(R.string.hint_auditing))) { //等待审核
                    showCustomToast(getString(R.string.hint_audit_review_notice));
                } else if (authLevelView.getEditTextContent().getText().toString().trim().equals(getString(R.string.hint_certified_no))) { //去认证
                    startAuthFlow();
                } else if (authLevelView.getEditTextContent().getText().toString().trim().equals(getString(R.string.hint_certified))) {    //已获得认证等级
                    showCustomToast("已获得认证等级");
                } else {
                    start(UploadAuthPicFragment.newInstance());
                }
            }
        });
    }

}
