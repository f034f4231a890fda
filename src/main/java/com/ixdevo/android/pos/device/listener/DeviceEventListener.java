/*
 * Callback contract for device events: state changes, IC flag reports and card track data, each
 * delivered through its own method.
 */
package com.ixdevo.android.pos.device.listener;

import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.device.CardTrackDataModel;

public interface DeviceEventListener {
    public void onPosState(PosStateCode posState);

    public void onICFlag(ICFlag icFlag);

    public void onCardTrackData(CardTrackDataModel trackDataModel);
}
