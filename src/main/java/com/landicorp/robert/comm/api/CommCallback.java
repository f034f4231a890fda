/*
 * Exchange results that AudioJackManager delivers on its callback thread; onReceive carries
 * messages and onProgressData carries data replies.
 */
package com.landicorp.robert.comm.api;

public interface CommCallback {
	
    public void onSendOk();
    
    public void onError(int error, String info);
    
    public void onReceive(byte[] data);
    
    public void onCancelOk();
    
    public void onProgressData(byte[] data);

}
