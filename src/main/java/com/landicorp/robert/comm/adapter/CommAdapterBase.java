/*
 * Callback contract for reporting a progress ratio, info text with parameters, and a final result.
 */
package com.landicorp.robert.comm.adapter;

public abstract class CommAdapterBase<T>
{
	public static interface Listener<T> 
	{
		public abstract void onComplete(int ret,T param);
	
		public abstract void onProgress(double rate);
	
		public abstract void onInfo(String info,T param);
	}

}
