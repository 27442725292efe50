/*
 * Binds and unbinds the printer service through the application context, using one shared
 * instance.
 */
package com.sunmi.peripheral.printer;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for com.sunmi.peripheral.printer.InnerPrinterManager (Sunmi printerlibrary): binds the
 * Sunmi printer service, which only a Sunmi terminal has.
 */
public class InnerPrinterManager {
    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) {
        Intent intent = new Intent().setPackage("woyou.aidlservice.jiqiren").setAction("woyou.aidlservice.jiqiren.IWoyouService");
        return context.getApplicationContext().bindService(intent, callback, Context.BIND_AUTO_CREATE);
    }

    public void unBindService(Context context, InnerPrinterCallback callback) {
        context.getApplicationContext().unbindService(callback);
    }
}
