/*
 * Wraps one parsed org.json object and flattens JSON text or bytes into maps of strings. The
 * static byte helpers decode UTF-8 text and parse it through a JsonUtil instance. They then either
 * turn a named array of objects into a list of key-to-string maps, or turn the whole top-level
 * object into one map with toMap. Each typed getter forwards to the wrapped object. The overloads
 * that take a default return it instead of throwing when the key is missing or its value can't be
 * converted.
 */
package com.ixdevo.android.leposnetwork.util;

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

	private String TAG = "JsonUtil";
	/**
	 * Set by either constructor and read by every instance method.
	 */
	JSONObject jsonObject = null;
	public JsonUtil(String json) throws JSONException{

		this.jsonObject=new JSONObject(json);
	}
	
	public JsonUtil(JSONObject obj) throws JSONException{
		
		this.jsonObject = obj;
	}

	public static List<Map<String,String>> jsonArray_to_listmap(JSONArray jsonArray){
		
		List<Map<String,String>> list= new ArrayList<Map<String,String>>();
		
		for(int i=0;i<jsonArray.length();i++){
			JSONObject tmpObject;
			try {
				// A non-object element, such as a bare number or string, throws here and so ends
				// the loop.
				tmpObject = (JSONObject) jsonArray.getJSONObject(i);
				Iterator<String> iterator=tmpObject.keys();
			
				Map<String, String> map=new HashMap<String,String>();
				while(iterator.hasNext()){
					String key=iterator.next();
					// A failure here also lands in the catch, so the partly filled map for this
					// element is never added to the list.
					String value=tmpObject.getString(key);
					map.put(key,value);
				}
				list.add(map);
			} catch (JSONException e) {
				Log.e("jsonArray_to_listmap",e.getMessage());
				// stop at the first bad entry and keep what was read so far
				break;
			}
		
		}
		return list;
		
	}
	
	/**
	 * The root is the key of an array in the top-level object. Any failure (bad JSON, a missing
	 * root or a non-array root) returns null, not an empty list, so callers must check for null.
	 * An empty array gives an empty list.
	 */
	public static List<Map<String, String>> jsonbytes2Listmap(byte[] bt, String root) {

		List<Map<String, String>> list = null;
		JsonUtil jsonUtil = null;
		try {
			String json_result=new String(bt, "UTF-8");
			
			// Logs the whole decoded payload at debug level.
			Log.d("IXDEVO",json_result);
			
			jsonUtil = new JsonUtil(json_result.toString());
			list = jsonArray_to_listmap(jsonUtil.getJSONArray(root));
		} catch (Exception e) {
			list = null;
		}

		return list;
	}

	/**
	 * Same null-on-any-failure contract as jsonbytes2Listmap, but it converts the whole top-level
	 * object with toMap.
	 */
	public static Map<String, String> jsonbytes2Map(byte[] data) {

		Map<String, String> map = null;
		JsonUtil jsonUtil = null;
		try {

			String json_result=new String(data, "UTF-8");
			
			Log.d("json_result",json_result);
			
			jsonUtil = new JsonUtil(json_result);
			map = jsonUtil.toMap();
		} catch (Exception e) {
			map = null;
		}

		return map;
	}

	/**
	 * Manual test entry point: joins the file's lines with no separator between them, then prints
	 * how many entries the "orders" array produced.
	 */
	public static void main(String[] args) throws Exception {
		
		BufferedReader bf=new BufferedReader(new FileReader(new File("c:\\log.txt")));
		String line=null;
		StringBuilder sb=new StringBuilder();
		while((line=bf.readLine())!=null){
			sb.append(line);
		}
		JsonUtil jsonUtil=new JsonUtil(sb.toString());
		System.out.println(jsonUtil.jsonArray_to_listmap(jsonUtil.getJSONArray("orders")).size());
	}
	
	public boolean getBoolean(String name)throws JSONException {
		return this.jsonObject.getBoolean(name);
	}
	
	public boolean getBoolean(String name,boolean defaultValue){

		try {
			return this.jsonObject.getBoolean(name);
		} catch (JSONException e) { 
			return defaultValue;
		}  
	}
	
	public double getDouble(String key) throws JSONException{
		return this.jsonObject.getDouble(key);
	}
	
	public double getDouble(String key,double defaultValue) {
		try {
			return this.jsonObject.getDouble(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}
	
	public int getInt(String name) throws JSONException{
		return this.jsonObject.getInt(name);
	}
	
	/**
	 * The empty catch falls through to the default, just as the other default-taking getters
	 * return it.
	 */
	public int getInt(String key,int defaultValue) {
		try {
			return this.jsonObject.getInt(key);
		} catch (JSONException e) {
		} 
		return defaultValue;
	}
	
	public JSONArray getJSONArray(String name) throws JSONException{
		return this.jsonObject.getJSONArray(name);
	}
	
	public JSONObject getJSONObject(String name) throws JSONException{
		return this.jsonObject.getJSONObject(name);
	}
	
	public long getLong(String name)throws JSONException{
		return this.jsonObject.getLong(name);
	}
	
	public long getLong(String name,long defaultValue){

		try {
			return this.jsonObject.getLong(name);
		} catch (JSONException e) {
		}
		return defaultValue;
	}
	
	public String getString(String name) throws JSONException{
		return this.jsonObject.getString(name);
	}
	
	public String getString(String name,String defaultValue){		
		try {
			return this.jsonObject.getString(name);
		} catch (JSONException e) {
		}
		
		return defaultValue;
	}
	
	public boolean has(String name){
		try {
			return jsonObject.has(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Each value is turned into text with String.valueOf, so nested objects and arrays become
	 * their JSON text. A key whose get throws is skipped after its stack trace is printed. Every
	 * stored pair is logged through MyLog.info.
	 */
	public Map<String,String> toMap(){

		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				Object object = jsonObject.get(key);
				String strValue = "";
				if (object != null)
					strValue = String.valueOf(object);
				if (strValue == null) {
					continue;
				}
				MyLog.info(TAG, "key=" + key + "strValue=" + strValue);
				
				map.put(key, strValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return map;
	}
	
}
