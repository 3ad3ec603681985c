/*
 * Defines a five-call interface carried over Android Binder IPC, with the usual stub-and-proxy
 * pair. The proxy writes the interface token and any argument into a request parcel, sends it
 * under a fixed transaction code and reads back the result. The stub's onTransact checks the
 * token, dispatches the code to the abstract method a service implements, and writes the result.
 * asInterface hands back the local object when the binder lives in the same process and wraps it
 * in a proxy otherwise; both sides must agree on DESCRIPTOR and on the code numbering.
 */
package com.lansario.scloud;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SceBinder extends IInterface {

    String getVersionName() throws RemoteException;

    long getServicePort() throws RemoteException;

    boolean isOpen() throws RemoteException;

    String getPlayUrl(String url) throws RemoteException;

    int getState() throws RemoteException;

    abstract class SceBinderStub extends Binder implements SceBinder {
        /**
         * Written as the interface token on each proxy call and checked by enforceInterface in the
         * stub, so both ends must use the same string; attachInterface also registers it for
         * queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.lansario.scloud.ISceBinder";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in this order; renumbering one changes the
         * meaning of that call for any peer built with the old numbers.
         */
        private static final int TRANSACTION_VERSION = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_SERVICE_PORT = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_OPENED = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_URL = IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_STATE = IBinder.FIRST_CALL_TRANSACTION + 4;

        public SceBinderStub() {
            // Registers this object under DESCRIPTOR so asInterface, called in the same process,
            // gets this instance back instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static SceBinder asInterface(IBinder target) {
            if (target == null) {
                return null;
            }

            // A non-null local interface means the binder was created in this process, so calls go
            // straight to the implementation without parceling.
            IInterface localInterface = target.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && localInterface instanceof SceBinder) {
                return ((SceBinder) localInterface);
            }
            return new SceBinderProxy(target);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION asks for the descriptor itself and needs no token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_VERSION: {
                    data.enforceInterface(DESCRIPTOR);
                    String version = this.getVersionName();
                    // writeNoException comes before the result because the proxy calls
                    // readException first and only then reads the payload; swapping the order
                    // would misread the reply.
                    reply.writeNoException();
                    reply.writeString(version);
                    return true;
                }
                case TRANSACTION_SERVICE_PORT: {
                    data.enforceInterface(DESCRIPTOR);
                    long port = this.getServicePort();
                    reply.writeNoException();
                    reply.writeLong(port);
                    return true;
                }
                case TRANSACTION_OPENED: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isOpen = this.isOpen();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 or 0; the proxy treats any non-zero value as
                    // true.
                    reply.writeInt(isOpen ? 1 : 0);
                    return true;
                }
                case TRANSACTION_URL: {
                    data.enforceInterface(DESCRIPTOR);
                    // The string argument is read in the position the proxy wrote it, right after
                    // the token.
                    String oldUrl = data.readString();
                    String newUrl = this.getPlayUrl(oldUrl);
                    reply.writeNoException();
                    reply.writeString(newUrl);
                    return true;
                }
                case TRANSACTION_STATE:
                    data.enforceInterface(DESCRIPTOR);
                    int state = this.getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                default:
                    // Codes not listed here go to the base Binder handling.
                    return super.onTransact(code, data, reply, flags);
            }

        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        private static class SceBinderProxy implements SceBinder {
            private IBinder remote;

            SceBinderProxy(IBinder target) {
                remote = target;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * return service version
             */
            @Override
            public String getVersionName() throws RemoteException {
                // Both parcels come from the shared pool and are returned with recycle in finally,
                // whether the call succeeds or transact or readException throws.
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call that waits for the reply.
                    this.remote.transact(TRANSACTION_VERSION, request, response, 0);
                    // readException rethrows an exception written into the reply by the stub side,
                    // before any result is read.
                    response.readException();
                    return response.readString();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            /**
             * return service port
             */
            @Override
            public long getServicePort() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_SERVICE_PORT, request, response, 0);
                    response.readException();
                    return response.readLong();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            /**
             * check service is open or closed
             */
            @Override
            public boolean isOpen() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_OPENED, request, response, 0);
                    response.readException();
                    return response.readInt() != 0;
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public String getPlayUrl(String oldUrl) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(oldUrl);
                    this.remote.transact(TRANSACTION_URL, request, response, 0);
                    response.readException();
                    return response.readString();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_STATE, request, response, 0);
                    response.readException();
                    return response.readInt();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }
        }
    }
}
