/*
 * Defines a Binder contract with one call, openCashDrawer, which takes an int and returns a
 * boolean. Stub is the service-side base: it registers DESCRIPTOR, and onTransact unpacks
 * transaction code 1, calls the implementation, then writes a no-exception marker and the result
 * as 1 or 0. Proxy is the client side: it writes the interface token and the argument, transacts
 * code 1 and reads the reply back in the same order, so both sides must keep this parcel layout in
 * step.
 */
package com.android.settings;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMoneyBox extends IInterface {
    boolean openCashDrawer(int i) throws RemoteException;

    public static abstract class Stub extends Binder implements IMoneyBox {
        private static final String DESCRIPTOR = "com.android.settings.IMoneyBox";
        static final int TRANSACTION_openCashDrawer = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * If the binder's local interface matches DESCRIPTOR, the same-process object is returned
         * directly. Otherwise the binder is wrapped in a Proxy so that calls go through transact.
         * A null binder yields null.
         */
        public static IMoneyBox asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IMoneyBox)) {
                return new Proxy(obj);
            }
            return (IMoneyBox) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // Rejects any parcel whose leading token is not DESCRIPTOR, which is the token
                // Proxy writes first.
                data.enforceInterface(DESCRIPTOR);
                boolean _result = openCashDrawer(data.readInt());
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Answers the interface-descriptor query with DESCRIPTOR, while every other
                // unknown code falls through to Binder's default handling.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IMoneyBox {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.android.settings.IMoneyBox
            public boolean openCashDrawer(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(index);
                    this.mRemote.transact(1, _data, _reply, 0);
                    // readException rethrows a remote failure before the boolean is read, and the
                    // finally block recycles both pooled parcels on every path.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
