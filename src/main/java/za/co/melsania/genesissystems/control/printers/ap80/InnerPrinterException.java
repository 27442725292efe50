/*
 * RemoteException subtype that InnerPrinterManager throws when binding or unbinding gets a null
 * argument.
 */
package za.co.melsania.genesissystems.control.printers.ap80;

import android.os.RemoteException;

public class InnerPrinterException extends RemoteException {

    public InnerPrinterException(String message){
        super(message);
    }
}
