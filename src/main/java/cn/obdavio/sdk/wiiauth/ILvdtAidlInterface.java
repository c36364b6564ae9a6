/*
 * Defines a Binder interface with one call, registerListener, that hands a listener callback
 * object to another process. Stub is the receiving side: onTransact reads the listener binder from
 * the parcel, wraps it, and calls the implementation's registerListener. Proxy is the sending
 * side: it writes the interface token and the listener's binder into a parcel and transacts with
 * code FIRST_CALL_TRANSACTION. asInterface chooses between a same-process object and a Proxy, so
 * callers get one type either way.
 */
package cn.obdavio.sdk.wiiauth;

public interface ILvdtAidlInterface extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements cn.obdavio.sdk.wiiauth.ILvdtAidlInterface {

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface on the same
            // binder returns it, which lets asInterface skip the Proxy in-process.
            this.attachInterface(this, "cn.obdavio.sdk.wiiauth.ILvdtAidlInterface");
        }

        public static cn.obdavio.sdk.wiiauth.ILvdtAidlInterface asInterface(android.os.IBinder obj) {
            // A null binder yields null, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface localInterface = obj.queryLocalInterface("cn.obdavio.sdk.wiiauth.ILvdtAidlInterface");
            if (((localInterface != null) && (localInterface instanceof cn.obdavio.sdk.wiiauth.ILvdtAidlInterface))) {
                return ((cn.obdavio.sdk.wiiauth.ILvdtAidlInterface) localInterface);
            }
            // The binder belongs to another process, so calls go through Proxy and are marshalled
            // over transact.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, which asks what interface this binder
                // implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("cn.obdavio.sdk.wiiauth.ILvdtAidlInterface");
                    return true;
                }
                case android.os.IBinder.FIRST_CALL_TRANSACTION: {
                    // Rejects a parcel whose token does not match this descriptor;
                    // enforceInterface throws SecurityException before any argument is read.
                    data.enforceInterface("cn.obdavio.sdk.wiiauth.ILvdtAidlInterface");
                    android.os.IBinder binder = data.readStrongBinder();
                    cn.obdavio.sdk.wiiauth.ILvdtAidlListener listener;
                    // A null binder from the sender is passed on as a null listener, so
                    // registerListener implementations must accept null.
                    if (binder == null) {
                        listener = null;
                    } else {
                        android.os.IInterface localInterface = binder.queryLocalInterface("cn.obdavio.sdk.wiiauth.ILvdtAidlListener");
                        // A same-process listener is used directly; a remote one is wrapped in the
                        // listener's Proxy so its callbacks go back over Binder.
                        listener = localInterface != null && localInterface instanceof cn.obdavio.sdk.wiiauth.ILvdtAidlListener
                                ? (cn.obdavio.sdk.wiiauth.ILvdtAidlListener) localInterface
                                : new cn.obdavio.sdk.wiiauth.ILvdtAidlListener.Stub.Proxy(binder);
                    }
                    this.registerListener(listener);
                    // Marks success in the reply, which Proxy.registerListener checks with
                    // readException.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static final class Proxy implements ILvdtAidlInterface {

            /**
             * Binder of the remote Stub; each call is sent through its transact.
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
            public final void registerListener(cn.obdavio.sdk.wiiauth.ILvdtAidlListener listener) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.obdavio.sdk.wiiauth.ILvdtAidlInterface");
                    // Sends the listener's binder, or null when the listener is null, which the
                    // Stub side turns back into a null listener.
                    data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Flags 0 make this a blocking two-way call that waits for the reply.
                    this.remote.transact(android.os.IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned here even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void registerListener(cn.obdavio.sdk.wiiauth.ILvdtAidlListener listener) throws android.os.RemoteException;
}
