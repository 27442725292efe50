package com.sunmi.peripheral.printer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in for com.sunmi.peripheral.printer.InnerPrinterCallback (Sunmi printerlibrary): the
 * connection to the Sunmi printer service, handing on its interface.
 */
public abstract class InnerPrinterCallback implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        onConnected(SunmiPrinterService.Stub.asInterface(service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        onDisconnected();
    }

    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
