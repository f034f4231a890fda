/*
 * Callbacks that AudioJackManager forwards from its audio adapter: progress values, parameter
 * results wrapped as CommParameter, and info text.
 */
package com.landicorp.robert.comm.api;

import com.landicorp.robert.comm.adapter.CommParameter;

public interface AudioJackListener {
	
    public void onProgress(double progress);
    
    public void onParameter(int result, CommParameter parameter);
    
    public void onMessage(String info);

}
