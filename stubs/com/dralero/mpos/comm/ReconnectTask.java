package com.dralero.mpos.comm;

/**
 * Stands in for the SDK's link-recovery task (radio): after an exchange the SDK asks it to
 * re-establish the RFCOMM link. The link in this build stays up, so there is nothing to redo.
 */
class ReconnectTask implements Runnable {
    ReconnectTask(PaymentController controller, int index) {
    }

    @Override
    public void run() {
    }
}
