package im.baida.ui.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import im.baida.ui.util.BaidaConst.SharePreParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers: time formatting, a per-install identifier kept in preferences, and short toasts.
 */
public class BaidaTools {

	/**
	 * serverTime is in seconds and is multiplied by 1000 to get milliseconds. It is shown in the
	 * device's default zone, so 60 shows as 01-01 00:01 in UTC.
	 */
	public static String formatTime(long serverTime) {
		Date date = new Date(serverTime * 1000);
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		String time = format.format(date);
		return time;
	}

	/**
	 * A non-empty stored value is returned at once and nothing is written. Otherwise the value
	 * comes from the device id, then the Wi-Fi MAC address, then a generated value, and it is
	 * saved so later calls find it.
	 */
	public static String getOpenid(Context context) {
		String result = BaidaPreferenceHelper.readString(context, SharePreParams.SP_NAME, SharePreParams.SP_OPENID);
		if (!result.equals("")) {
			return result;
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			result = telephonyManager.getDeviceId();
			if (result == null || result.equals("")) {
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = (WifiInfo) wifiManager.getConnectionInfo();
				result = info.getMacAddress();
				// The generated value is "open_" followed by the current milliseconds and a random
				// int. Because that int can be negative, the result may contain a minus sign.
				if (result == null || result.equals("") || result.equals("02:00:00:00:00:00")) {
					Random random = new Random();
					result = "open_" + String.valueOf(System.currentTimeMillis()) + random.nextInt();
				}
			}
		}
		BaidaPreferenceHelper.write(context, SharePreParams.SP_NAME, SharePreParams.SP_OPENID, result);
		return result;
	}

	public static void showToast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
}
