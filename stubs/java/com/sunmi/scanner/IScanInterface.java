package com.sunmi.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for com.sunmi.scanner.IScanInterface (the AIDL interface of the Sunmi scanner service;
 * not served by any registry), written out by hand.
 */
public interface IScanInterface extends IInterface {
    String DESCRIPTOR = "com.sunmi.scanner.IScanInterface";

    void scan() throws RemoteException;

    void stop() throws RemoteException;

    abstract class Stub extends Binder implements IScanInterface {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only an in-process binder is turned into the interface; a remote one gives null.
         */
        public static IScanInterface asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IScanInterface ? (IScanInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
