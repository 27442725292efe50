package com.android.sublcdlibrary;

/**
 * Stand-in for com.android.sublcdlibrary.SubLcdException (XCheng sub-display library; not served by
 * any registry).
 */
public class SubLcdException extends Exception {
    public SubLcdException(String message) {
        super(message);
    }
}
