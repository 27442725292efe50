/*
 * Adds nothing to EscPosPrintHandler of its own: the constructor hands the context, print job and
 * finish callback straight to it, so all behaviour is inherited.
 */
package za.co.melsania.genesissystems.control.printers.bluetooth;

import android.content.Context;

import za.co.melsania.genesissystems.control.printers.EscPosPrintHandler;
import za.co.melsania.genesissystems.model.MyPrintJob;

/**
 * Prints through a BluetoothConnection; the work is EscPosPrintHandler's.
 */
public class BTEscPosPrintHandler extends EscPosPrintHandler {
    public BTEscPosPrintHandler(Context context, MyPrintJob JOB, OnPrintFinished onPrintFinished) {
        super(context, JOB, onPrintFinished);
    }
}
