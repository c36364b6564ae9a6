/*
 * Runs a bound Android service that lets a client process start the authentication screens and
 * receive their results through Binder callbacks. onBind creates one WiiAuthBinder, whose
 * constructor sets up shared SDK state (context, dialog callbacks, logging, the HTTP client), and
 * registers a LocalResultReceiver for three result actions. The client calls the binder's setters
 * to store its listeners on the service, then a launch method to start an activity with the
 * request in the intent. Results come back as local broadcasts, and the receiver forwards each to
 * the matching stored listener. onDestroy clears the listeners and unregisters the receiver.
 */
package cn.obdavio.sdk.wiiauth;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.obdavio.http.okhttp.OkHttpUtils;
import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.activities.ga_auth.AuthEntryGaAuthActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.DecodeResultContent;
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean;
import cn.obdavio.sdk.wiiauth.net.DecryptResponseInterceptor;
import cn.obdavio.sdk.wiiauth.net.EncryptRequestInterceptor;
import cn.obdavio.sdk.wiiauth.util.Logger;
import cn.obdavio.sdk.wiiauth.widget.dialog.DialogContextHolder;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class WiiAuthService extends Service {

    static {
        // Loads the native library XD when the class is first loaded, before any service instance
        // exists; if the library is missing, UnsatisfiedLinkError is thrown and the service cannot
        // start.
        System.loadLibrary("XD");
    }

    /**
     * Created in the first onBind and returned by every later onBind on this instance, so all
     * clients share one binder and one set of listeners.
     */
    public WiiAuthBinder binder;
    /**
     * Registered together with the binder and unregistered in onDestroy.
     */
    public LocalResultReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        // The null check limits binder creation, SDK setup and receiver registration to once per
        // service instance.
        if (binder == null) {
            binder = new WiiAuthBinder(this);
            receiver = new LocalResultReceiver(this);
            // Two of these actions carry an AuthResultContent and one carries a
            // DecodeResultContent; LocalResultReceiver tells them apart by action.
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.obdavio.sdk.android.WIIAUTH");
            filter.addAction("cn.obdavio.sdk.android.NIAWIIAUTH");
            filter.addAction("cn.obdavio.sdk.android.WIIAUTH_DECODE");
            // Local broadcasts only reach receivers in the same process, so results must be sent
            // through LocalBroadcastManager from this process.
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .registerReceiver(receiver, filter);
        }
        Logger.info("onBind");
        return binder;
    }

    /**
     * 只执行一次
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the client listener proxies so the service no longer holds references to the
        // clients' binders.
        idAuthListener = null;
        niaAuthListener = null;
        decodeListener = null;
        binder = null;
        // Handles onDestroy without a prior onBind, when no receiver was ever registered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .unregisterReceiver(receiver);
            receiver = null;
        }
        Logger.info("onDestroy");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger.info("onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info("onUnbind");
        // Returns the default false, so a later bind calls onBind again rather than onRebind.
        return super.onUnbind(intent);
    }


    public static final class LocalResultReceiver extends BroadcastReceiver {

        /**
         * Weak reference so the registered receiver does not keep the service in memory; get() can
         * return null once the service is collected.
         */
        public final WeakReference<WiiAuthService> serviceRef;

        public LocalResultReceiver(WiiAuthService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            final Bundle bundle = intent.getExtras();
            final String action = intent.getAction();
            // Broadcasts without extras or an action are dropped without notice, as are those
            // whose result parcelable is missing below.
            if (bundle == null || action == null) {
                return;
            }
            if ("cn.obdavio.sdk.android.WIIAUTH_DECODE".equals(action)) {
                Logger.debug("zca", "LocalReceiver decode",
                        "pid: " + Process.myPid(),
                        "Thread: " + Thread.currentThread());
                // The decode action carries its result under the key decodeResult; the auth
                // actions use authResultContent.
                DecodeResultContent decodeResultContent = bundle.getParcelable("decodeResult");
                if (decodeResultContent == null) {
                    return;
                }
                // With no decode listener set, the result is discarded, not queued.
                if (serviceRef.get() != null && WiiAuthService.getDecodeListener(serviceRef.get()) != null) {
                    try {
                        // Remote call into the client; a RemoteException, such as from a dead
                        // client process, is only logged.
                        WiiAuthService.getDecodeListener(serviceRef.get()).onDecodeResult(decodeResultContent);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Logger.info("LocalReceiver auth",
                        "pid: " + Process.myPid(),
                        "Thread: " + Thread.currentThread());
                // Both auth actions use this payload type and key; only the listener chosen below
                // differs.
                AuthResultContent authResultContent = bundle.getParcelable("authResultContent");
                if (authResultContent == null) {
                    return;
                }
                // The filter admits only three actions, so every broadcast reaching this switch is
                // one of the two auth actions.
                switch (action) {
                    case "cn.obdavio.sdk.android.WIIAUTH":
                        Logger.info("WaConfig.RECEIVER_ACTION: " + (serviceRef.get() != null),
                                WiiAuthService.getIdAuthListener(serviceRef.get()) != null);
                        if (serviceRef.get() != null && WiiAuthService.getIdAuthListener(serviceRef.get()) != null) {
                            try {
                                WiiAuthService.getIdAuthListener(serviceRef.get()).onAuthResult(authResultContent);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                Logger.info("WaConfig.RECEIVER_ACTION: " + e.getMessage());
                            }
                        }
                        break;
                    case "cn.obdavio.sdk.android.NIAWIIAUTH":
                        if (serviceRef.get() != null && WiiAuthService.getNiaAuthListener(serviceRef.get()) != null) {
                            try {
                                WiiAuthService.getNiaAuthListener(serviceRef.get()).onAuthResult(authResultContent);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Binder handed to clients; as an inner class it reaches the service through
     * WiiAuthService.this to start activities and store listeners.
     */
    public final class WiiAuthBinder extends IWiiAuthAidlInterface.Stub {

        public WiiAuthBinder(WiiAuthService host) {
            super();
            // SDK setup runs in the constructor, so it is done on the first onBind before any
            // client call can arrive.
            initSDK(host.getApplicationContext());
        }

        @Override
        public final void launchGaAuth(String authRequestJsonContent) {
            // This launch passes the request as a JSON string under authRequestContent, while
            // launchAuth and launchDecode pass a parcelable AuthRequestContent under the same key.
            Intent intent = new Intent(WiiAuthService.this, AuthEntryGaAuthActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("authRequestContent", authRequestJsonContent);

            // FLAG_ACTIVITY_NEW_TASK is required because a service context has no task to start
            // the activity in.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public final void launchAuth(AuthRequestContent authRequestContent) {
            Intent intent = new Intent(WiiAuthService.this, AuthEntryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("authRequestContent", authRequestContent);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public final void launchDecode(AuthRequestContent authRequestContent) {
            // Builds the same intent as launchAuth: same activity, key, extras and flags.
            Intent intent = new Intent(WiiAuthService.this, AuthEntryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("authRequestContent", authRequestContent);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public final void setIdAuthResultCallback(IIdAuthAidlListener idAuthAidlListener) {
            // Replaces any earlier listener; passing null stops delivery of WIIAUTH results.
            WiiAuthService.setIdAuthListener(WiiAuthService.this, idAuthAidlListener);
        }

        @Override
        public final void setNiaAuthResultCallback(INiaAuthAidlListener niaAuthAidlListener) {
            // Replaces any earlier listener; passing null stops delivery of NIAWIIAUTH results.
            WiiAuthService.setNiaAuthListener(WiiAuthService.this, niaAuthAidlListener);
        }

        @Override
        public final void setDecodeResultCallback(IDecodeAidlListener decodeAidlListener) {
            // Replaces any earlier listener; passing null stops delivery of WIIAUTH_DECODE
            // results.
            WiiAuthService.setDecodeListener(WiiAuthService.this, decodeAidlListener);
        }

        @Override
        public final void setWiiAuthConfig(WiiAuthConfigBean wiiAuthConfigBean) {
            // A null config leaves every current setting unchanged.
            if (wiiAuthConfigBean == null) {
                return;
            }
            int liveType = wiiAuthConfigBean.getLiveType();
            int lvdtCount = wiiAuthConfigBean.getLvdtCount();
            boolean playSound = wiiAuthConfigBean.isPlaySound();
            boolean liteMode = wiiAuthConfigBean.isLiteMode();
            boolean debugMode = wiiAuthConfigBean.isDebugMode();
            boolean notSafetyCheck = wiiAuthConfigBean.isNotSafetyCheck();
            // A timeout below 3 is raised to 3: for example 0 becomes 3, while 10 stays 10.
            int lvdtTimeout = Math.max(wiiAuthConfigBean.getLvdtTimeout(), 3);
            boolean cameraFront = wiiAuthConfigBean.isCameraFront();
            boolean sdkLogFileMode = wiiAuthConfigBean.isSdkLogFileMode();
            boolean lvdtLogFileMode = wiiAuthConfigBean.isLvdtLogFileMode();

            WiiAuthSettings.getWaToken();
            WiiAuthSettings.setLiveType(liveType);
            // Only counts of 2, 3 or 4 are stored; any other value, such as 1 or 5, keeps the
            // previous count (default 2).
            if (lvdtCount > 1 && lvdtCount < 5) {
                WiiAuthSettings.setLvdtCount(lvdtCount);
            }
            WiiAuthSettings.setPlaySound(playSound);
            WiiAuthSettings.setLiteMode(liteMode);
            WiiAuthSettings.setDebugMode(debugMode);
            WiiAuthSettings.setNotSafetyCheck(notSafetyCheck);
            WiiAuthSettings.setLiveType(lvdtTimeout);
            WiiAuthSettings.setCameraFront(cameraFront);
            WiiAuthSettings.setSdkLogFileMode(sdkLogFileMode);
            WiiAuthSettings.setLvdtLogFileMode(lvdtLogFileMode);

            // Applies the new file-logging flag to Logger for this process.
            Logger.init();
            Logger.setLogToFile(sdkLogFileMode);
        }

        private void initSDK(Context applicationContext) {

            /* 本地广播管理器 */
            SdkContext.context = applicationContext.getApplicationContext();
            SdkContext.localBroadcastManager = LocalBroadcastManager.getInstance(SdkContext.context);

            // Makes DialogCallbacks the source of loading dialogs and of their message updates.
            DialogContextHolder.setCallbacks(new DialogCallbacks());

            Logger.init();
            // Uses the stored flag (default false) until setWiiAuthConfig changes it.
            Logger.setLogToFile(WiiAuthSettings.isSdkLogFileMode());

            Logger.debug("zca", "initSDK context: " + SdkContext.context);

            // Both interceptors run, in the order added, on each request made through the client
            // installed below.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new EncryptRequestInterceptor());
            builder.addInterceptor(new DecryptResponseInterceptor());
            builder.hostnameVerifier(new PinnedHostnameVerifier());
            // 120 * 1000 ms is two minutes, applied separately to connect, read and write.
            builder.connectTimeout(120 * 1000, TimeUnit.MILLISECONDS);
            builder.readTimeout(120 * 1000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(120 * 1000, TimeUnit.MILLISECONDS);
            OkHttpClient client = builder.build();
            // Installs this client in OkHttpUtils, so later requests made through it use these
            // interceptors, the hostname verifier and the timeouts.
            OkHttpUtils.initClient(client, false);

            Logger.info(SdkContext.context.getPackageName());
        }
    }

    /**
     * Set by a client over Binder and read by LocalResultReceiver; while null, WIIAUTH results are
     * dropped.
     */
    public IIdAuthAidlListener idAuthListener;

    /**
     * The static accessors take the service as an argument, so the static receiver class can call
     * them on the object from its weak reference.
     */
    public static IIdAuthAidlListener getIdAuthListener(WiiAuthService wiiAuthService) {
        return wiiAuthService.idAuthListener;
    }

    /**
     * Stores the listener and returns the same value.
     */
    public static IIdAuthAidlListener setIdAuthListener(WiiAuthService wiiAuthService, IIdAuthAidlListener idAuthListener) {
        wiiAuthService.idAuthListener = idAuthListener;
        return idAuthListener;
    }

    /**
     * Set by a client over Binder; while null, NIAWIIAUTH results are dropped.
     */
    public INiaAuthAidlListener niaAuthListener;

    public static INiaAuthAidlListener getNiaAuthListener(WiiAuthService wiiAuthService) {
        return wiiAuthService.niaAuthListener;
    }

    public static INiaAuthAidlListener setNiaAuthListener(WiiAuthService wiiAuthService, INiaAuthAidlListener niaAuthListener) {
        wiiAuthService.niaAuthListener = niaAuthListener;
        return niaAuthListener;
    }

    /**
     * Set by a client over Binder; while null, decode results are dropped.
     */
    public IDecodeAidlListener decodeListener;

    public static IDecodeAidlListener getDecodeListener(WiiAuthService wiiAuthService) {
        return wiiAuthService.decodeListener;
    }

    public static IDecodeAidlListener setDecodeListener(WiiAuthService wiiAuthService, IDecodeAidlListener decodeListener) {
        wiiAuthService.decodeListener = decodeListener;
        return decodeListener;
    }
}
