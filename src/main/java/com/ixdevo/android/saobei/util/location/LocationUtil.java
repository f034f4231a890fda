/*
 * Keeps one eagerly created instance that asks the Tencent location manager for a position and
 * remembers the last successful fix. getLocationXY registers this object as the listener.
 * onLocationChanged then stores latitude and longitude as strings, plus province and city, and
 * removes the listener whether the fix succeeded or failed. The getters and checkLocation read
 * those fields. The fields stay null until the first fix and are not cleared by a later failure.
 */
package com.ixdevo.android.saobei.util.location;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.ixdevo.android.saobei.util.MyLog;

public class LocationUtil implements TencentLocationListener {
    private static LocationUtil instance = new LocationUtil();
    private static final String TAG = "LocationUtil";

    private TencentLocationManager locationManager;

    private String latitude;
    private String longitude;

    private String province;
    private String city;

    private LocationUtil() {
    }

    public static synchronized LocationUtil getInstance() {
        return instance;
    }

    /**
     * Each call replaces locationManager and registers this listener again with request level 3; the
     * returned error value is only logged.
     */
    public void getLocationXY(Context context) {
        MyLog.d(TAG, "loaction init");
        locationManager = TencentLocationManager.getInstance(context);

        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(3);
        int error = locationManager.requestLocationUpdates(request, this);
        MyLog.d(TAG, "register error = " + error);
    }

    /**
     * Returns true only when both coordinates are non-empty, so it is false before any successful
     * fix, while both fields are still null.
     */
    public boolean checkLocation() {
        return !(TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude));
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Error code 0 is the success branch. Both branches call removeUpdates on locationManager,
        // which getLocationXY sets before it registers this listener.
        if (error == 0) {
            // 定位成功
            latitude = String.valueOf(tencentLocation.getLatitude());
            longitude = String.valueOf(tencentLocation.getLongitude());

            province = tencentLocation.getProvince();
            city = tencentLocation.getCity();

            MyLog.d(TAG, "loaction suc = " + tencentLocation.getLatitude() + " | " + tencentLocation.getLongitude());

            // Reached only after the fields are stored, so removeUpdates(this) runs once per successful fix.
            locationManager.removeUpdates(this);
        } else {
            // 定位失败
            MyLog.d(TAG, "loaction error = " + error);
            // On failure the coordinates, province and city from any earlier fix stay as they
            // were. Getting a new fix needs another getLocationXY call.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }
}
