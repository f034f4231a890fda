/*
 * Looks up Android string resources by name through a static Context that setContext must supply
 * first. It returns null when no context is set or when no string of that name exists.
 */
package com.landicorp.mpos.reader.model;

import android.content.Context;

public class StringResources {

	private static Context context = null;
	
	public static String getStringByName(String name){
		if(context==null) return null; 
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if(id==0) return null;
		return context.getString(id);
	}

	public static void setContext(Context context) {
		StringResources.context = context;
	}
}
