/*
 * Runnable that resets the terminal through the controller's reader and reports error code 1
 * through the shared callback when reset returns false; exceptions are only printed.
 */
package com.dralero.mpos.comm;

class ResetTask implements Runnable {
	final PaymentController terminal;

	ResetTask(PaymentController terminal) {
		this.terminal = terminal;
	}

	@Override
	public void run() {
		try {
			if (!terminal.reader.reset()) {
				PaymentController.callback.notifyError(
						1, "reset failed");
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
