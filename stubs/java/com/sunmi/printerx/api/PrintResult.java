package com.sunmi.printerx.api;

/**
 * Stand-in for com.sunmi.printerx.api.PrintResult (Sunmi PrinterX SDK): the outcome of a printer
 * job, 0 for success.
 */
public abstract class PrintResult {
    public abstract void onResult(int resultCode, String message);
}
