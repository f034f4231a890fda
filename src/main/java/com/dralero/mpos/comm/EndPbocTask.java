/*
 * Runnable that asks the controller's reader to end the PBOC operation with the stored type, and
 * reports error code 4 through the shared callback when the reader returns false.
 */
package com.dralero.mpos.comm;

/**
 * Ends the PBOC transaction on the terminal.
 */
class EndPbocTask implements Runnable {
    final PaymentController terminal;
    final int type;

    EndPbocTask(PaymentController terminal, int type) {
        this.terminal = terminal;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            if (!terminal.reader.endPboc(type)) {
                PaymentController.callback.notifyError(4, "endPBOC failed");
            }
        } catch (Exception e) {
            // An exception ends the transaction but sends no callback notification; it is only
            // printed.
            terminal.finishTransaction();
            e.printStackTrace();
        }
    }

}
