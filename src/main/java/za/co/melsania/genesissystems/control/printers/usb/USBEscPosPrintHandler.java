/*
 * Adds nothing to EscPosPrintHandler of its own: the constructor passes the context, print job and
 * finish callback straight through, so all behaviour is inherited.
 */
package za.co.melsania.genesissystems.control.printers.usb;

import android.content.Context;

import za.co.melsania.genesissystems.control.printers.EscPosPrintHandler;
import za.co.melsania.genesissystems.model.MyPrintJob;

/**
 * Prints through a UsbConnection; the work is EscPosPrintHandler's.
 */
public class USBEscPosPrintHandler extends EscPosPrintHandler {
    public USBEscPosPrintHandler(Context context, MyPrintJob JOB, OnPrintFinished onPrintFinished) {
        super(context, JOB, onPrintFinished);
    }
}
