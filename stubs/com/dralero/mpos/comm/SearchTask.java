package com.dralero.mpos.comm;

/**
 * Stands in for the SDK's Bluetooth search task (radio). The adapter's own discovery, started by
 * PaymentController.startDiscovery, reports the readers through its DeviceReceiver; this task
 * has nothing more to drive.
 */
class SearchTask implements Runnable {
    SearchTask(PaymentController controller, int requestType, DeviceListener listener) {
    }

    @Override
    public void run() {
    }
}
