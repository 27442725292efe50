/*
 * Adapts the platform ServiceConnection to typed callbacks. A connected binder is wrapped as an
 * IPrinterService proxy through Stub.asInterface and passed to onConnected, and a disconnection
 * goes to onDisconnected.
 */
package za.co.melsania.genesissystems.control.printers.ap80;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import za.co.melsania.genesissystems.control.printers.printerservice.IPrinterService;

public abstract class InnerPrinterCallback implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder is ignored, so onConnected never gets null.
        if(service != null){
            onConnected(IPrinterService.Stub.asInterface(service));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        onDisconnected();
    }

    /**
     * printer service  onConnected
     * @param service custom interface aidl
     */
    protected abstract void onConnected(IPrinterService service);

    /**
     * printer service disconnected
     *
     */
    protected abstract void onDisconnected();
}
