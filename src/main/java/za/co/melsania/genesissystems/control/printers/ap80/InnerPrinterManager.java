/*
 * Binds to and unbinds from the printer service. It addresses the service by package name and by
 * an action formed from that package plus the interface name. A lazily loaded holder class
 * supplies the single instance.
 */
package za.co.melsania.genesissystems.control.printers.ap80;

import android.content.Context;
import android.content.Intent;

public class InnerPrinterManager {

    public static final String PRINTER_PACKAGE = "za.co.melsania.genesissystems.control.printers.printerservice";

    private static class SingletonContainer {
        private final static InnerPrinterManager instance = new InnerPrinterManager();
    }

    public static InnerPrinterManager getInstance() {
        return SingletonContainer.instance;
    }

    private InnerPrinterManager() {

    }

    public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (context == null || callback == null) {
            throw new InnerPrinterException("parameter must be not null!");
        }
        Intent intent = new Intent();
        intent.setPackage(PRINTER_PACKAGE);
        intent.setAction(PRINTER_PACKAGE+".IPrinterService");
        // Binding goes through the application context, which ties the connection to the app
        // rather than to a short-lived component. BIND_AUTO_CREATE starts the service if needed,
        // and a false result means no matching service could be bound.
        return context.getApplicationContext().bindService(intent, callback, Context.BIND_AUTO_CREATE);
    }

    public void unBindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (context == null || callback == null) {
            throw new InnerPrinterException("parameter must be not null!");
        }
        // Must be given the same callback instance that was used for binding, because the
        // connection is identified by it.
        context.getApplicationContext().unbindService(callback);
    }
}
