/*
 * Defines a Binder interface for passing task requests between processes, in the usual AIDL shape.
 * On the serving side, Stub's onTransact unpacks each Parcel and calls the abstract methods. On
 * the calling side, Proxy packs the arguments and calls transact. asInterface returns the object
 * itself when it lives in the same process and a Proxy otherwise. Proxy and onTransact must read
 * and write fields in the same order, and both ends must agree on the descriptor and the
 * transaction codes.
 */
package com.evveza.im.task;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface TaskWrapper extends IInterface {

    /**
     * Sends a type, an optional Bundle, a command array and retry flags, and gets bytes back.
     */
    byte[] requestBytes(int type, Bundle extra, int[] cmd, int retryFlags)throws RemoteException;

    Bundle getInfo() throws RemoteException;

    /**
     * Like requestBytes but also carries a byte payload, and returns an int.
     */
    int invokeWithPayload(int type, Bundle extra, byte[] reqBytes, int[] cmd, int retryFlags) throws RemoteException;

    /**
     * Returns nothing, yet the call still blocks until the other side replies and rethrows any
     * exception it reports.
     */
    void dispatch(int type, Bundle extra, int errorCode, int flags) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements com.evveza.im.task.TaskWrapper {
        /**
         * Proxy writes this token first and each onTransact case checks it. attachInterface
         * registers it so that queryLocalInterface can find a local object.
         */
        private static final java.lang.String DESCRIPTOR = "com.evveza.im.task.TaskWrapper";

        public Stub() {
            // Ties this Binder to DESCRIPTOR, which is what lets asInterface skip the Proxy for
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.evveza.im.task.TaskWrapper interface,
         * generating a proxy if needed.
         */
        public static com.evveza.im.task.TaskWrapper asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface rather than a Proxy around null.
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls go straight to it
            // without marshalling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.evveza.im.task.TaskWrapper))) {
                return ((com.evveza.im.task.TaskWrapper) iin);
            }
            return new com.evveza.im.task.TaskWrapper.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_requestBytes: {
                    data.enforceInterface(DESCRIPTOR);
                    int type0 = data.readInt();
                    android.os.Bundle extra0;
                    // A nullable Bundle travels as an int flag, 1 followed by the Bundle or 0
                    // alone, mirroring how Proxy writes it.
                    if ((0 != data.readInt())) {
                        extra0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extra0 = null;
                    }
                    int[] cmd0 = data.createIntArray();
                    int retryFlags0 = data.readInt();
                    byte[] _result0 = this.requestBytes(type0, extra0, cmd0, retryFlags0);
                    // The no-exception header goes ahead of the result because Proxy calls
                    // readException before reading the value.
                    reply.writeNoException();
                    reply.writeByteArray(_result0);
                    return true;
                }

                case TRANSACTION_getInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    android.os.Bundle _result = this.getInfo();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // The return-value flag tells the Bundle it is being written as a method
                        // result.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_invokeWithPayload: {
                    data.enforceInterface(DESCRIPTOR);
                    int type0 = data.readInt();
                    android.os.Bundle extra0;
                    if ((0 != data.readInt())) {
                        extra0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extra0 = null;
                    }
                    // The payload comes before cmd here, in the same order that
                    // Proxy.invokeWithPayload writes them.
                    byte[] payload0 = data.createByteArray();
                    int[] cmd0 = data.createIntArray();
                    int retryFlags0 = data.readInt();
                    int _result0 = this.invokeWithPayload(type0, extra0, payload0, cmd0, retryFlags0);
                    reply.writeNoException();
                    reply.writeInt(_result0);
                    return true;
                }
                case TRANSACTION_dispatch: {
                    data.enforceInterface(DESCRIPTOR);
                    int type0 = data.readInt();
                    android.os.Bundle extra0;
                    if ((0 != data.readInt())) {
                        extra0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extra0 = null;
                    }
                    int errorCode0 = data.readInt();
                    int flags0 = data.readInt();
                    this.dispatch(type0, extra0, errorCode0, flags0);
                    reply.writeNoException();
                    return true;
                }
                // Codes that match no case go to Binder.onTransact.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.evveza.im.task.TaskWrapper {
            /**
             * The remote binder that every call is sent through; asBinder hands it back unchanged.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public byte[] requestBytes(int type, android.os.Bundle extra, int[] cmd, int retryFlags) throws android.os.RemoteException {
                // Parcels come from a pool and go back in the finally block, even when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    if ((extra != null)) {
                        _data.writeInt(1);
                        extra.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeIntArray(cmd);
                    _data.writeInt(retryFlags);
                    // Flags of 0 make this a blocking call, so _reply is filled in by the time
                    // transact returns.
                    mRemote.transact(Stub.TRANSACTION_requestBytes, _data, _reply, 0);
                    // Rethrows any exception the serving side recorded in the reply before the
                    // result is read.
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public android.os.Bundle getInfo() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getInfo, _data, _reply, 0);
                    _reply.readException();
                    // Reads the same presence flag that the Stub writes for a null or non-null
                    // Bundle.
                    if ((0 != _reply.readInt())) {
                        _result = android.os.Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int invokeWithPayload(int type, android.os.Bundle extra, byte[] payload, int[] cmd, int retryFlags) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    if ((extra != null)) {
                        _data.writeInt(1);
                        extra.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeByteArray(payload);
                    _data.writeIntArray(cmd);
                    _data.writeInt(retryFlags);
                    // The argument order written here must match the reads in the Stub's matching
                    // case, or the fields are misread.
                    mRemote.transact(Stub.TRANSACTION_invokeWithPayload, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void dispatch(int type, android.os.Bundle extra, int errorCode, int flags) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    if ((extra != null)) {
                        _data.writeInt(1);
                        extra.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(errorCode);
                    _data.writeInt(flags);
                    mRemote.transact(Stub.TRANSACTION_dispatch, _data, _reply, 0);
                    // Reading the reply still matters with no return value, because it surfaces
                    // exceptions thrown on the serving side.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * FIRST_CALL_TRANSACTION is 1, so getInfo is 1, requestBytes 2, invokeWithPayload 3 and
         * dispatch 4. Renumbering any of them breaks calls between builds that disagree.
         */
        static final int TRANSACTION_requestBytes = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_invokeWithPayload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_dispatch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    }
}
