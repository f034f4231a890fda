package com.melvelia.oaf.datahub.aio;

import com.melvelia.org.fenvivio.EventRSSI;

import de.greenrobot.event.EventBus;

/**
 * Stands in for the melvelia SDK's signal-strength query on the Bluetooth link. The simulated
 * reader is always near, so the answer is a steady -60 dBm, posted as EventRSSI.
 */
public class RSSI {
    public void getRSSI() {
        EventBus.getDefault().post(new EventRSSI(-60));
    }
}
