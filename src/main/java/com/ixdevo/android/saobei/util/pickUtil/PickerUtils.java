/*
 * Static helpers that each build a CommParams picker, give it a title and a list, show it, and
 * report the chosen row through OnSelectListener.onSelectedSuc. The lists are fixed in code,
 * parsed from raw JSON resources or passed in by the caller. Nation data is cached in
 * GlobalDataHolder and bank province/city data in two static fields, so each raw file is parsed
 * only until a non-empty result is kept. The code sent for a row differs by picker: the zero-based
 * index, the index plus one, or a code taken from the bean. None of these pickers calls onError.
 */
package com.ixdevo.android.saobei.util.pickUtil;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixdevo.android.qpayappdo.bean.BankBranchInfoBean;
import com.ixdevo.android.qpayappdo.bean.BankCityBean;
import com.ixdevo.android.qpayappdo.bean.BankProvinceCityBean;
import com.ixdevo.android.qpayappdo.bean.NationBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.widget.pickerview.CommParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 选择器封装.
 */
public class PickerUtils {

    /**
     * Provinces parsed from the bankcitylist resource. While it is empty, showBankCardPCPicker
     * reads and parses the file again.
     */
    private static ArrayList<BankProvinceCityBean> mBankProvinceBeans = new ArrayList<>();
    /**
     * Parallel to mBankProvinceBeans: entry i is the city list of province i, appended in the same
     * loop so the indexes line up.
     */
    private static ArrayList<ArrayList<BankCityBean>> mBankCityBeans = new ArrayList<>();

    /**
     * The six slots are code/name pairs for up to three picker columns. Single-column pickers fill
     * only the first pair and pass null for the rest.
     */
    public interface OnSelectListener {
        void onSelectedSuc(String code1, String name1, String code2, String name2, String code3, String name3);

        void onError(String error);
    }


    //通用选择 - 是/ 否
    public static void showCommonBooleanPicker(Context context, String placehold, final OnSelectListener listener) {
        // code1 is the zero-based index, so 否 reports "0" and 是 reports "1". Reordering the list
        // changes the codes callers receive.
        final ArrayList<String> booleans = new ArrayList<>();
        booleans.add("否");
        booleans.add("是");

        CommParams pop = new CommParams(context);

        pop.setPicker(booleans);
        pop.setTitle(StringUtil.checkEmpty(placehold, "请选择"));
        pop.setCyclic(false);
        pop.setOnoptionsSelectListener(new CommParams.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                if (listener != null) {
                    listener.onSelectedSuc(String.valueOf(option1), booleans.get(option1), null, null, null, null);
                }
            }
        });
        pop.show();
    }

    /**
     * 工作性质
     *
     */
    public static void showCareerPicker(Context context, final OnSelectListener listener) {
        // Codes are zero-based indexes: 上班族 "0", 自己当老板 "1", 自由职业 "2".
        final ArrayList<String> careers = new ArrayList<>();
        careers.add("上班族");
        careers.add("自己当老板");
        careers.add("自由职业");

        CommParams pop = new CommParams(context);

        pop.setPicker(careers);
        pop.setTitle("选择工作属性");
        pop.setCyclic(false);
        pop.setOnoptionsSelectListener(new CommParams.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // With a null listener, picking a row has no effect.
                if (listener != null) {
                    listener.onSelectedSuc(String.valueOf(option1), careers.get(option1), null, null, null, null);
                }
            }
        });
        pop.show();
    }

    /**
     * 职务
     */
    public static void showBusinessPicker(Context context, final OnSelectListener listener) {
        // Codes are zero-based indexes, from 普通员工 "0" to 高级管理 "2".
        final ArrayList<String> careers = new ArrayList<>();
        careers.add("普通员工");
        careers.add("中层管理");
        careers.add("高级管理");

        CommParams pop = new CommParams(context);

        pop.setPicker(careers);
        pop.setTitle("选择职务");
        pop.setCyclic(false);
        pop.setOnoptionsSelectListener(new CommParams.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                if (listener != null) {
                    listener.onSelectedSuc(String.valueOf(option1), careers.get(option1), null, null, null, null);
                }
            }
        });
        pop.show();
    }

    /**
     * 民族
     */
    public static void showNationPicker(Context context, final OnSelectListener listener) {
        // The nation list is loaded once, when the holder has none. The raw file is read as UTF-8
        // text line by line, parsed as a JSON array, and each element is turned into a NationBean.
        if (GlobalDataHolder.getInstance().getNations() == null) {
            try {
                final InputStream inputStream = context.getResources().openRawResource(R.raw.nation);
                final InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF-8");
                final BufferedReader bufReader = new BufferedReader(inputReader);

                String line;
                final StringBuilder builder = new StringBuilder();

                try {
                    while ((line = bufReader.readLine()) != null) {
                        builder.append(line);
                        builder.append("\n");
                    }
                } finally {
                    // Closing in finally releases the reader chain even when readLine throws.
                    bufReader.close();
                }

                final String resultString = builder.toString();

                final JsonParser parser = new JsonParser();
                // Only IOException is caught below. A JsonSyntaxException from parse, or an
                // IllegalStateException from getAsJsonArray on a non-array root, propagates to the
                // caller.
                final JsonArray array = parser.parse(resultString).getAsJsonArray();
                final Gson gson = new Gson();
                final ArrayList<NationBean> jsonBeans = new ArrayList<>();

                for (final JsonElement elem : array) {
                    final NationBean tempBean = gson.fromJson(elem, NationBean.class);
                    jsonBeans.add(tempBean);
                }

                GlobalDataHolder.getInstance().setNations(jsonBeans);

            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        CommParams pop = new CommParams(context);

        pop.setPicker(GlobalDataHolder.getInstance().getNations());
        pop.setTitle("选择民族");
        pop.setCyclic(false);
        pop.setOnoptionsSelectListener(new CommParams.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                if (listener != null) {
                    // Unlike the fixed lists, code1 here is the nation bean's id, not the row
                    // index.
                    listener.onSelectedSuc(
                            GlobalDataHolder.getInstance().getNations().get(option1).getId(),
                            GlobalDataHolder.getInstance().getNations().get(option1).getName(),
                            null,
                            null,
                            null,
                            null
                    );
                }
            }
        });
        pop.show();
    }

    /**
     * 学历
     */
    public static void showEducationPicker(Context context, final OnSelectListener listener) {
        final ArrayList<String> educations = new ArrayList<>();
        educations.add("本科");
        educations.add("大专");
        educations.add("硕士");
        educations.add("博士");
        educations.add("高中或中专");
        educations.add("初中及初中以下");

        CommParams pop = new CommParams(context);

        pop.setPicker(educations);
        pop.setTitle("选择民族");
        pop.setCyclic(false);
        pop.setOnoptionsSelectListener(new CommParams.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                if (listener != null) {
                    // Codes are the index plus one: 本科 reports "1" and 初中及初中以下 reports "6".
                    listener.onSelectedSuc(String.valueOf(option1 + 1), educations.get(option1), null, null, null, null);
                }
            }
        });
        pop.show();
    }

    /**
     * 婚姻状态
     */
    public static void showMarryPicker(Context context, final OnSelectListener listener) {
        final ArrayList<String> marrys = new ArrayList<>();
        marrys.add("已婚");
        marrys.add("未婚");
        marrys.add("离异");
        marrys.add("丧偶");

        CommParams pop = new CommParams(context);

        pop.setPicker(marrys);
        pop.setTitle("选择婚姻状态");
        pop.setCyclic(false);
        pop.setOnoptionsSelectListener(new CommParams.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                if (listener != null) {
                    // Codes are the index plus one: 已婚 "1", 未婚 "2", 离异 "3", 丧偶 "4".
                    listener.onSelectedSuc(String.valueOf(option1 + 1), marrys.get(option1), null, null, null, null);
                }
            }
        });
        pop.show();
    }

    /**
     * 关系
     *
     * @param marryFlag 为 "2" 时追加兄弟姐妹/同事/朋友/同学
     */
    public static void showRelationPicker(Context context, String marryFlag, final OnSelectListener listener) {
        final ArrayList<String> relations = new ArrayList<>();
        relations.add("配偶");
        relations.add("父亲");
        relations.add("母亲");
        relations.add("子女");
        // marryFlag must be non-null, because equals is called on it. With "2" the list grows from
        // four to eight entries.
        if (marryFlag.equals("2")) {
            relations.add("兄弟姐妹");
            relations.add("同事");
            relations.add("朋友");
            relations.add("同学");
        }

        CommParams pop = new CommParams(context);

        pop.setPicker(relations);
        pop.setTitle("请选择与您的关系");
        pop.setCyclic(false);
        pop.setOnoptionsSelectListener(new CommParams.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                if (listener != null) {
                    // Codes are the index plus one. For example, with four entries 子女 reports "4";
                    // with eight entries 同学 reports "8".
                    listener.onSelectedSuc(String.valueOf(option1 + 1), relations.get(option1), null, null, null, null);
                }
            }
        });
        pop.show();
    }

    /**
     * 银行网点
     */
    public static void showBankBranchPicker(Context context, final ArrayList<BankBranchInfoBean> branchInfoBeans, final OnSelectListener listener) {
        CommParams pop = new CommParams(context);

        // The caller's list is shown as is and read again by index when a row is chosen, so it
        // must still match what was displayed at that moment.
        pop.setPicker(branchInfoBeans);
        pop.setTitle("请选择银行网点");
        pop.setCyclic(false);
        pop.setOnoptionsSelectListener(new CommParams.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                if (listener != null) {
                    // code1 and name1 come from the chosen branch's branch code and branch name.
                    listener.onSelectedSuc(
                            branchInfoBeans.get(option1).getBranch_code(),
                            branchInfoBeans.get(option1).getBranch_name(),
                            null,
                            null,
                            null,
                            null
                    );
                }
            }
        });
        pop.show();
    }

    /**
     * 银行卡省市信息
     */
    public static void showBankCardPCPicker(Context context, final OnSelectListener listener) {
        // Parsing happens only while the province list is empty. If the resource holds an empty
        // array, the list stays empty and the file is parsed again on the next call.
        if (mBankProvinceBeans.isEmpty()) {
            try {
                final InputStream inputStream = context.getResources().openRawResource(R.raw.bankcitylist);
                final InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF-8");
                final BufferedReader bufReader = new BufferedReader(inputReader);

                String line;
                final StringBuilder builder = new StringBuilder();

                try {
                    while ((line = bufReader.readLine()) != null) {
                        builder.append(line);
                        builder.append("\n");
                    }
                } finally {
                    bufReader.close();
                }

                final String resultString = builder.toString();

                final JsonParser parser = new JsonParser();
                final JsonArray array = parser.parse(resultString).getAsJsonArray();
                final Gson gson = new Gson();
                final ArrayList<BankProvinceCityBean> jsonBeans = new ArrayList<>();

                for (final JsonElement elem : array) {
                    final BankProvinceCityBean tempBean = gson.fromJson(elem, BankProvinceCityBean.class);

                    jsonBeans.add(tempBean);

                    // Appending each province's city list in the same pass keeps mBankCityBeans
                    // index-aligned with the provinces.
                    mBankCityBeans.add(tempBean.getCity_list());
                }

                // The province list is assigned only after every element has been parsed.
                mBankProvinceBeans = jsonBeans;

            } catch (final IOException e) {
                e.printStackTrace();
            }
        }


        CommParams pop = new CommParams(context);

        // Two-column picker: provinces form the first column, and for province i the second column
        // shows mBankCityBeans entry i.
        pop.setPicker(mBankProvinceBeans, mBankCityBeans, true);
        pop.setTitle("选择银行所在地");
        pop.setCyclic(false);
        pop.setOnoptionsSelectListener(new CommParams.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                if (listener != null) {
                    // Province code and name come from option1. City code and name come from that
                    // province's city list at option2. The third pair is null.
                    listener.onSelectedSuc(
                            mBankProvinceBeans.get(option1).getBank_area_code(),
                            mBankProvinceBeans.get(option1).getBank_area(),
                            mBankProvinceBeans.get(option1).getCity_list().get(option2).getBank_city_code(),
                            mBankProvinceBeans.get(option1).getCity_list().get(option2).getBank_city(),
                            null,
                            null
                    );
                }
            }
        });
        pop.show();
    }
}
