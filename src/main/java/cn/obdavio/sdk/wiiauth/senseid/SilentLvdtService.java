/*
 * Relays liveness results to a bound client: onBind makes the service the SilentLiveness listener,
 * the binder's registerListener stores the client's remote listener, and onError and onData
 * forward codes and data to it.
 */
package cn.obdavio.sdk.wiiauth.senseid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import cn.obdavio.sdk.wiiauth.ILvdtAidlInterface;
import cn.obdavio.sdk.wiiauth.ILvdtAidlListener;
import cn.obdavio.sdk.wiiauth.a.ResultCallback;
import cn.obdavio.sdk.wiiauth.util.blecard.SilentLiveness;

public class SilentLvdtService extends Service implements ResultCallback {

    public ILvdtAidlListener callback;
    public LvdtBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind registers this service as the listener again; one binder is created and reused
        // until unbind clears it.
        SilentLiveness.getInstance().listener = this;
        if (binder == null) {
            binder = new LvdtBinder();
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After unbind, results are silently dropped, and SilentLiveness no longer holds this
        // service as listener.
        if (SilentLiveness.getInstance().listener == this) {
            SilentLiveness.getInstance().listener = null;
        }
        this.callback = null;
        this.binder = null;
        return super.onUnbind(intent);
    }

    @Override
    public final void onError(int code, String message) {
        // Without a registered listener the code is dropped; a RemoteException is only logged.
        if (callback != null) {
            try {
                callback.onStatusCode(code);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onData(byte[] data, String message) {
        if (callback != null) {
            try {
                // Data travels as a single-line Base64 string; a RemoteException is only logged.
                callback.onMessage(Base64.encodeToString(data, Base64.NO_WRAP));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public final class LvdtBinder extends ILvdtAidlInterface.Stub {

        @Override
        public final void registerListener(ILvdtAidlListener mListener) {
            // Only the latest listener is kept; a later registration replaces it.
            SilentLvdtService.this.callback = mListener;
        }
    }
}
