package za.co.melsania.genesissystems.control.printers.printerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Progress callback of the AP80 printer service (the interface its AIDL file declares, written
 * out by hand: the build has no aidl tool).
 */
public interface IPrinterCallback extends IInterface {
    String DESCRIPTOR = "za.co.melsania.genesissystems.control.printers.printerservice.IPrinterCallback";

    void onStart() throws RemoteException;

    void onException(int code, String msg) throws RemoteException;

    void onLength(long current, long total) throws RemoteException;

    void onComplete() throws RemoteException;

    abstract class Stub extends Binder implements IPrinterCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
