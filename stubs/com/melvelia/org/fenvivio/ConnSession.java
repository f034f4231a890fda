package com.melvelia.org.fenvivio;

import com.melvelia.libbluetooth.SppConnectMain;

import de.greenrobot.event.EventBus;

/**
 * Stands in for the melvelia SDK's write side of the Bluetooth link: it takes the frames the
 * Session posts and hands them to the link (SppConnectMain's stand-in). Writes are immediate, so
 * CancelWrite has nothing to stop.
 */
public class ConnSession {
    private static ConnSession instance;

    private ConnSession() {
        EventBus.getDefault().register(this);
    }

    public static synchronized ConnSession getInstance() {
        if (instance == null) {
            instance = new ConnSession();
        }
        return instance;
    }

    public void onEvent(EventWrite.Data2Write event) {
        SppConnectMain.getInstance().write(event);
    }

    public void onEvent(EventWrite.CancelWrite event) {
    }
}
