/*
 * Searches for audio-link settings under which the device exchanges test packets reliably.
 * runParamSearch runs on a CommAdaptThread and walks through combinations of scale, channel count,
 * frame size and delay. For each combination it opens the controller at a usable sample rate,
 * sends a parameter packet and waits for onParameter, then scores repeated test-packet exchanges.
 * Controller callbacks arrive on other threads; they set flags under waitLock and wake the worker
 * blocked in waitForSignal. Progress, info and the final result travel as Messages to
 * ListenHandler, which forwards them to the listener and, on the stop message, calls stop().
 */
package com.landicorp.robert.comm.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.landicorp.robert.comm.control.CCommController;
import com.landicorp.robert.comm.control.CCommControllerEx;
import com.landicorp.robert.comm.control.CommLogger;
import com.landicorp.robert.comm.param.CommParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

/**
 * Passes itself to controller.open, so the controller calls the on* methods below; only onError,
 * onData and onParameter change search state.
 */
public class AudioCommAdapter extends CommAdapterBase<CommParams>
										implements CCommController.CommControllerListener
{
	protected CCommController controller = null;
	protected Context context = null;
	protected CommAdapterBase.Listener<CommParams> listener = null;
	protected CommAdaptThread workThread = null;
	protected ListenHandler handler = null;
	protected HandlerThread handlerThread = null;
	/**
	 * Held by the worker thread for the whole of a search run.
	 */
	protected Object syncLock = new Object();
	/**
	 * Last code reported by onError. resetFlags clears it before each send, and tryExchangeData
	 * returns it when no data arrived.
	 */
	protected int errorCode = 0;
	/**
	 * One object that runParamSearch mutates for every combination, so the sample rate chosen by
	 * tryOpenController carries into later combinations.
	 */
	protected CommParams testParams = new CommParams();
	/**
	 * Keyed by success rate, so lastKey() gives the best score; parameter sets with equal rates
	 * share one key.
	 */
	protected TreeMap<Double,TestParam> rateToParam = new TreeMap<Double,TestParam>();
	/**
	 * Test packets, tried largest first by tryExchangeDataOverall.
	 */
	protected List<byte[]> dataSamples	= new ArrayList<byte[]>();
	protected byte[] bufferLarge		= new byte[512];
	protected byte[] bufferMedium		= new byte[256];
	protected byte[] bufferSmall		= new byte[128];
	/**
	 * Candidate lists, filled in initTestData and walked by runParamSearch and tryOpenController.
	 */
	protected List<Integer> sampleRates	= new ArrayList<Integer>();
	protected List<Integer> frameSizes	= new ArrayList<Integer>();
	protected List<Integer> delays		= new ArrayList<Integer>();
	protected List<Integer> extraValues	= new ArrayList<Integer>();
	protected List<Integer> channelCounts = new ArrayList<Integer>();
	protected List<Float> scales		= new ArrayList<Float>();
	/**
	 * Advanced by stepSize per combination tried; finer progress is sent as small offsets on top
	 * of it.
	 */
	protected int progressCount			= 0;
	protected int progressTotal		= 0;
	protected int stepSize				= 0;
	/**
	 * Set by stop; every step checks it and returns -2 or -3000.
	 */
	protected boolean interrupted		= false;
	/**
	 * True only while waitForSignal blocks. onData and onParameter record a result only while it
	 * is set, so callbacks arriving after a timeout are dropped.
	 */
	private boolean waiting = false;
	private Object waitLock = new Object();
	private boolean parameterReceived = false;
	private boolean dataReceived = false;
	/**
	 * Adds 6000 ms to the device-open wait until a device first answers during a search.
	 */
	private boolean extraOpenWait = true;

	/**
	 * Throws IllegalArgumentException when context is null; a null controller is replaced by a new
	 * CCommControllerEx.
	 */
	public AudioCommAdapter(CCommController controller,Context context)
	{
		this.controller = controller;
		this.context    = context;
		
		if(this.context == null)
		{
			throw new IllegalArgumentException(
					"AudioCommAdapter : constructor arguments are invalid ; context = " + context);
		}
		if(this.controller == null)
		{
			this.controller = new CCommControllerEx();
		}
			
		initTestData();
	}
	
	/**
	 * Score of one parameter set: successful exchanges, attempts, and their ratio.
	 */
	private class TestParam implements Cloneable
	{
		public int successCount		= 0;
		public int totalCount		= 0;
		public double successRate	= 0.0;
		public CommParams commParams = new CommParams();
		
		/**
		 * super.clone makes a shallow copy, then the copy gets its own commParams via copy().
		 * Returns null if cloning fails.
		 */
		public TestParam copy()
		{
			TestParam temp = null;
			
			try
			{
				temp = (TestParam)super.clone();
				
				if(commParams != null)
				{
					temp.commParams = commParams.copy();
				}
				else
				{
					temp.commParams = null;
				}
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
				CommLogger.getInstance().log("W-AudioCommAdapter.txt",
						"TestParam clone throw CloneNotSupportedException : " + e.getMessage());
				temp = null;
			}
			
			return temp;
		}
		
		public void reset()
		{
			successCount = 0;
			totalCount   = 0;
			successRate  = 0.0;
		}
		
		@Override
		public Object clone() throws CloneNotSupportedException
		{
			// Delegates to copy, so it returns null on failure instead of throwing.
			return copy();
		}
		
		@Override
		public String toString()
		{
			String ret = super.toString();
			
			ret += " { successCount = " + successCount;
			ret += " totalCount = " + totalCount;
			ret += " successRate = " + successRate;
			if(commParams != null)
			{
				ret += commParams.toString();
			}
			ret += " } ";
			
			return ret;
		}
	}
	
	/**
	 * Integer milliseconds for count bytes at the given frequency. For example, frequency 3675 and
	 * count 8 give (11*18+46)*1000/3675 = 244000/3675 = 66. A zero frequency throws
	 * ArithmeticException.
	 */
	protected int calcTimeout(int frequency ,int count)
	{
		return (11*(count+10)+46)*1000/frequency;
	}
	
	/**
	 * Tries each listed sample rate that is at least four times, by integer division, the rate
	 * currently in params. Each attempt writes its rate into params, so later candidates are
	 * compared with the last one tried. On success the list is narrowed to that rate, so later
	 * calls try only it, without the comparison. Returns 0, -2 if interrupted, or -3 if none opened.
	 */
	protected int tryOpenController(CommParams params)
	{
		int ret = -1;
		for(Integer sampleRate:sampleRates)
		{
			if(interrupted)
			{
				return -2;
			}
			
			if((sampleRates.size() > 1) && (sampleRate/params.getSampleRate()) < 4)
			{
				continue;
			}
			
			params.setSampleRate(sampleRate);
			params.setExtraValue(sampleRate);
			
			handler.sendInfo("Try open controller.", params.copy());
			ret = controller.open(params, context, this);
			
			if(0 == ret)
			{
				handler.sendInfo("Open controller success.", params.copy());
				CommLogger.getInstance().log("W-AudioCommAdapter.txt","try open success." + sampleRate);
				sampleRates.clear();
				sampleRates.add(sampleRate);
				
				return 0;
			}
		}

		handler.sendInfo("Open controller failure.", params.copy());
		return -3;
	}

	/**
	 * Sums the times for dataLength bytes and for 8 bytes, at both the sample rate and the frame
	 * size, plus a 3000 ms margin.
	 */
	protected int calcOpenTimeout(CommParams params, int dataLength)
	{
		short frameSize		= params.getFrameSize();
		short sampleRate	= params.getSampleRate();
		return calcTimeout(sampleRate, dataLength)
				+ calcTimeout(sampleRate, 8)
				+ (calcTimeout(frameSize, dataLength) + calcTimeout(frameSize, 8))
				+ 3000;
	}

	/**
	 * Returns 0 when onData arrived, the onError code, -3000 on timeout, interrupt or a wake with
	 * neither, -7 when the controller is not ready, or a nonzero sendData result.
	 */
	protected int tryExchangeData(byte[] data,int timeout)
	{
		int ret = 0;
		synchronized(waitLock)
		{
			if(controller.isReady())
			{
				if(interrupted)
				{
					return -3000;
				}
				
				// Clearing the flags before sending stops a callback left over from the previous
				// attempt from counting for this one.
				resetFlags();
				
				ret = controller.sendData(data);
				if(ret != 0)
				{
					return ret;
				}
				
				// waitForSignal releases waitLock while it waits, which lets callback threads
				// enter their synchronized blocks.
				if(false == waitForSignal(timeout))
				{
					CommLogger.getInstance().log("W-AudioCommAdapter.txt","tryExchangeData waitfor timeout..." + timeout);
					return -3000;
				}
				
				if(dataReceived)
				{
					return 0;
				}
				else if(errorCode != 0)
				{
					return errorCode;
				}
				else
				{
					return -3000;
				}
			}
			else
			{
				return -7;
			}
		}
	}
	
	/**
	 * Runs up to 20 exchanges and records the score in rateToParam before deciding. Returns 0 for
	 * at least 90% success, -1 for failure, and -2 on interrupt or a -9/-10 result.
	 */
	protected int tryExchangeDataTest(byte[] data,TestParam testParam)
	{
		int ret					= -1;
		int totalTestCnt		= 20;
		int maxTestNum			= 10;
		int continuTestFailNum	= 3;
		double passRate			= 0;
		int testCount			= 0;
		int timeoutValue		= 0;
		double failRate			= 2;
		testParam.reset();
		
		timeoutValue = calcOpenTimeout(testParam.commParams,data.length);
		
		CommLogger.getInstance().log("W-AudioCommAdapter.txt","Calc ExchangeData Wait Timeout = " + timeoutValue);

		
		do
		{
			ret = tryExchangeData(data,timeoutValue);
			testCount++;
			handler.sendProgress((progressCount + testCount), progressTotal);
			
			if(interrupted)
			{
				return -2;
			}
			
			switch(ret)
			{
				case 0:
					testParam.successCount++;
					break;
				case -9:
				case -10:
					return -2;
				default:
					break;
			}
			
			testParam.totalCount++;
			testParam.successRate = (double)testParam.successCount/testParam.totalCount;
			// Best success fraction still reachable if all remaining attempts succeed. After 10
			// attempts with 7 successes it is (20-10+7)/20 = 0.85, so the test stops as failed.
			failRate = (double)(totalTestCnt - testParam.totalCount + testParam.successCount)/totalTestCnt;
			// Measured against all 20 planned attempts, so the early-success branch needs at least
			// 18 successes.
			passRate = (double)testParam.successCount/totalTestCnt;
			
			// Three failures in a row from the start end the test at once.
			if((testParam.successCount == 0) && (testParam.totalCount >= continuTestFailNum))
			{
				CommLogger.getInstance().log("W-AudioCommAdapter.txt","tryExchangeDataTest : test continue failure");
				return -1;
			}

			if(testParam.totalCount >= maxTestNum)
			{
				if(passRate >= 0.9f)
				{
					CommLogger.getInstance().log("W-AudioCommAdapter.txt",
							"tryExchangeDataTest : test success early and new param = " + testParam.toString());
					rateToParam.put(testParam.successRate,testParam.copy());
					return 0;
				}
				
				if(failRate < 0.9f)
				{
					// When the key is already taken, the stored entry is replaced only by one with
					// more attempts.
					TestParam firstFailParam = rateToParam.get(testParam.successRate);
					
					if(firstFailParam != null)
					{
						if(firstFailParam.totalCount < testParam.totalCount)
						{
							rateToParam.put(testParam.successRate,testParam.copy());
							CommLogger.getInstance().log("W-AudioCommAdapter.txt",
									"tryExchangeDataTest : fail but higher rate param = " + testParam.toString());
						}
					}
					else
					{
						rateToParam.put(testParam.successRate,testParam.copy());
						CommLogger.getInstance().log("W-AudioCommAdapter.txt",
								"tryExchangeDataTest : fail but first rate param  = " + testParam.toString());
					}
					CommLogger.getInstance().log("W-AudioCommAdapter.txt",
							"tryExchangeDataTest : test fail and new param = " + testParam.toString());
					
					return -1;
				}
			}
			
		}while(testParam.totalCount < totalTestCnt);
		
		// After all 20 attempts the score is always recorded, pass or fail.
		rateToParam.put(testParam.successRate,testParam.copy());
		
		if(testParam.successRate >= 0.9f)
		{
			CommLogger.getInstance().log("W-AudioCommAdapter.txt",
					"tryExchangeDataTest : test max count for success and new param = " + testParam.toString());
			return 0;
		}
		else
		{
			CommLogger.getInstance().log("W-AudioCommAdapter.txt",
					"tryExchangeDataTest : test mac count for failure and new param = " + testParam.toString());
			return -1;
		}
	}
	
	/**
	 * Tests each sample in turn. The first pass returns 0 and an interrupt returns -2, while a
	 * failure moves on to the next, smaller sample. The last result is returned. One TestParam is
	 * reused, and tryExchangeDataTest resets its counts.
	 */
	protected int tryExchangeDataOverall(CommParams params)
	{
		int ret			= 0;
		TestParam test	= new TestParam();

		for(byte[] data:dataSamples)
		{
			
			params.setDataLength((short)data.length);
			test.commParams = params.copy();
			
			handler.sendInfo(
					"Try test exchange data.",
					params.copy()
			);
			
			ret = tryExchangeDataTest(data,test);
			// Reports the full 20-attempt allowance for this sample even when the test ended
			// early.
			this.handler.sendProgress((progressCount + 20), progressTotal);
			switch(ret)
			{
				case 0:
					handler.sendInfo(
							"Test exchange data success," + test.toString(),
							test.commParams.copy()
					);
					return ret;
				case -1:
					handler.sendInfo(
							"Test exchange data fail," + test.toString(),
							test.commParams.copy()
					);
					break;
				case -2:
					handler.sendInfo(
							"Test exchange data interrupted," + test.toString(),
							test.commParams.copy()
					);
					return ret;
				default:
					CommLogger.getInstance().log("W-AudioCommAdapter.txt",
							"tryExchangeDataOverallTest : tryExchangeDataTest return value error : " + ret);
					break;
			}
		}
		return ret;
	}

	/**
	 * Clearing waiting is what ends the loop in waitForSignal; notify wakes the single waiting
	 * worker.
	 */
	protected void wakeWaiter()
	{
		synchronized (waitLock)
		{
			waiting = false;
			waitLock.notify();
		}
	}

	@Override
	public void onSend(byte cmd)
	{
		CommLogger.getInstance().log("W-AudioCommAdapter.txt", 
				"onSend type = " + cmd);
	}

	@Override
	public void onCancel(byte[] data)
	{
		CommLogger.getInstance().log("W-AudioCommAdapter.txt", 
				"onCancel");
	}

	@Override
	public void onDevicePlugged()
	{
		CommLogger.getInstance().log("W-AudioCommAdapter.txt", 
				"onDevicePlugged");
	}

	@Override
	public void onError(int code, String message)
	{
		CommLogger.getInstance().log("W-AudioCommAdapter.txt", 
				"onError");
		// Unlike onData, this wakes even when nobody waits, and the code stays until the next
		// resetFlags.
		synchronized(waitLock)
		{
			errorCode = code;
			wakeWaiter();
			CommLogger.getInstance().log("W-AudioCommAdapter.txt",
					"onError - code = " + code + " " + message);
		}
	}

	@Override
	public void onData(byte[] data)
	{
		CommLogger.getInstance().log("W-AudioCommAdapter.txt", 
									 "onData");
		synchronized (waitLock)
		{
			if(waiting)
			{
				dataReceived = true;
				wakeWaiter();
				CommLogger.getInstance().log("W-AudioCommAdapter.txt",
										 "onData len = " + data.length);
			}
		}
	}

	@Override
	public void onShutdown(byte[] data)
	{
		CommLogger.getInstance().log("W-AudioCommAdapter.txt", 
				"onShutdown");
	}

	@Override
	public void onMessage(byte[] data)
	{
		CommLogger.getInstance().log("W-AudioCommAdapter.txt", 
				"onMessage");
	}

	@Override
	public void onDeviceUnplugged()
	{
		CommLogger.getInstance().log("W-AudioCommAdapter.txt", 
				"onDeviceUnplugged");
	}

	@Override
	public void onParameter(byte[] data)
	{
		CommLogger.getInstance().log("W-AudioCommAdapter.txt", 
				"onParameter");
		synchronized (waitLock)
		{
			if(waiting)
			{
				parameterReceived = true;
				wakeWaiter();
				CommLogger.getInstance().log("W-AudioCommAdapter.txt",
											"onParameter len = " + data.length);
			}
		}
	}

	private void resetFlags()
	{
		parameterReceived = false;
		dataReceived = false;
		errorCode = 0;
	}
	
	/**
	 * Returns true when woken with waiting cleared before the deadline. It returns false once
	 * timeout ms have passed since entry, even if a signal arrived at that moment. After a
	 * spurious wake or InterruptedException it waits again for up to a full timeout, so the total
	 * wait can exceed timeout.
	 */
	protected boolean waitForSignal(long timeout)
	{
		synchronized (waitLock)
		{
			waiting = true;
			long beginTime = System.currentTimeMillis();
			do
			{
				try
				{
					waitLock.wait(timeout);
					if(System.currentTimeMillis()-beginTime < timeout)
					{

					}
					else
					{
						waiting = false;
						return false;
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}while(waiting);

			return true;
		}
	}

	/**
	 * Sends the controller's parameter packet and succeeds if onParameter arrives within a 64-byte
	 * timeout, 6000 ms longer on the first device open of a search. Returns -2 on interrupt or
	 * sendParameter -10, which stops the whole search, and -1 on any other failure.
	 */
	protected int tryOpenDevice(CommParams params)
	{
		int ret = -1;
		CommLogger.getInstance().log("W-AudioCommAdapter.txt", "tryOpenDevice");
		int timeoutValue = calcOpenTimeout(params,64);

		if(extraOpenWait)
		{
			timeoutValue += 6000;
		}

		CommLogger.getInstance().log("W-AudioCommAdapter.txt","Calc OpenDevice Wait Timeout = " + timeoutValue);

		synchronized(waitLock)
		{
			handler.sendInfo(
					"Try open device.",
					params.copy()
			);

			if(controller.isReady())
			{
				if(interrupted)
				{
					CommLogger.getInstance().log("W-AudioCommAdapter.txt", "tryOpenDevice but Interrupted.");
					return -2;
				}

				resetFlags();

				CommLogger.getInstance().log("W-AudioCommAdapter.txt", "tryOpenDevice SendParameter.");
				ret = controller.sendParameter();
				if(ret != 0)
				{
					if(ret == -10 )
					{
						CommLogger.getInstance().log("W-AudioCommAdapter.txt", "tryOpenDevice SendParameter fail, because of NODEVICEDETECTED.");
						return -2;
					}

					CommLogger.getInstance().log("W-AudioCommAdapter.txt", "tryOpenDevice SendParameter fail...");
					return -1;
				}

				CommLogger.getInstance().log("W-AudioCommAdapter.txt", "tryOpenDevice wait result.");
				if(false == waitForSignal(timeoutValue))
				{
					CommLogger.getInstance().log("W-AudioCommAdapter.txt","tryOpenDevice waitfor timeout...");
				}

				CommLogger.getInstance().log("W-AudioCommAdapter.txt","tryOpenDevice wait result = " + parameterReceived);
				if(parameterReceived)
				{
					handler.sendInfo(
							"Open device success.",
							params.copy()
					);
					return 0;
				}
				else
				{
					handler.sendInfo(
							"Open device failure.",
							params.copy()
					);
					return -1;
				}
			}
			else
			{
				CommLogger.getInstance().log("W-AudioCommAdapter.txt","tryOpenDevice is not opened...");
				return -1;
			}
		}
	}
	
	/**
	 * Runs the search while holding syncLock, reports the elapsed time and a complete message
	 * through the handler, then always sends stop.
	 */
	protected class CommAdaptThread extends Thread
	{
		AudioCommAdapter adapter;
		
		@Override
		public void run()
		{
			super.run();
			
			synchronized(adapter.syncLock)
			{
				int ret			= -1;
				Date beginTime	= new Date();
				ret = adapter.runParamSearch();
				Date endTime = new Date();
				long elapseTime = endTime.getTime() - beginTime.getTime();
				long hours = elapseTime/1000/60/60%60;
				long mins = elapseTime/1000/60%60;
				long secs = elapseTime/1000%60;
				long msecs = elapseTime%1000;
				StringBuilder builder = new StringBuilder();
				builder.append("Elapse time : ");
				builder.append(hours);
				builder.append(":");
				builder.append(mins);
				builder.append(":");
				builder.append(secs);
				builder.append(".");
				builder.append(msecs);
				
				switch(ret)
				{
					case 0:
						// A 0 result means tryExchangeDataTest stored an entry, so lastKey()
						// yields the highest success rate seen.
						TestParam finalParam = adapter.rateToParam.get(adapter.rateToParam.lastKey());
						adapter.handler.sendInfo(builder.toString(), finalParam.commParams);
						adapter.handler.sendProgress(adapter.progressTotal, adapter.progressTotal);
						adapter.handler.sendComplete(0, finalParam.commParams);
						break;
					case -1:
						adapter.handler.sendInfo(builder.toString(), new CommParams());
						adapter.handler.sendProgress(adapter.progressTotal, adapter.progressTotal);
						adapter.handler.sendComplete(-1, new CommParams());
						break;
					// An interrupted search gets no final 100% progress.
					case -2:
						adapter.handler.sendInfo(builder.toString(), new CommParams());
						adapter.handler.sendComplete(-2, new CommParams());
						break;
					case -3:
						adapter.handler.sendInfo(builder.toString(), new CommParams());
						adapter.handler.sendProgress(adapter.progressTotal, adapter.progressTotal);
						adapter.handler.sendComplete(-3, new CommParams());
						break;
					// An unknown code gets no complete message, only the stop below.
					default:
						CommLogger.getInstance().log("W-AudioCommAdapter.txt",
								"CommAdaptThread : overallTestTask return unknow code : " + ret);
						break;
				}
				
				// The stop message makes the handler's thread call adapter.stop(), which quits its
				// looper.
				adapter.handler.sendStop();
			}
		}
	}
	
	/**
	 * Message codes are 0 progress, 1 info, 2 complete and 3 stop; listener callbacks run on this
	 * handler's looper thread.
	 */
	protected class ListenHandler extends Handler
	{
		AudioCommAdapter adapter;
		
		public void sendStop()
		{
			obtainMessage(
							3
			).sendToTarget();
		}
		
		public void sendProgress(int curProgress, int maxProgress)
		{
			obtainMessage(
							0, 
							curProgress, 
							maxProgress
			).sendToTarget();
		}
		
		public void sendComplete(int nRet, CommParams params)
		{
			obtainMessage(
							2, 
							nRet, 
							0, 
							params
			).sendToTarget();
		}
		
		public void sendInfo(String info,CommParams params)
		{
			List<Object> infoObj = new ArrayList<Object>(2);
			infoObj.add(info);
			infoObj.add(params);
			obtainMessage(
							1, 
							infoObj
			).sendToTarget();
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String exceptionErrorInfo = null;
			
			// Same monitor as the synchronized stop and setListener. While listener is null, every
			// message is dropped, stop included.
			synchronized(adapter)
			{
				if(adapter.listener != null)
				{
					switch(msg.what)
					{
						case 0: // progress
							// Sends above the total are clamped to 1.0 rather than passed on.
							double rate = (double)msg.arg1/(double)msg.arg2;
							if(rate > 1.0)
							{
								CommLogger.getInstance().log("W-AudioCommAdapter.txt",
										"CommAdaptListenHandler : HANDLER_WHAT_PROGRESS rate error = " + rate);
								rate = (double)1.0;
							}
							adapter.listener.onProgress(rate);
							break;
							
						case 2: // complete
							try
							{
								CommParams params = (CommParams)(msg.obj);
								adapter.listener.onComplete(msg.arg1,params);
							}
							catch(Exception ex)
							{
								exceptionErrorInfo = "CommAdaptListenHandler : HANDLER_WHAT_COMPLETE Exception = " 
														+ ex.getMessage();
								CommLogger.getInstance().log("W-AudioCommAdapter.txt",exceptionErrorInfo);
							}
							break;

						case 1: // info
							try
							{
								@SuppressWarnings("unchecked")
								List<Object> infoObj = (List<Object>)(msg.obj);
								if(infoObj != null)
								{
									String str		= (String)(infoObj.get(0));
									CommParams para = (CommParams)(infoObj.get(1));
									adapter.listener.onInfo(str,para);
								}
							}
							catch(Exception ex)
							{
								exceptionErrorInfo = "CommAdaptListenHandler : HANDLER_WHAT_INFO Exception = " 
										+ ex.getMessage();
								CommLogger.getInstance().log("W-AudioCommAdapter.txt",exceptionErrorInfo);
							}
							break;
							
						case 3: // stop
							adapter.stop();
							break;
					}
				}
			}
		}
	}
	
	/**
	 * stepSize is 3 samples * 22 = 66. progressTotal is 3 frame sizes * 5 delays * 2 channel
	 * counts * 2 scales * 66 + 1 = 3961.
	 */
	protected void initTestData()
	{
		fillPacketHeader(bufferLarge);
		fillPacketHeader(bufferMedium);
		fillPacketHeader(bufferSmall);


		dataSamples.clear();
		dataSamples.add(bufferLarge);
		dataSamples.add(bufferMedium);
		dataSamples.add(bufferSmall);

		sampleRates.add(44100);
		sampleRates.add(48000);
		sampleRates.add(22050);
		sampleRates.add(96000);
		sampleRates.add(50000);
		sampleRates.add(32000);
		sampleRates.add(47250);
		sampleRates.add(50400);

		frameSizes.add(3675);
		frameSizes.add(1837);
		frameSizes.add(918);

		delays.add(1000);
		delays.add(3300);
		delays.add(250);
		delays.add(60);
		delays.add(15);

		channelCounts.add(1);
		channelCounts.add(6);

		scales.add((float)1.0);
		scales.add((float)0.2);

		progressCount = 0;
		stepSize = (dataSamples.size()*22);
		progressTotal = (frameSizes.size()*delays.size()*channelCounts.size()*scales.size()*stepSize) + 1;
	}

	/**
	 * Fills the buffer with random bytes, then writes header bytes 0-3 and the big-endian payload
	 * length (length - 6) in bytes 4-5. A 512-byte buffer gives 506 = 0x01FA, so bytes 0x01 and
	 * 0xFA. Buffers shorter than 6 stay wholly random.
	 */
	protected void fillPacketHeader(byte[] buffer) {
		if (buffer == null) return;
		Random r = new Random(System.currentTimeMillis());
		r.nextBytes(buffer);
		if (buffer.length < 6) return;
		/* 包头*/
		buffer[3] = buffer[2] = buffer[1] = buffer[0] = (byte)0xff;
		final short len = (short)(buffer.length-6);
		/* 数据长度*/
		buffer[4] = (byte)((len>>8)&0xff);
		buffer[5] = (byte)((len)&0xff);
	}
	
	/**
	 * Tries up to 60 combinations, ordered scale, channel count, frame size, then delay. Returns 0
	 * on the first combination that passes, -2 on interrupt or no device, -3 when no sample rate
	 * opens, and -1 when every combination fails.
	 */
	protected int runParamSearch()
	{
		int ret = -1;
		
		// Each search starts with the longer first device-open wait.
		extraOpenWait = true;
		
		for(float scale:scales)
		{
			for(int channelCnt:channelCounts)
			{
				for(int frameSize:frameSizes)
				{
					for(int delay:delays)
					{
						testParams.setScale(scale);
						testParams.setChannelCount(channelCnt);
						testParams.setFrameSize((short)frameSize);
						testParams.setDelay((short)delay);
						// Reset because tryExchangeDataOverall leaves a smaller data length
						// behind.
						testParams.setDataLength((short)512);
						
						ret = tryOpenController(testParams);
						this.handler.sendProgress(progressCount + 1, progressTotal);
						if(ret != 0)
						{
						}
						else
						{
							ret = tryOpenDevice(testParams);
							this.handler.sendProgress(progressCount + 2, progressTotal);
							if(ret != 0)
							{
							}
							else
							{
								// Once a device has answered, later opens use the base timeout.
								extraOpenWait = false;
								ret = tryExchangeDataOverall(testParams);
								if(ret == 0)
								{
									// This break skips the progressCount update; the worker thread
									// then reports full progress itself.
									break;
								}
							}
						}
						
						progressCount += stepSize;
						this.handler.sendProgress(progressCount, progressTotal);
						
						// -2 and -3 abort every loop level, while -1 just moves on to the next
						// delay.
						if(-2 == ret || -3 == ret)
						{
							break;
						}
					}
					
					if(0 == ret)
					{
						break;
					}
					if(-2 == ret || -3 == ret)
					{
						break;
					}
				}
				
				if(0 == ret)
				{
					break;
				}
				
				if(-2 == ret || -3 == ret)
				{
					break;
				}
			}
			
			if(0 == ret)
			{
				break;
			}
			
			if(-2 == ret || -3 == ret)
			{
				break;
			}
		}
		
		return ret;
	}

	/**
	 * Sets interrupted, wakes any waiter, quits the handler looper, waits up to 20 s for the
	 * worker and clears stored scores.
	 */
	protected synchronized void stop()
	{
		this.interrupted = true;
		wakeWaiter();

		if(handlerThread != null)
		{
			handlerThread.getLooper().quit();
			handlerThread = null;
		}
		
		if(workThread != null)
		{
			// Skips the join when called on the worker itself, which would otherwise wait on its
			// own thread until the 20 s limit.
			if(Thread.currentThread().getId() != workThread.getId())
			{
				if( (workThread.isAlive()) )
				{
					try
					{
						workThread.join(20000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
			workThread = null;
		}
		
		if(rateToParam != null)
		{
			rateToParam.clear();
		}
	}
	
	/**
	 * Refuses to change the listener while a worker thread is alive, and returns false in that
	 * case.
	 */
	public synchronized boolean setListener(
											CommAdapterBase.Listener<CommParams> listener)
	{
		boolean ret = false;
		
		if(		(null == workThread)
			||	(! workThread.isAlive()))
		{
			this.listener = listener;
			ret = true;
		}
		else
		{
			ret = false;
		}
		
		return ret;
	}
}
