/*
 * Binds to the BluetoothPosManager service and passes its connection events on to registered
 * listeners. On connection it takes the bridge object from the service's LocalBinder and hands it
 * to each non-null listener; on disconnection it notifies them the same way. Callbacks only come
 * after bind, and unbind releases the binding once.
 */
package com.renritec.jhlblueconn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renritec.bluetooth.ibridge.CommParams;

import java.util.ArrayList;
import java.util.List;

public class ServiceConnector {
    public interface ConnectionListener {
        void onDisconnected();
        void onConnected(CommParams iBridge);
    }

    private Context context;
    private List<ConnectionListener> listeners;
    /**
     * Guards unbind so the binding is released at most once per bind.
     */
    private boolean bound;

    public ServiceConnector(Context context) {
        this.context = context;
        listeners = new ArrayList<ConnectionListener>();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BluetoothPosManager.LocalBinder binder = (BluetoothPosManager.LocalBinder) service;
            CommParams iBridge = binder.getBridge();
            for (ConnectionListener cl : listeners) {
                // Null entries registered through setConnectionListener are skipped.
                if (cl != null) {
                    cl.onConnected(iBridge);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            for (ConnectionListener cl : listeners) {
                if (cl != null) {
                    cl.onDisconnected();
                }
            }
        }
    };

    void bind() {
        context.bindService(new Intent(context, BluetoothPosManager.class), serviceConnection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    /**
     * Releases the binding made by bind(). Call when the owner is destroyed.
     */
    void unbind() {
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * Adds rather than replaces, so every registered listener, duplicates included, is called for
     * each event.
     */
    public void setConnectionListener(ConnectionListener connectionListener) {
        synchronized (listeners) {
            listeners.add(connectionListener);
        }
    }
}
