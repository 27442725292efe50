package com.sunmi.peripheral.printer;

/**
 * Stand-in for com.sunmi.peripheral.printer.InnerResultCallback (Sunmi printerlibrary): results
 * of the printer service's calls.
 */
public abstract class InnerResultCallback {
    public abstract void onRunResult(boolean isSuccess);

    public abstract void onReturnString(String result);

    public abstract void onRaiseException(int code, String msg);

    public abstract void onPrintResult(int code, String msg);
}
