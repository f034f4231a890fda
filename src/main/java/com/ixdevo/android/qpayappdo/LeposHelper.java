/*
 * Process-wide helper that prepares the Device singleton and configures the LeposNetWork HTTP
 * layer. initDevice gives the device a persistent random identifier, a source directory and the
 * app type. The other setters forward session, merchant and user values to Device, or the debug
 * flag and common request parameters to the network layer. Apart from the singleton reference, the
 * only state it keeps is its own copy of the debug flag.
 */
package com.ixdevo.android.qpayappdo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.android.leposnetwork.LeposNetWork;
import com.ixdevo.android.leposnetwork.network.http.HttpRequestFactory;

import java.util.HashMap;
import java.util.UUID;

/**
 * 辅助 LeposNetWork 初始化信息, 获取 lepos 常量参数
 */
public final class LeposHelper
{
    public static final String TAG = "LeposNetWork";

    private static final String SHP_CONFIG_ROOT = "LeposNetWork_ConfigRoot";
    private static LeposHelper instance;

    private boolean isDebug = false;

    private LeposHelper()
    {

    }

    public static LeposHelper getInstance()
    {
        // Creates the instance on the first call; later calls return that same object.
        if (instance == null)
        {
            synchronized (LeposHelper.class)
            {
                instance = new LeposHelper();
            }
        }
        return instance;
    }

    public Device getDevice()
    {
        return Device.getInstance();
    }

    public void initDevice(Context context, int appType)
    {
        final SharedPreferences shp = context.getSharedPreferences(SHP_CONFIG_ROOT, Context.MODE_PRIVATE);
        // A missing key yields the empty default, which triggers generation below; a stored value
        // is reused on later launches.
        String uuid = shp.getString("UUID", "");

        if (uuid.equals(""))
        {
            UUID uid = UUID.randomUUID();
            uuid = uid.toString().trim();
            // apply() writes to disk in the background, but the local uuid already holds the
            // value, so the device receives it at once.
            shp.edit().putString("UUID", uuid).apply();
        }

        Device.getInstance().simSerialNumber = uuid;
        // Any failure here, such as the package not being installed, is ignored, so the source dir
        // is left unchanged and the app type below is still set.
        try
        {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo("com.openpos.android.openpos", 0);
            Device.getInstance().setSourceDir(ai.sourceDir);
        } catch (Exception e)
        {
        }
        Device.getInstance().setAppType(appType);
    }

    public boolean isDebug()
    {
        return isDebug;
    }

    public void resetLeposNetWork()
    {
        HttpRequestFactory.retrofitReset();
    }

    public void setCommonReqParams(HashMap<String, String> params)
    {
        HttpRequestFactory.setCommonParameterInterceptor(params);
    }

    public void setDebug(boolean debug)
    {
        isDebug = debug;
        LeposNetWork.getInstance().setDebug(debug);
    }

    public void setMerchantId2Device(String merchantId)
    {
        Device.getInstance().setMerchantId(merchantId);
    }

    public void setSessionId2Device(String SessionId)
    {
        Device.getInstance().setSessionId(SessionId);
    }

    public void setUsername2Device(String username)
    {
        Device.getInstance().setUsername(username);
    }

}
