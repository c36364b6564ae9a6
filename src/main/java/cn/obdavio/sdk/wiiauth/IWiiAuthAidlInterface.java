/*
 * Defines the binder contract for starting auth and decode flows, starting a GA auth from a JSON
 * string, registering three result listeners and pushing config. A caller turns a binder into this
 * interface with Stub.asInterface. On the service side, Stub.onTransact checks the interface
 * token, reads the single argument its code expects and calls the matching abstract method.
 * Proxy.call writes that same argument shape and blocks until the reply arrives. Every call
 * carries exactly one argument and is two-way, so each reply holds only the exception status.
 */
package cn.obdavio.sdk.wiiauth;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean;

/**
 * The service binder WiiAuthService hands to clients. Transaction codes count from
 * FIRST_CALL_TRANSACTION in the order of the methods below; Stub and Proxy must use the same
 * codes and the same parcel order. Parcelables go as a presence int followed by the object, and
 * listeners as their binders (null allowed, which clears the listener).
 */
public interface IWiiAuthAidlInterface extends android.os.IInterface {

    /**
     * The token written first into every request parcel and checked by enforceInterface; it is
     * also the key queryLocalInterface looks up, so client and service must agree on this exact
     * string.
     */
    String DESCRIPTOR = "cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface";
    /**
     * These codes must stay contiguous with setWiiAuthConfig last: onTransact's range check and
     * its default branch both depend on it, so a new method has to be appended and the upper bound
     * moved.
     */
    int TRANSACTION_launchAuth = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_launchDecode = IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_launchGaAuth = IBinder.FIRST_CALL_TRANSACTION + 2;
    int TRANSACTION_setIdAuthResultCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
    int TRANSACTION_setNiaAuthResultCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
    int TRANSACTION_setDecodeResultCallback = IBinder.FIRST_CALL_TRANSACTION + 5;
    int TRANSACTION_setWiiAuthConfig = IBinder.FIRST_CALL_TRANSACTION + 6;

    abstract class Stub extends android.os.Binder implements IWiiAuthAidlInterface {

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface hand back the object itself instead of wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A same-process binder (the app binds with setPackage) gives the service object itself;
         * anything else gets a Proxy.
         */
        public static IWiiAuthAidlInterface asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy around nothing, so callers must check
            // the result.
            if (obj == null) {
                return null;
            }
            android.os.IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IWiiAuthAidlInterface) {
                return (IWiiAuthAidlInterface) localInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before enforceInterface, because this transaction
            // carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's own handling instead of the
            // switch below.
            if (code < TRANSACTION_launchAuth || code > TRANSACTION_setWiiAuthConfig) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the parcel's token is not DESCRIPTOR, so a mismatched client never reaches
            // the methods.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_launchAuth:
                    launchAuth(data.readInt() != 0 ? AuthRequestContent.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_launchDecode:
                    launchDecode(data.readInt() != 0 ? AuthRequestContent.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_launchGaAuth:
                    launchGaAuth(data.readString());
                    break;
                case TRANSACTION_setIdAuthResultCallback:
                    setIdAuthResultCallback(IIdAuthAidlListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_setNiaAuthResultCallback:
                    setNiaAuthResultCallback(INiaAuthAidlListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_setDecodeResultCallback:
                    setDecodeResultCallback(IDecodeAidlListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                // Only TRANSACTION_setWiiAuthConfig can reach here, because the range check above
                // let through just the seven codes and the other six have their own cases.
                default:
                    setWiiAuthConfig(data.readInt() != 0 ? WiiAuthConfigBean.CREATOR.createFromParcel(data) : null);
                    break;
            }
            // This status header is what Proxy.call reads back with readException.
            reply.writeNoException();
            return true;
        }

        public static final class Proxy implements IWiiAuthAidlInterface {

            /**
             * The remote binder every call is sent through; asBinder returns it unchanged.
             */
            public IBinder remote;

            public Proxy(IBinder remoteObj) {
                this.remote = remoteObj;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            /**
             * Writes the token and one argument, blocks on the call and rethrows what the remote
             * side wrote. arg is a Parcelable, a String, an IInterface or null.
             */
            private void call(int code, Object arg) throws RemoteException {
                // Both parcels come from the pool and go back to it in the finally block, even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The wire shape is chosen by code, not by the argument's runtime type, so
                    // null is still written correctly. For example, launchAuth(null) writes the
                    // token and then 0, while setIdAuthResultCallback(null) writes a null binder.
                    if (code == TRANSACTION_launchGaAuth) {
                        data.writeString((String) arg);
                    } else if (code >= TRANSACTION_setIdAuthResultCallback && code <= TRANSACTION_setDecodeResultCallback) {
                        data.writeStrongBinder(arg != null ? ((android.os.IInterface) arg).asBinder() : null);
                    } else if (arg != null) {
                        data.writeInt(1);
                        ((Parcelable) arg).writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking two-way call; a RemoteException from the
                    // transport reaches the caller after the parcels are recycled.
                    this.remote.transact(code, data, reply, 0);
                    // Rethrows an exception the service side wrote into the reply; otherwise it
                    // consumes the no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void launchAuth(AuthRequestContent authRequestContent) throws RemoteException {
                call(TRANSACTION_launchAuth, authRequestContent);
            }

            @Override
            public final void launchDecode(AuthRequestContent authRequestContent) throws RemoteException {
                call(TRANSACTION_launchDecode, authRequestContent);
            }

            @Override
            public final void launchGaAuth(String authRequestJsonContent) throws RemoteException {
                call(TRANSACTION_launchGaAuth, authRequestJsonContent);
            }

            @Override
            public final void setIdAuthResultCallback(IIdAuthAidlListener listener) throws RemoteException {
                call(TRANSACTION_setIdAuthResultCallback, listener);
            }

            @Override
            public final void setNiaAuthResultCallback(INiaAuthAidlListener listener) throws RemoteException {
                call(TRANSACTION_setNiaAuthResultCallback, listener);
            }

            @Override
            public final void setDecodeResultCallback(IDecodeAidlListener listener) throws RemoteException {
                call(TRANSACTION_setDecodeResultCallback, listener);
            }

            @Override
            public final void setWiiAuthConfig(WiiAuthConfigBean wiiAuthConfigBean) throws RemoteException {
                call(TRANSACTION_setWiiAuthConfig, wiiAuthConfigBean);
            }
        }
    }

    void launchAuth(AuthRequestContent authRequestContent) throws RemoteException;

    void launchDecode(AuthRequestContent authRequestContent) throws RemoteException;

    void launchGaAuth(String authRequestJsonContent) throws RemoteException;

    void setIdAuthResultCallback(IIdAuthAidlListener idAuthAidlListener) throws RemoteException;

    void setNiaAuthResultCallback(INiaAuthAidlListener niaAuthAidlListener) throws RemoteException;

    void setDecodeResultCallback(IDecodeAidlListener decodeAidlListener) throws RemoteException;

    void setWiiAuthConfig(WiiAuthConfigBean wiiAuthConfigBean) throws RemoteException;
}
