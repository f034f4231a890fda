package im.baida.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage of the chat SDK in private shared preferences.
 */
public class BaidaPreferenceHelper {

	public static String readString(Context context, String fileName, String key) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static void write(Context context, String fileName, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).apply();
	}
}
