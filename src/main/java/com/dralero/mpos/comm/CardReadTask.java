/*
 * Runs on a worker thread started by startCardPayment: it asks the reader to begin a card read,
 * then acts on the status code the reader reports. Statuses 2, 3, 4, 8, 9 and 51 reset the reader,
 * and all but 51 also notify the static callback. Status 5 hands off to startPayment and status 7
 * to startSwipe, each with the same amount string. Any other status makes it parse the reader's
 * data block into a TransactionRequest and pass it to doTransaction. An MPOSException thrown
 * anywhere in the flow resets the reader and reports onError.
 */
package com.dralero.mpos.comm;

import com.dralero.mpos.exception.MPOSException;
import com.dralero.mpos.model.TransactionRequest;
import com.dralero.mpos.util.ByteUtil;
import com.dralero.mpos.util.Logger;
import com.dralero.mpos.util.HexUtil;

class CardReadTask	implements Runnable
{
	final PaymentController service;
	
	/**
	 * The ksn bytes from startCardPayment, passed unchanged to initTransaction.
	 */
	final byte[] data;
	
	final int slot;
	/**
	 * A timeout in seconds: startCardPayment divides its millisecond openTime by 1000, so 60000
	 * arrives as 60. It is also passed to readStatus.
	 */
	final int length;
	/**
	 * The amount string; it goes to the reader and is reused by startPayment, startSwipe and
	 * doTransaction, which parses it as hex.
	 */
	final String input;
	CardReadTask(PaymentController service, int slot, byte[] data2, int length, String input)
	{
		this.service = service;
		this.slot = slot;
		this.data = data2;
		this.length = length;
		this.input = input;
		
	}

	public void run()
	{	
		try
		{
			// Ten-byte parameter: byte 0 holds slot 0, 1 or 2 (any other slot leaves it 0), and
			// bytes 1 to 9 are set to 0x20 below.
			byte[] encryptMks = new byte[10];	
			switch (slot)
			{
				case 2:
					encryptMks[0] = 2;
					break;
				case 1:
					encryptMks[0] = 1;
					break;
				case 0:
					encryptMks[0] = 0;
					break;
			}
			
			for (int i = 1; i < encryptMks.length; i++)
			{	
				encryptMks[i] = 0x20;
			}
			
			// When initTransaction returns false, run ends with no callback and no reset.
			if (service.reader.initTransaction(data, length, encryptMks, input))
			{
				PaymentController.callback.onCardPrompt();
				Logger.error("=================");
				int status = service.reader.readStatus(length);
				
				TransactionRequest request = null;
				// Statuses 1 and 6 return without resetting the reader or notifying the callback.
				if (status == 1) {
					Logger.debug("brush:failed");
					return;
				}else if (status == 2) {
					PaymentController.callback.onFailed(2, "Encryption failed after brush card");
					service.resetReader();
					return;
				} else if (status == 3) {
					Logger.debug("brush:timeout");
					service.resetReader();
					PaymentController.callback.onTimeout();
					return ;
				} else if (status == 4) {
					Logger.debug("brush:cancle");
					service.resetReader();
					PaymentController.callback.onCancelled();
					return;
				} else if (status == 5) {
					PaymentController.callback.onCardDetected();
					service.startPayment(input);
					return;
				} else if (status == 6) {
					return;
				} else if (status == 7) {
					PaymentController.callback.onSwipeRequested();
					service.startSwipe(input);
					return;
				} else if (status == 8) {
					PaymentController.callback.onNfcFailed();
					Logger.error("非接失败");
					service.startReconnect(0);
					service.resetReader();
					return;
				} else if (status == 9) {
					PaymentController.callback.onInsertFailed();
					Logger.error("插卡失败");
					service.startReconnect(0);
					service.resetReader();
					return;
				} else if (status == 51) {
					service.resetReader();
					return;
				}
				
				// Layout read below: account digits in bytes 8 to 17, expiry in 18 to 19, track 1
				// length at 20 followed by track 1, then track 2's length and data, then an
				// optional track 3 length and data.
				byte[] configData = service.reader.readData();
				
				try {
					ByteUtil.subBytes(configData, 0, 4);
					String accNo = HexUtil.toHexString(ByteUtil.subBytes(configData, 8, 10));
					// The account number ends at the first 'F' nibble. If no 'F' is present,
					// substring throws, which ends in the Reader failed branch below.
					accNo = accNo.substring(0, accNo.indexOf("F"));
					byte[] expiryRaw = ByteUtil.subBytes(configData, 18, 2);
					//暂代解决方案 最大的track1 track2 track3 的长度为255 
					int lengthTrack1 = HexUtil.toInt(ByteUtil.subBytes(configData, 20, 1));
					// A length byte of 255 counts as an empty track. Example: a track 1 length of
					// 0x10 gives 16, so track 2's length is read at byte 37 and its data starts at
					// byte 38.
					if (lengthTrack1 == 255) {
						lengthTrack1 = 0;
					}
					byte[] track1Raw = ByteUtil.subBytes(configData, 21, lengthTrack1);
					int lengthTrack2 = HexUtil.toInt(ByteUtil.subBytes(configData, 21+lengthTrack1, 1));
					if (lengthTrack2 == 255) {
						lengthTrack2 = 0;
					}
					byte[] track2Raw = ByteUtil.subBytes(configData, 22+lengthTrack1, lengthTrack2);
					byte[] track3Raw = null;
					int lengthTrack3 = 0;
					// -1 is the signed form of 0xFF; it marks an absent track 3, which leaves
					// lengthTrack3 at 0 so setTrack3 is skipped.
					if(configData[22+lengthTrack1+lengthTrack2] != -1){
						lengthTrack3 = HexUtil.toInt(ByteUtil.subBytes(configData, 22+lengthTrack1+lengthTrack2, 1));
						track3Raw = ByteUtil.subBytes(configData, 23+lengthTrack1+lengthTrack2, lengthTrack3);
					}
					request = new TransactionRequest();
					request.setAccountNo(accNo);
					request.setTrack1(track1Raw);
					request.setTrack2(track2Raw);

					if(lengthTrack3 != 0)
					{
						request.setTrack3(track3Raw);
					}
					request.setExpiry(expiryRaw);
					request.setType(0);
					// An all-0xFF ksn is sent with timeout 60, icType 4 and nonTouchType 6. The
					// null passcode makes doTransaction send ten spaces as the password.
					byte[] ksn = new byte[8];
					for (int i = 0; i < 8; i++) {
						ksn[i] = (byte) 0xFF;
					}
					Logger.error("1,reset");
					service.doTransaction(request, 0, ksn, 60, 4, 6, null, input, null);
					return ;
					} catch (Exception e) {
						Logger.debug("3,\"Reader failed\"");
						service.resetReader();
						PaymentController.callback.onFailed(3, "Reader failed");
						e.printStackTrace();
						return ;
					}
					}
		} catch (MPOSException e)
		{
			service.resetReader();
			PaymentController.callback.onError();
			e.printStackTrace();
		}
	}
}
