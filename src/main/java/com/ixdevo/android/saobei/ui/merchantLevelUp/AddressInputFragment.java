/*
 * Lets the merchant view and edit a business address made of a province, city and area chosen in a
 * region picker plus a free-text detail line, and hands the result back to the caller as a
 * fragment result. onViewCreated binds the views, wires the listeners through initData, pre-fills
 * the inputs from the application's merchant data and decides whether editing stays enabled. The
 * picker callback stores the chosen names in the province, city and area fields, which the save
 * action later copies into the result bundle. While the page is visible it listens on the event
 * bus for the province-city download and caches the returned data in a file.
 */
package com.ixdevo.android.saobei.ui.merchantLevelUp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixdevo.android.qpayappdo.bean.OACMDProvinceCity;
import com.ixdevo.android.qpayappdo.tlv.ActionEnum;
import com.ixdevo.android.qpayappdo.tlv.NetworkImpl;
import com.ixdevo.android.qpayappdo.util.eventBus.NetResponseEvent;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.util.FileHelper;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.pickUtil.ProvinceUtils;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.editText.CustomEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressInputFragment extends BaseFragment {

    //顶部Bar
    TopBar topBar;

    //当前省的选择
    CommonSelectInputView provinceSelectView;

    //详细地址
    CustomEditText addressEditText;

    //操作数据
    private String province;
    private String city;
    private String area;
    private String address;

    /**
     * Creates the fragment with an empty arguments bundle, since the page reads no arguments.
     */
    public static AddressInputFragment newInstance() {
        Bundle args = new Bundle();
        AddressInputFragment fragment = new AddressInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化界面
     */
    private void initData() {

        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View view) {     //返回键
                pop();
            }

            @Override
            public void onRightClick(View view) {     //保存并返回
                // Save checks the text shown in the two inputs, not the fields: an empty region
                // label or an empty trimmed address stops with a toast, and nothing is returned to
                // the caller.
                String provinceStr = provinceSelectView.getEditTextContent().getText().toString().trim();
                String address = addressEditText.getText().toString().trim();

                if (TextUtils.isEmpty(provinceStr)) {
                    showCustomToast("请选择地区后再保存");
                    return;
                }

                if (TextUtils.isEmpty(address)) {
                    showCustomToast("请选输入详细地址后再保存");
                    return;
                }

                // The region parts come from the fields set by the picker or by the pre-fill,
                // while the address is the freshly typed, trimmed text; the keys, including
                // "provice", must match what the receiving fragment reads.
                Bundle bundle = new Bundle();
                bundle.putString("provice", province);
                bundle.putString("city", city);
                bundle.putString("area", area);
                bundle.putString("address", address);

                // The result is set before pop, so the previous fragment receives RESULT_OK with
                // the bundle when this one is removed.
                setFragmentResult(Activity.RESULT_OK, bundle);
                pop();
            }
        });

        provinceSelectView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProvinceUtils.getInstance().showProvincePicker(_mActivity, new ProvinceUtils.ProvinceSelectListener() {
                    @Override
                    public void onSelectedSucc(String sheng, String sheng_num, String shi, String shi_num, String xian, String xian_num) {
                        // On success the three names overwrite the fields and the label shows them
                        // joined without separators, e.g. province "A", city "B" and area "C"
                        // display as "ABC".
                        province = sheng;
                        city = shi;
                        area = xian;
                        provinceSelectView.getEditTextContent().setText(province + city + area);
                    }

                    @Override
                    public void onError(String msg) {
                        showCustomToast(msg);
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //绑定fragment的布局文件
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_input_address, container, false);
    }

    /**
     * Runs on the main thread because it touches views; only the province-city action is handled,
     * and for it the progress dialog is closed whether or not a body arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetEvent(NetResponseEvent event) {
        if (event.action == ActionEnum.rigsterPrinceCity) {    //获取省市数据
            closeProcess();
            OACMDProvinceCity result = null;
            if (null != event.obj) {
                result = (OACMDProvinceCity) event.obj;
                // A successful response with data is serialized back to JSON with Gson and written
                // through FileHelper, so the picker has a cached copy; a failed one shows the
                // server message instead.
                if (result.isSuccess()) {
                    if (result.getD() != null) {
                        String content = new Gson().toJson(result.getD());
                        FileHelper.getInstance(_mActivity).writeProvinceToFile(content);
                    }
                } else {
                    showCustomToast(result.getM());
                }
            }
        }
    }

    /**
     * Registration follows visibility, so network events reach this page only while it is on top.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        EventBusUtil.register(this);
    }

    //fragment布局文件的对象绑定
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //对象初始化
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_my_address));
        topBar.setTextViewRight(getString(R.string.bt_save));

        //省、地区等编辑控件
        provinceSelectView = (CommonSelectInputView) view.findViewById(R.id.viewSelectCity);
        addressEditText = (CustomEditText) view.findViewById(R.id.etAddress);
        initData();

        //数据
        if (BaseApplication.getInstance().getMerchantData() != null) {
            province = BaseApplication.getInstance().getMerchantData().getProvince();
            city = BaseApplication.getInstance().getMerchantData().getCity();
            area = BaseApplication.getInstance().getMerchantData().getArea();
            address = BaseApplication.getInstance().getMerchantData().getAddress();

            provinceSelectView.getEditTextContent().setVisibility(View.VISIBLE);
            provinceSelectView.getEditTextContent().setText(province + city + area);
            addressEditText.setText(address);

            //未通过三级认证时可以修改地址
            if (BaseApplication.getInstance().getMerchantData().isCurrentLevelAnditPass("3") == false) {
                if (FileHelper.getInstance(_mActivity).checkProvinceFileIsExtence() == false) {      //省市数据文件没有生成，强制刷新
                    showProcess();
                    NetworkImpl.getInstance().resetBuild().startWorkTLV(ActionEnum.rigsterPrinceCity);   //获取省市
                }
                return;
            }
        }
        //不可修改地址
        topBar.setTextViewRight("");
        provinceSelectView.setLayoutEnable(false);
        addressEditText.setEnabled(false);
    }
}
