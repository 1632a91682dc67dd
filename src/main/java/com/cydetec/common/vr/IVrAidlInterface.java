/*
 * Declares a four-call Binder interface together with its stub and proxy, in the shape aidl
 * produces. Callers get an implementation from asInterface. In the same process that is the Stub
 * subclass itself. Across processes it is a Proxy that writes each argument into a Parcel,
 * transacts with the remote binder, and reads back any exception and the result. On the serving
 * side, Stub.onTransact checks the interface token, unpacks the arguments and calls the abstract
 * methods that the subclass implements. Proxy and Stub must agree on the transaction codes and on
 * the order of values in each parcel.
 */
package com.cydetec.common.vr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface of a ServerInProcess: listener registration, a request with a reply and a
 * one-way message. Written as aidl generates it from:
 * interface IVrAidlInterface {
 *     void registerListener(IVrMessageListener listener);
 *     void unregisterListener(IVrMessageListener listener);
 *     Message request(in Message request);
 *     void sendMessage(in Message message);
 * }
 */
public interface IVrAidlInterface extends IInterface {

    void registerListener(IVrMessageListener listener) throws RemoteException;

    void unregisterListener(IVrMessageListener listener) throws RemoteException;

    Message request(Message request) throws RemoteException;

    void sendMessage(Message message) throws RemoteException;

    abstract class Stub extends Binder implements IVrAidlInterface {
        /**
         * This interface token is written first in every call parcel and checked by
         * enforceInterface, so both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "com.cydetec.common.vr.IVrAidlInterface";
        /**
         * The codes count up from FIRST_CALL_TRANSACTION in declaration order. Renumbering on only
         * one side would route calls to the wrong method.
         */
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface return this object, so callers in
            // the same process skip parceling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy.
         */
        public static IVrAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This returns non-null only when obj is a local Binder that attached this same
            // descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVrAidlInterface) {
                return (IVrAidlInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, which lets a caller check which
                // interface this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder in the parcel becomes a null listener, because asInterface
                    // returns null for null.
                    registerListener(IVrMessageListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    unregisterListener(IVrMessageListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_request: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int marks presence: 0 means a null Message, and any other value
                    // means the Message fields follow.
                    Message request = data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null;
                    Message result = request(request);
                    reply.writeNoException();
                    // The reply follows the same layout: the no-exception header, then 1 and the
                    // Message, or 0 for null. Proxy.request reads the values in exactly this
                    // order.
                    if (result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the Message is
                        // being written as a return value.
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    Message message = data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null;
                    sendMessage(message);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not handled here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVrAidlInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerListener(IVrMessageListener listener) throws RemoteException {
                transactListener(TRANSACTION_registerListener, listener);
            }

            @Override
            public void unregisterListener(IVrMessageListener listener) throws RemoteException {
                transactListener(TRANSACTION_unregisterListener, listener);
            }

            private void transactListener(int code, IVrMessageListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The listener travels as its binder, and the stub turns it back into a
                    // listener with asInterface.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(code, data, reply, 0);
                    // readException rethrows on this side any exception the server wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Both parcels are returned to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Message request(Message request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeMessage(data, request);
                    remote.transact(TRANSACTION_request, data, reply, 0);
                    reply.readException();
                    // This reads the presence flag that the stub wrote after the exception header;
                    // 0 gives null.
                    return reply.readInt() != 0 ? Message.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendMessage(Message message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeMessage(data, message);
                    // Flags 0 makes this a two-way call. The caller blocks until the server's
                    // sendMessage returns, and any exception comes back through the reply.
                    remote.transact(TRANSACTION_sendMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static void writeMessage(Parcel data, Message message) {
                if (message != null) {
                    data.writeInt(1);
                    // Flags 0 is used here because the Message is an argument, not a return value.
                    message.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
        }
    }
}
