package com.melvelia.oaf.datahub;

import com.melvelia.oaf.datahub.aio.RSSI;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.oaf.datahub.session.Session;

import de.greenrobot.event.EventBus;

/**
 * Sets up the data hub once: the M2 frame builder, the Session that sends requests over the link
 * and the decoder that turns answers into typed events.
 */
public class DatahubInit {
    private static DatahubInit instance;

    private DatahubInit() {
        PackageUtils packageUtils = new PackageUtils();
        packageUtils.setProtocolVersion(PackageUtils.ProtocolType.M2);
        Session session = new Session();
        session.setPackageUtils(packageUtils);
        session.setRssi(new RSSI());
        EventBus.getDefault().register(session);
        EventBus.getDefault().register(new RespondDecoder());
    }

    public static synchronized DatahubInit getInstance() {
        if (instance == null) {
            instance = new DatahubInit();
        }
        return instance;
    }
}
