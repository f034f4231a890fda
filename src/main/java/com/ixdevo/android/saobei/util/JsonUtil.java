/*
 * Wraps one org.json JSONObject and reads its fields either strictly, where a missing or mistyped
 * field throws JSONException, or leniently, where the same failure returns a caller-given
 * fallback. Static helpers decode UTF-8 bytes into a JsonUtil and then flatten the top level into
 * maps whose values are all strings, taken either from the whole object or from each object in an
 * array under a named key. Those helpers return null instead of throwing.
 */
package com.ixdevo.android.saobei.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * The wrapped object; it is set only by the constructors and every instance getter reads from
     * it.
     */
    JSONObject jsonObject = null;

    /**
     * Throws JSONException when the text is not a JSON object, for example a top-level array.
     */
    public JsonUtil(String jsonStr) throws JSONException {
        jsonObject = new JSONObject(jsonStr);
    }

    public JsonUtil(JSONObject jsonObject)
            throws JSONException {
        // Keeps the caller's object itself, so later changes to it are seen by this wrapper.
        this.jsonObject = jsonObject;
    }

    /********************************************************************* 将json数组转为List<Map<String, String>> */
    public static List<Map<String, String>> jsonArray_to_listmap(JSONArray jsonArray) {
        // Each element must be an object; getString stringifies values, so {"n":5} becomes n="5".
        // The first non-object element is logged and ends the loop, so a failure at index 2
        // returns only the maps for indexes 0 and 1.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jo = jsonArray.getJSONObject(i);// 获得里面对象,注意是json对象
                Iterator<String> keys = jo.keys();
                Map<String, String> map = new HashMap<String, String>();// 每个存一个map
                while (keys.hasNext()) {
                    String key = keys.next();// 获得key
                    map.put(key, jo.getString(key));// 存入map
                }
                list.add(map);// 存入list
            } catch (JSONException e) {
                Log.e("jsonArray_to_listmap", e.getMessage());
                return list;
            }
        }
        return list;
    }


    private String TAG = "JsonUtil";

    /**
     * Decodes as UTF-8, reads the array stored under key str and flattens it; a missing key, a
     * non-array value or invalid JSON makes it return null.
     */
    public static List<Map<String, String>> jsonbytes2Listmap(byte[] jsonbytes, String str) {
        try {
            String jsonstr = new String(jsonbytes, "UTF-8");
            Log.d("IXDEVO", jsonstr);
            JsonUtil parse = new JsonUtil(jsonstr.toString());
            JSONArray cardData = parse.getJSONArray(str);// 注意JSON里面的key和这里要一致,这个数组是里面对象list
            return jsonArray_to_listmap(cardData);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Only the top level is flattened: a nested object or array becomes its JSON text as the
     * value; invalid input gives null.
     */
    public static Map<String, String> jsonbytes2Map(byte[] jsonbytes) {
        try {
            String jsonstr = new String(jsonbytes, "UTF-8");
            Map map;
            Log.d("json_result", jsonstr);
            JsonUtil parse = new JsonUtil(jsonstr);
            map = parse.toMap();

            return map;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Reads a local JSON file, joining its lines without newlines, and prints how many objects sit
     * in its "orders" array.
     */
    public static void main(String[] args) throws Exception {
        File file = new File("c:\\log.txt");// 这里放json文件
        BufferedReader br = new BufferedReader(new FileReader(file));
        StringBuilder cmt = new StringBuilder();// 用来装读出来的json字符串
        String line = "";
        try {
            while ((line = br.readLine()) != null) {
                cmt.append(line);
            }
        } finally {
            br.close();
        }
        JsonUtil parse = new JsonUtil(cmt.toString());
        JSONArray cardData = parse.getJSONArray("orders");// 注意JSON里面的key和这里要一致,这个数组是里面对象list
        System.out.println(jsonArray_to_listmap(cardData).size());// 转为list
    }


    /*
     * 取json中的字段的值,使用了默认值
     */
    public boolean getBoolean(String name)
            throws JSONException {
        return this.jsonObject.getBoolean(name);
    }

    /**
     * Each fallback variant returns the given value whenever org.json throws, which covers a
     * missing key and a value that cannot be converted.
     */
    public boolean getBoolean(String name, boolean biRanged) {
        try {
            return this.jsonObject.getBoolean(name);
        } catch (JSONException e) {
        }
        return biRanged;
    }

    public double getDouble(String name)
            throws JSONException {
        return this.jsonObject.getDouble(name);
    }

    public double getDouble(String name, double biRanged) {
        try {
            return this.jsonObject.getDouble(name);
        } catch (JSONException e) {
        }
        return biRanged;
    }

    public int getInt(String name)
            throws JSONException {
        return this.jsonObject.getInt(name);
    }

    /**
     * org.json converts numeric strings, so {"n":"12"} gives 12 while {"n":"x"} or no "n" gives
     * the fallback.
     */
    public int getInt(String name, int biRanged) {
        try {
            return this.jsonObject.getInt(name);
        } catch (JSONException e) {
        }
        return biRanged;
    }

    public JSONArray getJSONArray(String name)
            throws JSONException {
        return this.jsonObject.getJSONArray(name);
    }

    public JSONObject getJSONObject(String name)
            throws JSONException {
        return this.jsonObject.getJSONObject(name);
    }

    public long getLong(String name)
            throws JSONException {
        return this.jsonObject.getLong(name);
    }

    public long getLong(String name, long biRanged) {
        try {
            return this.jsonObject.getLong(name);
        } catch (JSONException e) {
        }
        return biRanged;
    }

    public String getString(String name)
            throws JSONException {
        return this.jsonObject.getString(name);
    }

    /**
     * Any present value is converted to text, so {"a":3} returns "3" rather than the default.
     */
    public String getString(String name, String defaultValue) {
        try {
            return this.jsonObject.getString(name);
        } catch (JSONException e) {
        }
        return defaultValue;
    }

    /**
     * 返回是否存在当前字段
     *
     * @param name 字段名
     */
    public boolean has(String name) {
        // Any exception counts as the field not being there.
        try {
            return this.jsonObject.has(name);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将json转成Map
     *
     * @return 返回json的map
     */
    public Map<String, String> toMap() {
        // Each top-level key is stored with String.valueOf of its value, so a JSON null becomes
        // the text "null"; a key that fails to read is skipped, and every stored pair is logged.
        Map<String, String> ret = new HashMap<String, String>();
        Iterator<String> iKeys = jsonObject.keys();
        while (iKeys.hasNext()) {
            String key = iKeys.next();
            String strValue = "";
            try {
                Object obj = jsonObject.get(key);
                if (obj != null) {
                    strValue = String.valueOf(obj);
                }

                if (strValue == null) {
                    continue;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            MyLog.info(TAG, "key=" + key + "strValue=" + strValue);
            ret.put(key, strValue);
        }
        return ret;
    }
}
