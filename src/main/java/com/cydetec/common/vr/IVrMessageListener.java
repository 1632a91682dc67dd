/*
 * Provides a Binder stub and proxy for a single callback that carries a Message. A server holding
 * a listener calls onMessage. In the same process, asInterface returns the Stub and onMessage runs
 * directly. Across processes, the Proxy parcels the Message behind a presence flag and transacts
 * with FLAG_ONEWAY, so the call returns without waiting and no reply is read.
 */
package com.cydetec.common.vr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback a client registers with a ServerInProcess; the server pushes its messages through it.
 * Written as aidl generates it from: oneway interface IVrMessageListener { void onMessage(in Message msg); }
 */
public interface IVrMessageListener extends IInterface {

    void onMessage(Message msg) throws RemoteException;

    abstract class Stub extends Binder implements IVrMessageListener {
        private static final String DESCRIPTOR = "com.cydetec.common.vr.IVrMessageListener";
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy.
         */
        public static IVrMessageListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVrMessageListener) {
                return (IVrMessageListener) iin;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // A presence flag of 0 yields a null Message.
                    Message msg = data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null;
                    onMessage(msg);
                    // Nothing is written to reply: the proxy sends with FLAG_ONEWAY and no reply
                    // parcel, so neither a result nor an exception travels back.
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVrMessageListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessage(Message msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) {
                        data.writeInt(1);
                        msg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Because of FLAG_ONEWAY, transact returns once the call is queued, and
                    // nothing the listener does or throws reaches this caller.
                    remote.transact(TRANSACTION_onMessage, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Only the data parcel is obtained and recycled, since a one-way call has no
                    // reply parcel.
                    data.recycle();
                }
            }
        }
    }
}
