package com.zaldalia.p27.lib.swiper;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;
import java.util.Map;

/**
 * What SwiperController reports. Card data maps carry CARDNUMBER, TRACK2, TRACK2LENGTH, EXPIRED,
 * RANDOM, NEEDPIN and, for chip cards, ICCARDFLAG "01", CRDSQN and ICDATA; device info carries
 * TERMINALSN and KSN.
 */
public interface SwiperListener {
    void onWaitingForCard();

    void onDeviceConnected();

    void onDeviceConnectFailed();

    void onDeviceDisconnected();

    void onTimeout();

    void onCardDetected();

    void onScanFinished();

    void onDeviceNotConnected();

    /**
     * The reader found a chip card that was swiped (card kind 0x04), so no PIN block follows.
     */
    void onNoPinBlock();

    void onSwipeCancelled();

    /**
     * The cancel key was pressed on the reader.
     */
    void onCommandCancelled();

    void onDeviceInfo(Map<String, String> info);

    void onCardInfo(Map<String, String> card);

    /**
     * status 0 approved with the card's script result, 1 declined.
     */
    void onOnlineProcessResult(int status, String result);

    void onError(int code);

    void onDevicesFound(List<DcBleDevice> devices);

    void onPinBlock(String pinBlock);
}
