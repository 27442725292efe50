package com.sunmi.peripheral.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for com.sunmi.peripheral.printer.SunmiPrinterService (the AIDL interface of the Sunmi
 * printer service, printerlibrary; not served by any registry), written out by hand.
 */
public interface SunmiPrinterService extends IInterface {
    String DESCRIPTOR = "woyou.aidlservice.jiqiren.IWoyouService";

    void printerInit(InnerResultCallback callback) throws RemoteException;

    void enterPrinterBuffer(boolean clean) throws RemoteException;

    void sendRAWData(byte[] data, InnerResultCallback callback) throws RemoteException;

    void commitPrinterBuffer() throws RemoteException;

    abstract class Stub extends Binder implements SunmiPrinterService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only an in-process binder is turned into the interface; a remote one gives null.
         */
        public static SunmiPrinterService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof SunmiPrinterService ? (SunmiPrinterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
