/*
 * Runnable that reads PAN data from the terminal, splits it into a fixed-offset header and a TLV
 * body, builds a TransactionRequest of type 2 and passes it to the controller's doTransaction
 * together with TLV data built from the account number. After a submitted request it calls
 * usePIN(0) and finishTransaction; failure paths call usePIN(1) and finishTransaction and then
 * notify the shared callback.
 */
package com.dralero.mpos.comm;

import com.dralero.mpos.model.TransactionRequest;
import com.dralero.mpos.util.ByteUtil;
import com.dralero.mpos.util.HexUtil;
import com.dralero.mpos.util.TlvUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads PAN data, then submits a transaction request.
 */
class RequestTask implements Runnable {
	final PaymentController terminal;
	final String accountNo;

	RequestTask(PaymentController terminal, String accountNo) {
		this.terminal = terminal;
		this.accountNo = accountNo;
	}

	@Override
	public void run() {
		Map<String, String> tlvMap = new HashMap<String, String>();
		tlvMap.put("", accountNo);
		tlvMap.put("", "000000000000");
		tlvMap.put("", "");
		tlvMap.put("", "");
		tlvMap.put("", "");
		tlvMap.put("", "");
		tlvMap.put("", "");
		// The TLV payload is encoded before any terminal I/O, so it is ready when doTransaction is
		// called.
		byte[] tlvData = TlvUtil.mapToTlv(tlvMap);

		try {

			byte[] panInfo = terminal.reader.readPanData();

			// Layout read here: byte 0 is the status, bytes 2 to 5 a key serial, byte 9 a length
			// L, then L reference bytes starting at offset 10, with the TLV card data after that.
			byte[] executeResult = ByteUtil.subBytes(panInfo, 0, 1);// Status
			byte[] keySN = new byte[4];
			System.arraycopy(panInfo, 2, keySN, 0, 4);
			// If byte 9 gives 8, the reference is bytes 10 to 17 and the card data starts at
			// offset 18.
			int referenceLength = HexUtil.toInt(ByteUtil.subBytes(panInfo, 9, 1));
			byte[] reference = ByteUtil.subBytes(panInfo, 10, referenceLength);
			String errexecuteResult = HexUtil.toHexString(executeResult);
			if (errexecuteResult.equalsIgnoreCase("")) {
				terminal.usePIN(1);
				terminal.finishTransaction();
				PaymentController.callback.notifyDisconnect();
				return;
			}
			byte[] panData = ByteUtil.subBytes(panInfo, 10 + referenceLength,
					panInfo.length - 10 - referenceLength);
			if (errexecuteResult.equalsIgnoreCase("")) {
				Map<String, String> cardTags = TlvUtil.decode(panData);
				String amt = cardTags.get("");
				String encryptedPAN = cardTags.get("");
				String pan = encryptedPAN.substring(0,
						encryptedPAN.indexOf(""));
				int pos;
				String cardSN = null;
				if (encryptedPAN != null) {
					encryptedPAN = encryptedPAN.replace("", "");
					pos = encryptedPAN.indexOf("");
					if (pos == -1) {
						cardSN = null;
					} else {
						// Takes the four characters after the matched position as the card serial;
						// if fewer remain, substring throws and the catch block handles it.
						cardSN = encryptedPAN.substring(pos + 1, pos + 5);
					}
				}

				// The index is found in the hex string, which has two characters per byte, so
				// halving it gives a byte count: an index of 38 keeps 19 bytes.
				byte[] track_2 = ByteUtil.subBytes(panData, 0,
						HexUtil.toHexString(panData).indexOf("") / 2);
				TransactionRequest request = new TransactionRequest();
				request.setCode(HexUtil.hexToBytes(amt));
				request.setAccountNo(pan);
				request.setTrack2(track_2);
				request.setReference(reference);
				request.setType(2);
				request.setExtra(HexUtil.hexToBytes(cardSN));
				// An all-0xFF PIN block of eight bytes goes to doTransaction.
				byte[] pinBlock = new byte[8];
				for (int i = 0; i < 8; i++) {
					pinBlock[i] = (byte) 0xFF;
				}
				// Passes the account number as the tag argument and the TLV data encoded before
				// the read.
				terminal.doTransaction(request, 2,
						pinBlock, 60, 4, 6, null, accountNo, tlvData);
				terminal.usePIN(0);
				terminal.finishTransaction();

			}

		} catch (Exception e) {

			// The cleanup is guarded as well: if usePIN, finishTransaction or notifyError throws,
			// cleanup is repeated and a disconnect is reported instead of the error.
			try {
				terminal.usePIN(1);
				terminal.finishTransaction();
				e.printStackTrace();

				PaymentController.callback.notifyError(3, "");

			} catch (Exception e1) {
				terminal.usePIN(1);
				terminal.finishTransaction();
				PaymentController.callback.notifyDisconnect();

				e1.printStackTrace();
			}
		}

	}
}
