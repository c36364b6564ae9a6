/*
 * Defines a Binder callback interface with two calls, onMessage with a string and onStatusCode
 * with an int; it is the listener type passed to ILvdtAidlInterface.registerListener. Stub decodes
 * incoming transactions and dispatches them to the implementation, and Proxy encodes calls for a
 * remote Stub. Both sides must agree on the codes: onMessage is FIRST_CALL_TRANSACTION and
 * onStatusCode is FIRST_CALL_TRANSACTION + 1, so reordering or inserting a method means changing
 * both together.
 */
package cn.obdavio.sdk.wiiauth;

public interface ILvdtAidlListener extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements cn.obdavio.sdk.wiiauth.ILvdtAidlListener {

        public Stub() {
            // Lets queryLocalInterface return this object, so ILvdtAidlInterface.Stub can use an
            // in-process listener directly instead of a Proxy.
            this.attachInterface(this, "cn.obdavio.sdk.wiiauth.ILvdtAidlListener");
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("cn.obdavio.sdk.wiiauth.ILvdtAidlListener");
                    return true;
                }
                case android.os.IBinder.FIRST_CALL_TRANSACTION: {
                    // Throws if the parcel was not written with this interface's token, before the
                    // message is read.
                    data.enforceInterface("cn.obdavio.sdk.wiiauth.ILvdtAidlListener");
                    java.lang.String message;
                    // readString returns null when the sender wrote a null message, so onMessage
                    // implementations can receive null.
                    message = data.readString();
                    this.onMessage(message);
                    reply.writeNoException();
                    return true;
                }
                // This code must match the one Proxy.onStatusCode sends.
                case android.os.IBinder.FIRST_CALL_TRANSACTION + 1: {
                    data.enforceInterface("cn.obdavio.sdk.wiiauth.ILvdtAidlListener");
                    int statusCode;
                    statusCode = data.readInt();
                    this.onStatusCode(statusCode);
                    reply.writeNoException();
                    return true;
                }
            }
            // Other codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static final class Proxy implements ILvdtAidlListener {

            /**
             * Binder that each callback is transacted on.
             */
            public android.os.IBinder remote;

            public Proxy(android.os.IBinder remoteObj) {
                this.remote = remoteObj;
            }

            @Override
            public final android.os.IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onMessage(java.lang.String message) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.obdavio.sdk.wiiauth.ILvdtAidlListener");
                    data.writeString(message);
                    // Blocking call: the caller waits until onMessage has returned in the other
                    // process.
                    this.remote.transact(android.os.IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onStatusCode(int statusCode) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.obdavio.sdk.wiiauth.ILvdtAidlListener");
                    data.writeInt(statusCode);
                    this.remote.transact(android.os.IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    // Rethrows an exception reported by the remote side.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact fails.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onMessage(java.lang.String message) throws android.os.RemoteException;

    void onStatusCode(int statusCode) throws android.os.RemoteException;
}
