/*
 * Shows a merchant's account page: merchant name and ID, a VIP badge, and tip texts for coupons,
 * commission, bank cards and feedback replies. Taps on each row open another screen. onCreateView
 * builds the presenter, and onViewCreated binds the views, attaches click listeners and registers
 * for EventBus. Each time the page becomes visible, it asks the presenter for user tips and
 * re-reads merchant data from BaseApplication. showUserTips is the contract callback: it fills the
 * tips and caches the bank-card and privilege strings that later clicks pass on. onDestroyView
 * releases the presenter and unregisters from EventBus.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.android.qpayappdo.bean.UserTipsBean;
import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.settings.mvp.UserTipsContract;
import com.ixdevo.android.saobei.ui.settings.mvp.UserTipsPresenter;
import com.ixdevo.android.saobei.ui.settings.coupon.CouponCenterFragment;
import com.ixdevo.android.saobei.ui.settings.help.HelpFeedBackActivity;
import com.ixdevo.android.saobei.util.SpannableUtil;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.RefreshUIEvent;
import com.ixdevo.android.saobei.util.eventBus.StartBroEvent;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsCenterFragment extends BaseFragment implements UserTipsContract.View
{
    TopBar topBar;

    CommonSelectInputView commissionView;

    CommonSelectInputView payCardView;

    CommonSelectInputView helpFeedBackView;

    TextView merchantNameText;

    TextView merchantIdText;

    RelativeLayout merchantInfoLayout;

    TextView vipFlagText;

    RelativeLayout vipLayout;

    RelativeLayout couponLayout;

    RelativeLayout myPosLayout;

    RelativeLayout tradeRecordLayout;

    TextView vipTipsText;

    TextView couponTipsText;

    TextView myPosTipsText;

    TextView tradeRecordTipsText;

    /**
     * Created in onCreateView and released in onDestroyView, so every call on it must fall between
     * those two.
     */
    private UserTipsContract.Presenter presenter;

    /**
     * These three are cached by the latest showUserTips and passed to the bank-card and commission
     * screens; they stay null until the first tips arrive.
     */
    private String receiptCardAmount;
    private String bindText;
    private String privilegeText;

    public static SettingsCenterFragment newInstance()
    {
        // An empty Bundle; the page takes no arguments.
        Bundle args = new Bundle();
        SettingsCenterFragment fragment = new SettingsCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view)
    {
        topBar = (TopBar) view.findViewById(R.id.topBar);
        // The left image is cleared, and onLeftClick below does nothing, so the top bar's only
        // action is the right-hand settings icon.
        topBar.setImageViewLeft(null);
        topBar.getImageViewRight().setImageResource(R.drawable.icon_settings_center_basic_setting);
        commissionView = (CommonSelectInputView) view.findViewById(R.id.viewMyCommission);
        // The inner edit fields of the select rows are made non-focusable so the rows act as
        // tappable entries; their fields only show hints.
        commissionView.getEditTextContent().setFocusable(false);
        payCardView = (CommonSelectInputView) view.findViewById(R.id.viewPayCard);
        payCardView.getEditTextContent().setFocusable(false);
        merchantNameText = (TextView) view.findViewById(R.id.tvMerchantName);
        merchantIdText = (TextView) view.findViewById(R.id.tvMerchantID);
        merchantInfoLayout = (RelativeLayout) view.findViewById(R.id.layoutMerchantInfo);
        vipFlagText = (TextView) view.findViewById(R.id.tvVipFlag);
        helpFeedBackView = (CommonSelectInputView) view.findViewById(R.id.viewHelpFeedBack);
        helpFeedBackView.getEditTextContent().setFocusable(false);
        vipLayout = (RelativeLayout) view.findViewById(R.id.layoutVip);
        couponLayout = (RelativeLayout) view.findViewById(R.id.layoutCoupon);
        myPosLayout = (RelativeLayout) view.findViewById(R.id.layoutMyPos);
        tradeRecordLayout = (RelativeLayout) view.findViewById(R.id.layoutTradeRecord);
        vipTipsText = (TextView) view.findViewById(R.id.tvTipsVip);
        couponTipsText = (TextView) view.findViewById(R.id.tvTipsCoupon);
        myPosTipsText = (TextView) view.findViewById(R.id.tvTipsMyPos);
        tradeRecordTipsText = (TextView) view.findViewById(R.id.tvTipsTradeRecord);

        // Only attaches listeners; it must run after every lookup above, or the listener targets
        // would still be null.
        loadData();
    }

    private void loadData()
    {
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener()
        {
            @Override
            public void onLeftClick(View view)
            {
            }

            @Override
            public void onRightClick(View view)
            {
                // Each row pushes its destination fragment through start with a StartBroEvent.
                start(new StartBroEvent(SettingsFragment.newInstance()));
            }
        });

        merchantInfoLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                start(new StartBroEvent(MerchantInfoFragment.newInstance()));
            }
        });

        tradeRecordLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                start(new StartBroEvent(TradeRecordContainerFragment.newInstance(0)));
            }
        });

        payCardView.setLayoutClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Passes whatever showUserTips cached last; a tap before any tips arrive passes
                // nulls.
                start(new StartBroEvent(BankCardMenuFragment.newInstance(receiptCardAmount, bindText)));
            }
        });

        commissionView.setLayoutClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The second argument is always an empty string here.
                start(new StartBroEvent(CommissionMenuFragment.newInstance(privilegeText, "")));
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                start(new StartBroEvent(CouponCenterFragment.newInstance()));
            }
        });

        myPosLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                start(new StartBroEvent(MyPosFragment.newInstance()));
            }
        });

        vipLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The member center is a web page whose address is built by H5HostEncode and
                // opened with the member-center title.
                openWebViewByChil(H5HostEncode.buildMemberCenter(), getString(R.string.title_member_center));
            }
        });

        helpFeedBackView.setLayoutClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Help and feedback is an Activity, not a fragment, so it is started with an
                // Intent from the host activity.
                Intent intent = new Intent(_mActivity, HelpFeedBackActivity.class);
                _mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void showUserTips(UserTipsBean result)
    {
        // With a null result, only the coupon line is reset to "no coupons"; the other rows keep
        // their previous values.
        if (result != null)
        {
            setCouponText(result.getVoucherCount());
            // Every field goes through checkEmpty with a default: empty for texts, "0" for counts
            // and for replyFlag.
            setVipText(StringUtil.checkEmpty(result.getVipText(), ""));
            setPrivilegeText(StringUtil.checkEmpty(result.getPrivilegeText(), ""));
            setBankCardInfo(StringUtil.checkEmpty(result.getBindText(), ""),
                    StringUtil.checkEmpty(result.getReceiptCardAmount(), "0"),
                    StringUtil.checkEmpty(result.getPaymentCardAmount(), "0"));
            // Only a replyFlag of exactly "1" marks a new reply; any other value, including the
            // "0" default, does not.
            setHasNewReply(StringUtil.checkEmpty(result.getReplyFlag(), "0").equals("1"));

            // The limit check runs only when the server reports vipType "1" while local merchant
            // data is missing or not yet VIP.
            if (result.getVipType() != null && result.getVipType().equals("1") && (BaseApplication.getInstance().getMerchantData() == null
                    || !BaseApplication.getInstance().getMerchantData().isVip()))
            {
                presenter.checkMerchantLimit();
            }
        }
        else
        {
            setCouponText("0");
        }
    }

    public void setVipText(String text)
    {
        // An empty text leaves the previous VIP tip in place.
        if (!TextUtils.isEmpty(text))
        {
            vipTipsText.setText(text);
        }
    }

    public void setBankCardInfo(String statusName, String bankCardAmount, String payCardAmount)
    {
        // statusName and bankCardAmount are kept for the bank-card click; payCardAmount is only
        // shown.
        bindText = statusName;
        receiptCardAmount = bankCardAmount;

        // The hint is formatted with both counts; for example, amounts "2" and "1" fill the
        // resource's two placeholders, in that order. The field is then shown right-aligned.
        payCardView.getEditTextContent().setHint(getString(R.string.tips_my_bank_card_count,
                StringUtil.checkEmpty(bankCardAmount, "0"), StringUtil.checkEmpty(payCardAmount, "0")));
        payCardView.getEditTextContent().setVisibility(View.VISIBLE);
        payCardView.getEditTextContent().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

    }

    public void setHasNewReply(boolean hasNewReply)
    {
        helpFeedBackView.getEditTextContent().setVisibility(View.VISIBLE);
        // With no new reply the hint is set to empty, but the field stays visible.
        helpFeedBackView.getEditTextContent().setHint(hasNewReply ? "您有新的回复" : "");
        helpFeedBackView.getEditTextContent().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void initData()
    {
        // The merchant ID comes from the "merchantId" preference, with "--" passed as the
        // checkEmpty default.
        merchantIdText.setText(getString(R.string.title_merchant_id_text,
                StringUtil.checkEmpty(SharedPreferencesUtil.getString(_mActivity, "merchantId", ""), "--")));

        if (BaseApplication.getInstance().getMerchantData() != null)
        {
            // The name is set only when a mobile number exists. checkEmpty chooses between the
            // applicant and a visitor label built from the mobile from index 7 on; for example,
            // "12345678901" gives "游客8901".
            if (!TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getMobile()))
            {
                merchantNameText.setText(StringUtil.checkEmpty(BaseApplication.getInstance().getMerchantData().getApplicant(),
                        String.format("游客%s", BaseApplication.getInstance().getMerchantData().getMobile().substring(7))));
            }

            // Recomputed on every call, so the badge follows the current merchant data.
            vipFlagText.setVisibility(BaseApplication.getInstance().getMerchantData().isVip() ? View.VISIBLE : View.GONE);
        }
    }

    public void setPrivilegeText(String text)
    {
        // Stored even when empty, while the hint is replaced only by a non-empty text.
        privilegeText = text;

        if (!TextUtils.isEmpty(text))
        {
            commissionView.getEditTextContent().setHint(text);
        }

        commissionView.getEditTextContent().setVisibility(View.VISIBLE);
        commissionView.getEditTextContent().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    }

    public void setCouponText(String text)
    {
        // Both empty and "0" fall into the no-coupon text.
        if (!TextUtils.isEmpty(text) && !text.equals("0"))
        {
            // Colors characters 0 to text.length() of the formatted title; for example, a count of
            // "12" colors the first two characters.
            couponTipsText.setText(SpannableUtil.formatStrColor(getString(R.string.title_my_coupon, text), 0xFFF35F56, 0, text.length()));
        }
        else
        {
            couponTipsText.setText("暂无可用卡券");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Built before the layout is inflated, so it exists by the time onViewCreated and
        // onSupportVisible use it.
        presenter = new UserTipsPresenter(this);
        return inflater.inflate(R.layout.fragment_page_settings_center, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the setup in onCreateView and the register call in onViewCreated.
        presenter.releaseResources();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState)
    {
        // Adds nothing beyond the base class.
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Page tracking ends here and starts again in onResume, both under the label "我的".
        pagerStatistics(_mActivity, "我的", BaseConst.TRACK_TYPE.END);
    }

    /**
     * Because it is sticky, registering delivers the latest RefreshUIEvent already posted. MAIN
     * thread delivery is needed because initData writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshUIEvent(RefreshUIEvent event)
    {
        // Only MERCHANT_DATA events refresh the page; other data types are ignored.
        if (event.dataType == RefreshUIEvent.DATA_TYPE.MERCHANT_DATA)
        {
            initData();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        pagerStatistics(_mActivity, "我的", BaseConst.TRACK_TYPE.START);
    }

    @Override
    public void onSupportVisible()
    {
        super.onSupportVisible();
        // Tips are requested again on every visit, and the merchant fields are redrawn at once
        // from local data.
        presenter.loadUserTips(_mActivity);
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Registered after initViews, so a sticky event delivered at once finds the views already
        // bound.
        EventBusUtil.register(this);
    }
}
