package com.symevan.emv;

import com.symevan.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of one EMV process: the amount in fen and the accepted applications.
 */
public class EMVConfigure {
    private final int amount;
    private final List<EMVApp> apps = new ArrayList<>();

    public EMVConfigure(int amount) {
        this.amount = amount;
    }

    public void addAID(EMVApp app) {
        apps.add(app);
    }

    public int getAmount() {
        return amount;
    }

    public List<EMVApp> getApps() {
        return apps;
    }

    /**
     * The configuration as the reader takes it: JSON with "amount" and "apps".
     */
    public String getEmvConfig() {
        return JsonUtil.format(this);
    }
}
