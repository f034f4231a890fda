/*
 * Collects supplementary merchant details for a card application (personal background, home and
 * work address, job data and two emergency contacts) into the presenter's merchant-info bean, and
 * hands that bean to the presenter for submission. Picker-backed fields are made non-focusable, so
 * a tap opens a picker whose callback writes both the shown text and the bean. Typed fields reach
 * the bean only when the done button runs loadData, which then validates in a fixed order and
 * either submits or toasts the first problem. Province selection needs a local province file. When
 * the file is absent, the fragment requests the data over the network, and onNetEvent writes the
 * file and reopens whichever address picker pendingWorkAddress names. The presenter and the
 * EventBus registration are created in onCreateView and released in onDestroyView.
 */
package com.ixdevo.android.saobei.ui.qcard;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdevo.android.qpayappdo.bean.OACMDProvinceCity;
import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardMerchantInfoBean;
import com.ixdevo.android.qpayappdo.tlv.ActionEnum;
import com.ixdevo.android.qpayappdo.tlv.NetworkImpl;
import com.ixdevo.android.qpayappdo.util.eventBus.NetResponseEvent;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.ui.qcard.presenter.MerchantContract;
import com.ixdevo.android.saobei.ui.qcard.presenter.MerchantSubmitPresenterImpl;
import com.ixdevo.android.saobei.util.DateUtil;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.FileHelper;
import com.ixdevo.android.saobei.util.RegularExpressionUtil;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.pickUtil.PickerUtils;
import com.ixdevo.android.saobei.util.pickUtil.ProvinceUtils;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;
import com.ixdevo.android.saobei.widget.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商户信息补充页面
 */

public class QCardMerchantInfoFragment extends QCardApplyBaseFragment implements MerchantContract.MerchantView {

    /**
     * Owns the merchant-info bean that every picker callback and loadData write into. It is
     * rebuilt with a newly constructed bean in each onCreateView, so a recreated view gets a new
     * presenter and bean.
     */
    private MerchantContract.MerchantSubmitPresenter presenter;

    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Picker-driven inputs (nation, education, both addresses, marriage, career, business, hire
     * date, legal person) have their edit text made non-focusable in initViews, so taps reach the
     * click listener. homeAddressDetailView, companyNameView and workAddressDetailView stay
     * typeable and are read in loadData.
     */
    CommonInputView nationView;
    CommonInputView educationView;
    CommonInputView homeAddressView;
    CommonInputView homeAddressDetailView;
    CommonInputView marryView;
    CommonInputView careerView;
    CommonInputView companyNameView;
    CommonInputView workAddressView;
    CommonInputView businessView;
    CommonInputView workAddressDetailView;
    CommonInputView hireDateView;
    CommonInputView legalPersonView;

    /**
     * initViews caps contact names at 6 characters and phones at 11. The relation views are
     * picker-driven and store a code in each contact.
     */
    CommonInputView linkMan1NameView;
    CommonInputView linkMan2NameView;
    CommonInputView linkMan1PhoneView;
    CommonInputView linkMan2PhoneView;
    CommonInputView linkMan1RelationView;
    CommonInputView linkMan2RelationView;

    /**
     * Tapping it runs loadData, the only path in this class to presenter.submit.
     */
    private TextView doneView;

    /**
     * Records which address picker was last requested, so onNetEvent can reopen that one after the
     * province file is downloaded. Both address selectors set it first, before the file check.
     */
    private boolean pendingWorkAddress;

    /**
     * Validates the form and submits it. Typed fields are copied into the bean first because,
     * unlike picker fields, they reach the bean nowhere else; the checks below then read only the
     * bean.
     */
    public void loadData() {
        //家庭详细地址
        String detailedAddress = homeAddressDetailView.getEditTextContent().getText().toString().trim();
        presenter.getMerchantInfo().setDetailedAddress(detailedAddress);
        //公司名称
        String companyName = companyNameView.getEditTextContent().getText().toString().trim();
        presenter.getMerchantInfo().setCompanyName(companyName);
        //公司地址
        String companyAddr = workAddressDetailView.getEditTextContent().getText().toString().trim();
        presenter.getMerchantInfo().setCompanyAddr(companyAddr);

        //紧急联系人
        String linkMan1Name = linkMan1NameView.getEditTextContent().getText().toString().trim();
        String linkMan2Name = linkMan2NameView.getEditTextContent().getText().toString().trim();
        String linkMan1Mobile = linkMan1PhoneView.getEditTextContent().getText().toString().trim();
        String linkMan2Mobile = linkMan2PhoneView.getEditTextContent().getText().toString().trim();

        //紧急联系人 姓名 电话
        presenter.getMerchantInfo().getLinkMan1().setName(linkMan1Name);
        presenter.getMerchantInfo().getLinkMan1().setMobile(linkMan1Mobile);
        presenter.getMerchantInfo().getLinkMan2().setName(linkMan2Name);
        presenter.getMerchantInfo().getLinkMan2().setMobile(linkMan2Mobile);

        // Checks run top to bottom and stop at the first failure, whose message is toasted. For
        // example, with a nation chosen but no education, message becomes the education prompt and
        // nothing is submitted.
        String message = "";
        if (TextUtils.isEmpty(presenter.getMerchantInfo().getNation())) {
            message = "请选择民族";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getEducationCode())) {
            message = "请选择学历";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getProvince())
                || TextUtils.isEmpty(presenter.getMerchantInfo().getCity())
                || TextUtils.isEmpty(presenter.getMerchantInfo().getArea())) {
            message = "请选择家庭地址-省市区";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getDetailedAddress())) {
            message = "请输入家庭详细地址";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getMarry())) {
            message = "请选择婚姻状态";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getCareerType())) {
            message = "请选择工作属性";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getCompanyName())
                && !presenter.getMerchantInfo().getCareerType().equals("2")) {
            // Career type is known to be non-empty by this point, so the equals calls below always
            // run on a set value. Code "2" waives the company name and both company address
            // checks, "0" additionally requires business and hire date, and "1" requires the
            // legal-person answer.
            message = "请输入公司名称";
        } else if ((TextUtils.isEmpty(presenter.getMerchantInfo().getCompanyPro())
                || TextUtils.isEmpty(presenter.getMerchantInfo().getCompanyCity())
                || TextUtils.isEmpty(presenter.getMerchantInfo().getCompanyArea()))
                && !presenter.getMerchantInfo().getCareerType().equals("2")) {
            message = "请选择公司地址-省市区";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getCompanyAddr())
                && !presenter.getMerchantInfo().getCareerType().equals("2")) {
            message = "请输入公司详细地址";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getBusiness())
                && presenter.getMerchantInfo().getCareerType().equals("0")) {
            message = "请选择职务";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getHiredate())
                && presenter.getMerchantInfo().getCareerType().equals("0")) {
            message = "请选择入职时间";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getIsLegalPerson())
                && presenter.getMerchantInfo().getCareerType().equals("1")) {
            message = "请选择是否法人";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getLinkMan1().getName())) {
            message = "请输入第一联系人姓名";
        } else if (!RegularExpressionUtil.isRealName(presenter.getMerchantInfo().getLinkMan1().getName())) {
            // The name pattern is applied only after the emptiness check. The toast text describes
            // the rule as 2 to 6 Chinese characters, which matches the 6-character cap set on the
            // input.
            message = "第一联系人姓名需为2-6个汉字";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getLinkMan1().getMobile())) {
            message = "请输入第一联系人手机号";
        } else if (!RegularExpressionUtil.isPhoneNumber(presenter.getMerchantInfo().getLinkMan1().getMobile())) {
            message = "请输入第一联系人正确的手机号";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getLinkMan1().getRelationship())) {
            message = "请选择与第一联系人的关系";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getLinkMan2().getName())) {
            message = "请输入第二联系人姓名";
        } else if (!RegularExpressionUtil.isRealName(presenter.getMerchantInfo().getLinkMan2().getName())) {
            message = "第二联系人姓名需为2-6个汉字";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getLinkMan2().getMobile())) {
            message = "请输入第二联系人手机号";
        } else if (!RegularExpressionUtil.isPhoneNumber(presenter.getMerchantInfo().getLinkMan2().getMobile())) {
            message = "请输入第二联系人正确的手机号";
        } else if (TextUtils.isEmpty(presenter.getMerchantInfo().getLinkMan2().getRelationship())) {
            message = "请选择与第二联系人的关系";
        } else if (isSameEmergencyContact()) {
            // This is reached only after both contacts' names, mobiles and relationships are
            // non-empty, and the helper's unguarded equals calls rely on that.
            message = "紧急联系人不能相同";
        } else if (isSelfContact()){
            message = "请填写非本人的紧急联系人";
        } else {
            // All checks passed, so presenter.submit takes over and the method returns before the
            // toast.
            presenter.submit(_mActivity);
            return;
        }
        showCustomToast(message);
    }

    /**
     * Opens the nation picker. A non-empty selection stores both the nation code and its name, and
     * loadData tests the name.
     */
    public void refreshData() {
        PickerUtils.showNationPicker(_mActivity, new PickerUtils.OnSelectListener() {
            @Override
            public void onSelectedSuc(String code, String name, String subCode, String subName, String extra, String extra2) {
                if (!TextUtils.isEmpty(name)) {
                    nationView.getEditTextContent().setText(name);
                    presenter.getMerchantInfo().setNationCode(code);
                    presenter.getMerchantInfo().setNation(name);
                }
            }

            @Override
            public void onError(String errMsg) {
                showCustomToast(errMsg);
            }
        });
    }

    /**
     * Opens the education picker. Only the code is stored in the bean, and that is the field
     * loadData checks; the name is only displayed.
     */
    public void releaseResources() {
        PickerUtils.showEducationPicker(_mActivity, new PickerUtils.OnSelectListener() {
            @Override
            public void onSelectedSuc(String code, String name, String subCode, String subName, String extra, String extra2) {
                if (!TextUtils.isEmpty(name)) {
                    educationView.getEditTextContent().setText(name);
                    presenter.getMerchantInfo().setEducationCode(code);
                }
            }

            @Override
            public void onError(String errMsg) {
                showCustomToast(errMsg);
            }
        });
    }

    /**
     * Opens the province/city/area picker for the home address. When the local province file is
     * missing, it shows a progress dialog and requests province data instead, and onNetEvent calls
     * back here because pendingWorkAddress is false.
     */
    public void selectHomeAddress() {
        pendingWorkAddress = false;
        if (!FileHelper.getInstance(_mActivity).checkProvinceFileIsExtence()) {
            DialogUtil.showCommonProgressBar(_mActivity, "正在加载省份信息，请稍后...");
            NetworkImpl.getInstance().resetBuild().startWorkTLV(ActionEnum.rigsterPrinceCity);
            return;
        }
        ProvinceUtils.getInstance().showProvincePicker(_mActivity, new ProvinceUtils.ProvinceSelectListener() {
            @Override
            public void onSelectedSucc(String province, String provinceCode, String city, String cityCode, String area, String areaCode) {
                // A partial selection, with any of the three parts empty, is ignored and the
                // previous address stays. The shown text joins the three names with no separator,
                // so parts "A", "B" and "C" give "ABC"; the bean keeps each name and code
                // separately.
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(area)) {
                    String address = String.format("%s%s%s", province, city, area);
                    homeAddressView.getEditTextContent().setText(address);
                    presenter.getMerchantInfo().setProvinceCode(provinceCode);
                    presenter.getMerchantInfo().setProvince(province);
                    presenter.getMerchantInfo().setCityCode(cityCode);
                    presenter.getMerchantInfo().setCity(city);
                    presenter.getMerchantInfo().setAreaCode(areaCode);
                    presenter.getMerchantInfo().setArea(area);
                }
            }

            @Override
            public void onError(String errMsg) {
                showCustomToast(errMsg);
            }
        });
    }

    /**
     * Stores the marriage code; the name is only displayed.
     */
    public void selectMarry() {
        PickerUtils.showMarryPicker(_mActivity, new PickerUtils.OnSelectListener() {
            @Override
            public void onSelectedSuc(String code, String name, String subCode, String subName, String extra, String extra2) {
                if (!TextUtils.isEmpty(name)) {
                    marryView.getEditTextContent().setText(name);
                    presenter.getMerchantInfo().setMarry(code);
                }
            }

            @Override
            public void onError(String errMsg) {
                showCustomToast(errMsg);
            }
        });
    }

    /**
     * Stores the career code and reshapes the form for it. The same codes drive the conditional
     * checks in loadData.
     */
    public void selectCareer() {
        PickerUtils.showCareerPicker(_mActivity, new PickerUtils.OnSelectListener() {
            @Override
            public void onSelectedSuc(String code, String name, String subCode, String subName, String extra, String extra2) {
                if (!TextUtils.isEmpty(name)) {
                    careerView.getEditTextContent().setText(name);
                    presenter.getMerchantInfo().setCareerType(code);

                    // Code "2" hides both work-address rows, disables company name and uses the
                    // chosen name as its hint. Code "0" shows business and hire date, and "1"
                    // shows only the legal-person row. Any other code hides business, hire date
                    // and legal person but keeps the company rows.
                    boolean isEmployeeType = code.equals("0");
                    boolean isLegalPersonType = code.equals("1");
                    boolean isIndividualType = code.equals("2");
                    companyNameView.getEditTextContent().setHint(isIndividualType ? name : "请输入公司名称");
                    companyNameView.getEditTextContent().setEnabled(!isIndividualType);
                    workAddressView.setVisibility(isIndividualType ? View.GONE : View.VISIBLE);
                    workAddressDetailView.setVisibility(isIndividualType ? View.GONE : View.VISIBLE);
                    businessView.setVisibility(isEmployeeType ? View.VISIBLE : View.GONE);
                    hireDateView.setVisibility(isEmployeeType ? View.VISIBLE : View.GONE);
                    legalPersonView.setVisibility(isLegalPersonType ? View.VISIBLE : View.GONE);
                }

            }

            @Override
            public void onError(String errMsg) {
                showCustomToast(errMsg);
            }
        });
    }

    /**
     * Uses the same province-file check as selectHomeAddress. After a download, onNetEvent reopens
     * this picker.
     */
    public void selectWorkAddress() {
        pendingWorkAddress = true;
        if (!FileHelper.getInstance(_mActivity).checkProvinceFileIsExtence()) {
            DialogUtil.showCommonProgressBar(_mActivity, "正在加载省份信息，请稍后...");
            NetworkImpl.getInstance().resetBuild().startWorkTLV(ActionEnum.rigsterPrinceCity);
            return;
        }
        ProvinceUtils.getInstance().showProvincePicker(_mActivity, new ProvinceUtils.ProvinceSelectListener() {
            @Override
            public void onSelectedSucc(String province, String provinceCode, String city, String cityCode, String area, String areaCode) {
                // The company location goes into its own bean fields, separate from the home
                // address. These three names are what loadData checks for careers other than "2".
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(area)) {
                    String address = String.format("%s%s%s", province, city, area);
                    workAddressView.getEditTextContent().setText(address);
                    presenter.getMerchantInfo().setCompanyPro(province);
                    presenter.getMerchantInfo().setCompanyProCode(provinceCode);
                    presenter.getMerchantInfo().setCompanyCity(city);
                    presenter.getMerchantInfo().setCompanyCityCode(cityCode);
                    presenter.getMerchantInfo().setCompanyArea(area);
                    presenter.getMerchantInfo().setCompanyAreaCode(areaCode);
                }
            }

            @Override
            public void onError(String errMsg) {
                showCustomToast(errMsg);
            }
        });
    }

    /**
     * Stores the business code. loadData requires it only for career code "0".
     */
    public void selectBusiness() {
        PickerUtils.showBusinessPicker(_mActivity, new PickerUtils.OnSelectListener() {
            @Override
            public void onSelectedSuc(String code, String name, String subCode, String subName, String extra, String extra2) {
                if (!TextUtils.isEmpty(name)) {
                    businessView.getEditTextContent().setText(name);
                    presenter.getMerchantInfo().setBusiness(code);
                }
            }

            @Override
            public void onError(String errMsg) {
                showCustomToast(errMsg);
            }
        });
    }

    /**
     * Shows a year-month-day picker starting at the current date. The selection is formatted once
     * by DateUtil.dateToStr, and the same string is both shown and stored.
     */
    public void selectHireDate() {
        TimePickerView pickerView = new TimePickerView(_mActivity, TimePickerView.Type.YEAR_MONTH_DAY, R.layout.pickerview_time_common);
        Calendar calendar = Calendar.getInstance();
        // If the current year is Y, the selectable years run from Y-30 to Y+50, an 80-year span.
        // Cyclic scrolling is turned off below, so the wheels stop at those ends.
        pickerView.setRange(calendar.get(Calendar.YEAR) - 30, calendar.get(Calendar.YEAR) + 50);
        pickerView.setTime(new Date());
        pickerView.setCyclic(false);
        pickerView.setCancelable(true);
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date1) {
                // A null date leaves both the field and the bean unchanged.
                if (date1 != null) {
                    hireDateView.getEditTextContent().setText(DateUtil.dateToStr(date1));
                    presenter.getMerchantInfo().setHiredate(DateUtil.dateToStr(date1));
                }

            }
        });
        pickerView.show();
    }

    /**
     * Uses a generic two-choice picker. The code is stored, and loadData checks it only when the
     * career code is "1".
     */
    public void selectLegalPerson() {
        PickerUtils.showCommonBooleanPicker(_mActivity, "请选择是否为法人", new PickerUtils.OnSelectListener() {
            @Override
            public void onSelectedSuc(String code, String name, String subCode, String subName, String extra, String extra2) {
                if (!TextUtils.isEmpty(name)) {
                    legalPersonView.getEditTextContent().setText(name);
                    presenter.getMerchantInfo().setIsLegalPerson(code);
                }
            }

            @Override
            public void onError(String errMsg) {
                showCustomToast(errMsg);
            }
        });
    }

    /**
     * relation picks which contact to fill, 1 or 2, and is also passed to the picker as a string.
     * Any other value still opens the picker, but a selection changes nothing.
     */
    public void selectRelation(final int relation) {
        PickerUtils.showRelationPicker(_mActivity, String.valueOf(relation), new PickerUtils.OnSelectListener() {
            @Override
            public void onSelectedSuc(String code, String name, String subCode, String subName, String extra, String extra2) {
                if (TextUtils.isEmpty(name)) return;
                switch (relation) {
                    case 1:
                        linkMan1RelationView.getEditTextContent().setText(name);
                        presenter.getMerchantInfo().getLinkMan1().setRelationship(code);
                        break;
                    case 2:
                        linkMan2RelationView.getEditTextContent().setText(name);
                        presenter.getMerchantInfo().getLinkMan2().setRelationship(code);
                        break;
                }
            }

            @Override
            public void onError(String errMsg) {
                showCustomToast(errMsg);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Binds every view and sets its input behaviour. initListeners runs last because it
     * dereferences the fields assigned here.
     */
    private void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsingToolbarLayout);
        initToolbar();
        nationView = (CommonInputView) view.findViewById(R.id.viewNation);
        nationView.getEditTextContent().setFocusable(false);
        educationView = (CommonInputView) view.findViewById(R.id.viewEducation);
        educationView.getEditTextContent().setFocusable(false);
        homeAddressView = (CommonInputView) view.findViewById(R.id.viewHomeAddress);
        homeAddressView.getEditTextContent().setFocusable(false);
        homeAddressDetailView = (CommonInputView) view.findViewById(R.id.viewHomeAddressDetail);
        marryView = (CommonInputView) view.findViewById(R.id.viewMarry);
        marryView.getEditTextContent().setFocusable(false);
        careerView = (CommonInputView) view.findViewById(R.id.viewCareer);
        careerView.getEditTextContent().setFocusable(false);
        companyNameView = (CommonInputView) view.findViewById(R.id.viewCompanyName);
        workAddressView = (CommonInputView) view.findViewById(R.id.viewWorkAddress);
        workAddressView.getEditTextContent().setFocusable(false);
        businessView = (CommonInputView) view.findViewById(R.id.viewBusiness);
        businessView.getEditTextContent().setFocusable(false);
        workAddressDetailView = (CommonInputView) view.findViewById(R.id.viewWorkAddressDetail);
        hireDateView = (CommonInputView) view.findViewById(R.id.viewHireDate);
        hireDateView.getEditTextContent().setFocusable(false);
        legalPersonView = (CommonInputView) view.findViewById(R.id.viewLegalPerson);
        legalPersonView.getEditTextContent().setFocusable(false);

        linkMan1NameView = (CommonInputView) view.findViewById(R.id.viewLinkMan1Name);
        linkMan1NameView.getEditTextContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        linkMan2NameView = (CommonInputView) view.findViewById(R.id.viewLinkMan2Name);
        linkMan2NameView.getEditTextContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        linkMan1PhoneView = (CommonInputView) view.findViewById(R.id.viewLinkMan1Phone);
        // Phone fields use the phone keyboard and accept at most 11 characters. The number format
        // itself is checked only in loadData.
        linkMan1PhoneView.getEditTextContent().setInputType(InputType.TYPE_CLASS_PHONE);
        linkMan1PhoneView.getEditTextContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        linkMan2PhoneView = (CommonInputView) view.findViewById(R.id.viewLinkMan2Phone);
        linkMan2PhoneView.getEditTextContent().setInputType(InputType.TYPE_CLASS_PHONE);
        linkMan2PhoneView.getEditTextContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        linkMan1RelationView = (CommonInputView) view.findViewById(R.id.viewLinkMan1Relation);
        linkMan1RelationView.getEditTextContent().setFocusable(false);
        linkMan2RelationView = (CommonInputView) view.findViewById(R.id.viewLinkMan2Relation);
        linkMan2RelationView.getEditTextContent().setFocusable(false);
        doneView = (TextView) view.findViewById(R.id.tvDone);
        initListeners();
    }

    /**
     * Each picker field opens its picker on a click of its edit text. The two relation fields
     * share selectRelation and are told apart by 1 and 2.
     */
    private void initListeners() {
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        nationView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        educationView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseResources();
            }
        });
        homeAddressView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHomeAddress();
            }
        });
        marryView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMarry();
            }
        });
        careerView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCareer();
            }
        });
        workAddressView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWorkAddress();
            }
        });
        businessView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBusiness();
            }
        });
        hireDateView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectHireDate();
            }
        });
        legalPersonView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLegalPerson();
            }
        });
        linkMan1RelationView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRelation(1);
            }
        });
        linkMan2RelationView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRelation(2);
            }
        });
    }

    /**
     * Creates the fragment with no arguments. Its state comes from user input, the presenter and
     * global merchant data.
     */
    public static QCardMerchantInfoFragment newInstance() {
        return new QCardMerchantInfoFragment();
    }

    /**
     * Registers for EventBus and creates the presenter before the view exists, so both are ready
     * when onViewCreated wires the listeners. onDestroyView undoes both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBusUtil.register(this);
        presenter = new MerchantSubmitPresenterImpl(this, new QCardMerchantInfoBean());
        return inflater.inflate(R.layout.fragment_page_qcard_input_merchant_info, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onCreateView, so province responses stop reaching
        // this fragment once its view is destroyed.
        EventBusUtil.unregister(this);
        presenter.releaseResources();
    }

    //异步网络请求返回的结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetEvent(NetResponseEvent response) {
        // Only the province/city response is handled, and other actions are ignored. The progress
        // dialog is closed for any such response, even one with no payload.
        if (response.action == ActionEnum.rigsterPrinceCity) {
            DialogUtil.closeCommonProgressBar();
            if (response.obj != null) {
                OACMDProvinceCity resp = (OACMDProvinceCity) response.obj;
                if (resp.isSuccess()) {
                    // On success with data, the data is serialised with Gson, written to the local
                    // file, and the picker the user asked for is reopened. Success with no data
                    // just stops after closing the dialog, and a failure toasts the server
                    // message.
                    if (resp.getD() != null) {
                        String jsonPrinceCity = new Gson().toJson(resp.getD());
                        FileHelper.getInstance(_mActivity).writeProvinceToFile(jsonPrinceCity);
                        if (pendingWorkAddress) {
                            selectWorkAddress();
                        } else {
                            selectHomeAddress();
                        }
                    }
                } else {
                    DialogUtil.showCenterToast(_mActivity, resp.getM());
                }
            }
        }
    }

    /**
     * The navigation icon asks for exit confirmation instead of leaving directly.
     */
    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExitApply();
            }
        });
        initDefaultToolbar(collapsingToolbarLayout, getString(R.string.title_information_complete));
    }

    /**
     * Presenter callback that hands the returned base info to routeByStatus.
     */
    @Override
    public void showBaseInfo(QCardBaseInfoBean baseInfoBean) {
        routeByStatus(baseInfoBean);
    }

    /**
     * Treats the contacts as duplicates when their names match, their mobiles match, or both
     * relationship codes are "1". Different names and numbers with both codes "1" still return
     * true. All six values must be non-null, which loadData's earlier checks ensure.
     */
    private boolean isSameEmergencyContact() {
        String linkMan1Name = presenter.getMerchantInfo().getLinkMan1().getName();
        String linkMan2Name = presenter.getMerchantInfo().getLinkMan2().getName();
        String linkMan1Mobile = presenter.getMerchantInfo().getLinkMan1().getMobile();
        String linkMan2Mobile = presenter.getMerchantInfo().getLinkMan2().getMobile();
        String linkMan1Relationship = presenter.getMerchantInfo().getLinkMan1().getRelationship();
        String linkMan2Relationship = presenter.getMerchantInfo().getLinkMan2().getRelationship();
        boolean isBothSpouse = linkMan1Relationship.equals("1") && linkMan2Relationship.equals("1");
        return linkMan1Name.equals(linkMan2Name)
                || linkMan1Mobile.equals(linkMan2Mobile)
                || isBothSpouse;
    }

    /**
     * Returns false when no merchant data is held, so the check is skipped. Otherwise it compares
     * the applicant name with both contact names, and the merchant mobile, bank phone and stored
     * userLoginName with both contact mobiles; any single match counts.
     */
    private boolean isSelfContact() {
        if (GlobalDataHolder.getInstance().getMerchantData() == null) {
            return false;
        }
        String realName = StringUtil.checkEmpty(GlobalDataHolder.getInstance().getMerchantData().getApplicant(), "");
        String mobile = StringUtil.checkEmpty(GlobalDataHolder.getInstance().getMerchantData().getMobile(), "");
        String bankPhone = StringUtil.checkEmpty(GlobalDataHolder.getInstance().getMerchantData().getBank_phone(), "");
        String userLoginName = StringUtil.checkEmpty(SharedPreferencesUtil.getString(_mActivity, "userLoginName"), "");

        String linkMan1Name = presenter.getMerchantInfo().getLinkMan1().getName();
        String linkMan2Name = presenter.getMerchantInfo().getLinkMan2().getName();
        String linkMan1Mobile = presenter.getMerchantInfo().getLinkMan1().getMobile();
        String linkMan2Mobile = presenter.getMerchantInfo().getLinkMan2().getMobile();
        return realName.equals(linkMan1Name)
                || realName.equals(linkMan2Name)

                || mobile.equals(linkMan1Mobile)
                || bankPhone.equals(linkMan1Mobile)
                || userLoginName.equals(linkMan1Mobile)

                || mobile.equals(linkMan2Mobile)
                || bankPhone.equals(linkMan2Mobile)
                || userLoginName.equals(linkMan2Mobile);
    }
}
