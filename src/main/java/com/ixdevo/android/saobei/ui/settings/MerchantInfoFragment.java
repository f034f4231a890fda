/*
 * Shows the current merchant's profile as read-only fields: merchant id, level name, applicant,
 * phone, full address and a masked ID card number, all read from the BaseApplication singleton.
 * onViewCreated binds the views, sets up the top bar and fills the fields once through loadData.
 * After that, a sticky RefreshUIEvent of type MERCHANT_DATA that arrives while the page is visible
 * fills them again. onResume and onPause report page start and end for statistics, keyed by the
 * top bar title.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.RefreshUIEvent;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商户资料
 */
public class MerchantInfoFragment extends BaseFragment {

    TopBar topBar;

    CommonSelectInputView merchantIdInput;
    CommonSelectInputView merchantLevelInput;

    CommonSelectInputView applicantInput;
    CommonSelectInputView phoneNumInput;
    TextView addressText;
    CommonSelectInputView idCardInput;


    /**
     * Builds the fragment with an empty argument Bundle; nothing is read back from the arguments.
     */
    public static MerchantInfoFragment newInstance() {
        Bundle args = new Bundle();
        MerchantInfoFragment fragment = new MerchantInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs topBar to be bound already. The left button pops this fragment off the stack and the
     * right button does nothing.
     */
    private void initData() {
        topBar.setTextViewTitle(getString(R.string.title_merchant_info));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View view) {
                pop();
            }

            @Override
            public void onRightClick(View view) {
            }
        });
    }

    /**
     * Writes into the views, so it must run only after onViewCreated has bound them. Merchant
     * fields are filled only when merchant data exists. The phone comes from the machine info
     * instead, preferring mobile and falling back to phone_no; if both are empty, the phone field
     * keeps whatever text it already had.
     */
    private void loadData() {
        if (BaseApplication.getInstance().getMerchantData() != null) {
            merchantIdInput.getEditTextContent().setText(BaseApplication.getInstance().getMerchantData().getMerchant_id());
            merchantLevelInput.getEditTextContent().setText(BaseApplication.getInstance().getMerchantData().getMerchantLevelNameTxt());
            applicantInput.getEditTextContent().setText(BaseApplication.getInstance().getMerchantData().getApplicant());
            // The four address parts are joined with no separator, so province, city, area and
            // street appear as one continuous string.
            addressText.setText(String.format("%s%s%s%s",
                    BaseApplication.getInstance().getMerchantData().getProvince(),
                    BaseApplication.getInstance().getMerchantData().getCity(),
                    BaseApplication.getInstance().getMerchantData().getArea(),
                    BaseApplication.getInstance().getMerchantData().getAddress()
            ));
            // Only the form returned by idCardSecret is put on screen, not the raw ID number.
            idCardInput.getEditTextContent().setText(
                    StringUtil.idCardSecret(BaseApplication.getInstance().getMerchantData().getIdcard()));
        }
        if (!TextUtils.isEmpty(BaseApplication.getInstance().getMachInfo().getMobile())) {
            phoneNumInput.getEditTextContent().setText(BaseApplication.getInstance().getMachInfo().getMobile());
        } else {
            if (!TextUtils.isEmpty(BaseApplication.getInstance().getMachInfo().getPhone_no())) {
                phoneNumInput.getEditTextContent().setText(BaseApplication.getInstance().getMachInfo().getPhone_no());
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_merchant_info, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on topBar and its title having been set in onViewCreated, and pairs with the
        // START event sent in onResume.
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.END);
    }

    /**
     * Runs on the main thread because it touches views. Because it is sticky, the last posted
     * RefreshUIEvent is delivered as soon as onSupportVisible registers. A MERCHANT_DATA update
     * posted while the page was hidden is therefore still applied when the page shows again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshUIEvent(RefreshUIEvent event) {
        if (event.dataType == RefreshUIEvent.DATA_TYPE.MERCHANT_DATA) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.START);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Registration follows visibility, so events are handled only while this page is the
        // visible one.
        EventBusUtil.unregister(this);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        EventBusUtil.register(this);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // topBar is bound first because initData uses it straight away.
        topBar = view.findViewById(R.id.topBar);
        initData();
        merchantIdInput = view.findViewById(R.id.viewMerchantId);
        merchantLevelInput = view.findViewById(R.id.viewMerchantLevel);
        applicantInput = view.findViewById(R.id.viewApplicant);
        phoneNumInput = view.findViewById(R.id.viewPhoneNum);
        addressText = view.findViewById(R.id.tvAddress);
        idCardInput = view.findViewById(R.id.viewIdCard);

        // Makes the content field of each input view visible; the address is a plain TextView and
        // needs no such step.
        merchantIdInput.getEditTextContent().setVisibility(View.VISIBLE);
        merchantLevelInput.getEditTextContent().setVisibility(View.VISIBLE);
        applicantInput.getEditTextContent().setVisibility(View.VISIBLE);
        phoneNumInput.getEditTextContent().setVisibility(View.VISIBLE);
        idCardInput.getEditTextContent().setVisibility(View.VISIBLE);
        // Fills the fields from the data available now; later updates come through
        // onRefreshUIEvent.
        loadData();
    }
}
