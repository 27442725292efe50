package com.sunmi.printerx;

/**
 * Stand-in for com.sunmi.printerx.SdkException (Sunmi PrinterX SDK, not served by any registry).
 */
public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
