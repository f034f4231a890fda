package com.dralero.mpos.util;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

/**
 * Stands in for the SDK's pairing task (radio): asks the system to bond with the reader at the
 * given address; the system shows the PIN prompt.
 */
public class PinTask extends AsyncTask<String, Void, Boolean> {
    @Override
    protected Boolean doInBackground(String... addresses) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.getRemoteDevice(addresses[0]).createBond();
    }
}
