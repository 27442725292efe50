package com.sunmi.printerx.enums;

/**
 * Stand-in for com.sunmi.printerx.enums.Command (Sunmi PrinterX SDK): customer display commands.
 */
public enum Command {
    CLEAR
}
