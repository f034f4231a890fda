/*
 * Listener for step changes, progress updates and completion of an operation.
 */
package com.landicorp.liu.comm.api;

public interface CommCallback
{

	public void onFinish() ;

	public void onStep(int step);

	public void onUpdate(int percent,int total);

}
