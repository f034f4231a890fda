/*
 * Receives the StartPBOCResult of ReaderController.startTransaction; failures arrive as onStatus
 * calls.
 */
package com.landicorp.android.mpos.reader;

import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.mpos.reader.ReaderStatusListener;

public interface StartPbocListener extends ReaderStatusListener {
	abstract void onStartPboc(StartPBOCResult result);
	
}
