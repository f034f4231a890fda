/*
 * Lazily created singleton whose showProvincePicker turns the province JSON text from FileHelper
 * into a province/city/area picker. The JSON is parsed with Gson into QeuryPCResultBean and
 * flattened into three index-aligned nested lists. The picker uses two or three columns depending
 * on whether any area data exists. On selection the chosen indexes are mapped back to names and
 * codes, nulls become empty strings, and the result goes to ProvinceSelectListener.onSelectedSucc.
 * A missing or empty province list, parse errors and mapping errors all go to onError with
 * different messages.
 */
package com.ixdevo.android.saobei.util.pickUtil;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdevo.android.qpayappdo.bean.PureArea;
import com.ixdevo.android.qpayappdo.bean.PureCity;
import com.ixdevo.android.qpayappdo.bean.PureProvince;
import com.ixdevo.android.qpayappdo.bean.QeuryPCBean;
import com.ixdevo.android.qpayappdo.bean.QeuryPCResultBean;
import com.ixdevo.android.qpayappdo.bean.QueryCityBean;
import com.ixdevo.android.saobei.util.FileHelper;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.widget.pickerview.CommParams;

import java.util.ArrayList;

public class ProvinceUtils {

    /**
     * 全国省市区的json文件名
     */
    public static final String PROVINCE_LIST_FILE_NAME = "provincedata.json";

    private static ProvinceUtils instance;

    private ProvinceUtils() {
    }

    /**
     * The instance is created on the first call and reused after that.
     */
    public static ProvinceUtils getInstance() {
        if (instance == null) {
            instance = new ProvinceUtils();
        }
        return instance;
    }

    /**
     * 打开省市区选择对话框
     */
    public void showProvincePicker(Context context, final ProvinceSelectListener listener) {
        // The three lists are parallel: index i is province i, mCityDataList[i][j] is city j of
        // that province, and mAreaDataList[i][j] holds that city's areas.
        final ArrayList<PureProvince> mProvinceDataList = new ArrayList<>();// 设置省级别的数据
        final ArrayList<ArrayList<PureCity>> mCityDataList = new ArrayList<>();// 设置市级别的数据
        final ArrayList<ArrayList<ArrayList<PureArea>>> mAreaDataList = new ArrayList<>();// 县级别的数据

        try {
            QeuryPCResultBean mQeuryPCResultBean = new Gson().fromJson(FileHelper.getInstance(context).getProvinceToFile(), QeuryPCResultBean.class);

            if (mQeuryPCResultBean != null) {
                ArrayList<QeuryPCBean> pcBeanList = mQeuryPCResultBean.getProvince_city();
                // A null or empty province list reports onError and shows no picker.
                if (pcBeanList == null || pcBeanList.size() < 1) {
                    if (listener != null) {
                        listener.onError("未获取到省市信息！");
                    }
                    return;
                }

                boolean hasAreaData = false;
                for (QeuryPCBean provinceBean : pcBeanList) {
                    //添加省级数据
                    mProvinceDataList.add(new PureProvince(provinceBean.getProvince_no(), provinceBean.getProvince_name()));

                    //备份市级数据
                    ArrayList<PureCity> tempCityList = new ArrayList<>();

                    //备份县级数据
                    ArrayList<ArrayList<PureArea>> tempAreaList = new ArrayList<>();

                    //省级数据内部的市级数据
                    ArrayList<QueryCityBean> cityBeanList = provinceBean.getCity();

                    // A province with no cities still gets empty city and area lists added below,
                    // which keeps the outer indexes aligned.
                    if (cityBeanList != null && cityBeanList.size() > 0) {
                        for (QueryCityBean cityBean : cityBeanList) {
                            //添加市级数据
                            tempCityList.add(new PureCity(cityBean.getCity_no(), cityBean.getCity_name()));

                            //市级数据内部的县级数据
                            ArrayList<PureArea> tempAreas = new ArrayList<>();

                            ArrayList<PureArea> areaBeans = cityBean.getArea();

                            // A city with no areas still gets an empty list appended, so
                            // mAreaDataList[i][j] exists for every city. hasAreaData turns true as
                            // soon as any city has areas.
                            if (areaBeans != null && areaBeans.size() > 0) {
                                hasAreaData = true;
                                for (PureArea tempArea : areaBeans) {
                                    //添加县级数据
                                    tempAreas.add(new PureArea(tempArea.getArea_no(), tempArea.getArea_name()));
                                }

                            }
                            //添加县级数据
                            tempAreaList.add(tempAreas);

                        }
                    }

                    mCityDataList.add(tempCityList);

                    //填充县级数据
                    mAreaDataList.add(tempAreaList);
                }

                // The three-level choice is used when any city of any province has areas.
                CommParams pop = new CommParams(context);
                //有县级数据时三级联动, 否则两级联动
                if (hasAreaData) {
                    pop.setPicker(mProvinceDataList, mCityDataList, mAreaDataList, true);
                } else {
                    pop.setPicker(mProvinceDataList, mCityDataList, true);
                }
                pop.setTitle("选择城市");

                pop.setCyclic(false, false, false);  //循环与否
                // Each column starts at its first entry and does not wrap around.
                pop.setSelectOptions(0, 0, 0); //设置默认选中项
                pop.setOnoptionsSelectListener(new CommParams.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String tx = "";
                        String provinceNo = "";
                        String city = "";
                        String cityNo = "";
                        String area = "";
                        String areaNo = "";
                        try {
                            // The size checks leave a value as "" when its column is empty. For
                            // example, a province with no cities yields an empty city and area. An
                            // index outside a non-empty list still throws and is caught below.
                            if (mProvinceDataList.size() > 0 && mProvinceDataList.get(options1) != null) {
                                tx = mProvinceDataList.get(options1).getProvince_name();
                                provinceNo = mProvinceDataList.get(options1).getProvince_no();
                            }
                            if (mCityDataList.size() > 0 && mCityDataList.get(options1) != null
                                    && mCityDataList.get(options1).size() > 0 && mCityDataList.get(options1).get(option2) != null) {
                                city = mCityDataList.get(options1).get(option2).getCity_name();
                                cityNo = mCityDataList.get(options1).get(option2).getCity_no();
                            }
                            if (mAreaDataList.size() > 0 && mAreaDataList.get(options1) != null
                                    && mAreaDataList.get(options1).size() > 0 && mAreaDataList.get(options1).get(option2) != null
                                    && mAreaDataList.get(options1).get(option2).size() > 0 && mAreaDataList.get(options1).get(option2).get(options3) != null) {
                                area = mAreaDataList.get(options1).get(option2).get(options3).getArea_name();
                                areaNo = mAreaDataList.get(options1).get(option2).get(options3).getArea_no();
                            }

                            // Null names or codes from the beans are turned into "", so the
                            // listener never gets null from this path.
                            tx = tx == null ? "" : tx;
                            provinceNo = provinceNo == null ? "" : provinceNo;
                            city = city == null ? "" : city;
                            cityNo = cityNo == null ? "" : cityNo;
                            area = area == null ? "" : area;
                            areaNo = areaNo == null ? "" : areaNo;
                            if (listener != null) {
                                MyLog.d("ProvinceUtils", (tx + provinceNo + city + cityNo + area + areaNo));
                                listener.onSelectedSucc(tx, provinceNo, city, cityNo, area, areaNo);
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onError("请重试1");
                            }
                        }
                    }
                });
                pop.show();
            } else {
                // Reached when Gson gives a null result, such as for null input text. The same
                // message is used as for an empty province list.
                if (listener != null) {
                    listener.onError("未获取到省市信息！");
                }

            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError("请重试2");
            }
        }
    }

    /**
     * Receives names and codes for province, city and area. When called from the picker, every
     * argument is a string, possibly empty.
     */
    public interface ProvinceSelectListener {
        public void onSelectedSucc(String province_name, String province_no, String city_name, String city_no, String area_name, String area_no);

        public void onError(String error);
    }
}
