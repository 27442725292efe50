package za.co.melsania.genesissystems.control.printers.printerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The AP80 printer service that ap80.InnerPrinterManager binds (the interface its AIDL file
 * declares, written out by hand: the build has no aidl tool).
 */
public interface IPrinterService extends IInterface {
    String DESCRIPTOR = "za.co.melsania.genesissystems.control.printers.printerservice.IPrinterService";

    /** Sends raw ESC/POS bytes to the print head. */
    void sendPackageData(byte[] data) throws RemoteException;

    void setPrinterSpeed(int level, IPrinterCallback callback) throws RemoteException;

    /** Feeds the given number of lines. */
    void printWrapPaper(int lines, IPrinterCallback callback) throws RemoteException;

    /** Head state: 0 when the cover is open or the head is not ready. */
    int printerHSStart(IPrinterCallback callback) throws RemoteException;

    int updatePrinterState(IPrinterCallback callback) throws RemoteException;

    /** Whether the terminal has a printer with paper. */
    boolean printerPaper(IPrinterCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPrinterService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only an in-process binder is turned into the interface; a remote one gives null.
         */
        public static IPrinterService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPrinterService ? (IPrinterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
