package com.landicorp.android.mpos.reader.model;

import com.landicorp.mpos.reader.model.TradeStartData;

/**
 * 设备信息类
 */

public class DeviceInfo2 extends TradeStartData {
}
