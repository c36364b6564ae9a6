/*
 * Binder plumbing that lets another process deliver onDecodeResult: Proxy writes the interface
 * token, the presence int and the result into a Parcel and transacts it; Stub checks the token,
 * rebuilds the result and calls the implementation. asInterface hands back the Stub itself when it
 * lives in the caller's process, so local calls skip the Parcel path. Only FIRST_CALL_TRANSACTION
 * carries the call; INTERFACE_TRANSACTION answers with the descriptor and other codes go to
 * Binder.
 */
package cn.obdavio.sdk.wiiauth;

/**
 * Callback for the card-reading result (action WIIAUTH_DECODE). The result crosses the binder as
 * a Parcelable: a presence int, then the object.
 */
public interface IDecodeAidlListener extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements cn.obdavio.sdk.wiiauth.IDecodeAidlListener {

        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface in asInterface find this
            // object inside the same process.
            this.attachInterface(this, "cn.obdavio.sdk.wiiauth.IDecodeAidlListener");
        }

        public static cn.obdavio.sdk.wiiauth.IDecodeAidlListener asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface localInterface = obj.queryLocalInterface("cn.obdavio.sdk.wiiauth.IDecodeAidlListener");
            if (localInterface instanceof cn.obdavio.sdk.wiiauth.IDecodeAidlListener) {
                return (cn.obdavio.sdk.wiiauth.IDecodeAidlListener) localInterface;
            }
            // A binder from another process, or one with a different descriptor, is wrapped in a
            // Proxy.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("cn.obdavio.sdk.wiiauth.IDecodeAidlListener");
                    return true;
                }
                case android.os.IBinder.FIRST_CALL_TRANSACTION: {
                    // Throws SecurityException when the token written by Proxy names another
                    // interface.
                    data.enforceInterface("cn.obdavio.sdk.wiiauth.IDecodeAidlListener");
                    cn.obdavio.sdk.wiiauth.entities.DecodeResultContent result = data.readInt() != 0
                            ? cn.obdavio.sdk.wiiauth.entities.DecodeResultContent.CREATOR.createFromParcel(data)
                            : null;
                    this.onDecodeResult(result);
                    // Tells the Proxy's readException that the call ended normally.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static final class Proxy implements IDecodeAidlListener {

            public android.os.IBinder remote;

            public Proxy(android.os.IBinder remoteObj) {
                this.remote = remoteObj;
            }

            @Override
            public final android.os.IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onDecodeResult(cn.obdavio.sdk.wiiauth.entities.DecodeResultContent result) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("cn.obdavio.sdk.wiiauth.IDecodeAidlListener");
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make the call synchronous: the caller waits until onDecodeResult
                    // returns on the other side.
                    this.remote.transact(android.os.IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both Parcels return to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implementations receive null when the sender passed null, marked by a presence int of 0.
     */
    void onDecodeResult(cn.obdavio.sdk.wiiauth.entities.DecodeResultContent decodeResultContent) throws android.os.RemoteException;
}
