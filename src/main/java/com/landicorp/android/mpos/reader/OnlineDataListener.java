/*
 * Receives the result of ReaderController.processOnlineResponse; status and error codes arrive
 * through the inherited onStatus.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.android.mpos.reader.model.OnlineDataProcessResult;
import com.landicorp.mpos.reader.ReaderStatusListener;

public interface OnlineDataListener extends ReaderStatusListener {
	void onOnlineDataProcessed(OnlineDataProcessResult result);
}
