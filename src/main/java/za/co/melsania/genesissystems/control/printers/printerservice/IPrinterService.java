package za.co.melsania.genesissystems.control.printers.printerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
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
         * An in-process binder is the service itself; a remote one is wrapped in a Proxy.
         */
        public static IPrinterService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPrinterService ? (IPrinterService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Sends each call to the remote service: the interface token, then the arguments; the
         * transaction codes follow the order the methods are declared in.
         */
        private static class Proxy implements IPrinterService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void sendPackageData(byte[] data) throws RemoteException {
                Parcel args = args();
                args.writeByteArray(data);
                call(FIRST_CALL_TRANSACTION, args);
            }

            @Override
            public void setPrinterSpeed(int level, IPrinterCallback callback) throws RemoteException {
                Parcel args = args();
                args.writeInt(level);
                args.writeStrongInterface(callback);
                call(FIRST_CALL_TRANSACTION + 1, args);
            }

            @Override
            public void printWrapPaper(int lines, IPrinterCallback callback) throws RemoteException {
                Parcel args = args();
                args.writeInt(lines);
                args.writeStrongInterface(callback);
                call(FIRST_CALL_TRANSACTION + 2, args);
            }

            @Override
            public int printerHSStart(IPrinterCallback callback) throws RemoteException {
                Parcel args = args();
                args.writeStrongInterface(callback);
                return call(FIRST_CALL_TRANSACTION + 3, args);
            }

            @Override
            public int updatePrinterState(IPrinterCallback callback) throws RemoteException {
                Parcel args = args();
                args.writeStrongInterface(callback);
                return call(FIRST_CALL_TRANSACTION + 4, args);
            }

            @Override
            public boolean printerPaper(IPrinterCallback callback) throws RemoteException {
                Parcel args = args();
                args.writeStrongInterface(callback);
                return call(FIRST_CALL_TRANSACTION + 5, args) != 0;
            }

            private static Parcel args() {
                Parcel args = Parcel.obtain();
                args.writeInterfaceToken(DESCRIPTOR);
                return args;
            }

            /** Rethrows the service's exception; returns its int (or boolean) result, 0 for a void call. */
            private int call(int code, Parcel args) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, args, reply, 0);
                    reply.readException();
                    return reply.dataAvail() > 0 ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    args.recycle();
                }
            }
        }
    }
}
