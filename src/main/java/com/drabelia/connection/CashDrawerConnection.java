/*
 * Holds the binder handed over by an Android bound-service connection in a volatile field, so
 * other threads see the latest value; it is null before connecting and after a disconnect.
 */
package com.drabelia.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class CashDrawerConnection implements ServiceConnection {

    private volatile IBinder iBinder;

    public IBinder getIBinder() {
        return iBinder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.iBinder = service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.iBinder = null;

    }
}
