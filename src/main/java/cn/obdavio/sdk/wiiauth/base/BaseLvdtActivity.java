/*
 * Runs a device safety check, then a liveness check, and routes the outcome to overridable hooks.
 * startSafetyCheck shows a loading dialog and, once the check reports safe, calls startLvdt.
 * startLvdt picks a backend from WiiAuthSettings.getProductName(): "senseTime" binds
 * SilentLvdtService and relays its AIDL callbacks, "lansaTec" launches LiveStartActivity through
 * the LivenessManager singleton, and any other name reports 10006 and finishes. Results arrive
 * through onData/onError or the AIDL listener and end in onResultImages, onErrorCode or
 * onErrorMessage, which are empty here and act only through subclass overrides. releaseResources
 * undoes the binding and detaches this activity from LivenessManager.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import cn.lansatec.libproject.LiveStartActivity;
import cn.obdavio.sdk.wiiauth.ILvdtAidlInterface;
import cn.obdavio.sdk.wiiauth.ILvdtAidlListener;
import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthSettings;
import cn.obdavio.sdk.wiiauth.a.ResultCallback;
import cn.obdavio.sdk.wiiauth.senseid.SilentLvdtService;
import cn.obdavio.sdk.wiiauth.util.Logger;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.util.blecard.LivenessManager;
import cn.obdavio.sdk.wiiauth.util.blecard.SafetyCheck;
import cn.obdavio.sdk.wiiauth.util.blecard.SilentLiveness;
import cn.obdavio.sdk.wiiauth.widget.dialog.DialogContextHolder;
import cn.obdavio.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

public abstract class BaseLvdtActivity extends BasePageActivity implements ResultCallback {
  /**
   * Set by bindLvdtService before binding and cleared on release or rebind, so non-null means a
   * binding to SilentLvdtService has been requested.
   */
  public ServiceConnection serviceConnection;
  /**
   * Set in onServiceConnected and cleared on disconnection; startLvdt rebinds whenever this is
   * null.
   */
  public ILvdtAidlInterface lvdtService;

  /**
   * Empty hooks; the AIDL listener posts its calls to them on the UI thread.
   */
  public void onResultImages(byte[] imgContrast, byte[] imgScene, String flowId) {
  }

  public void onErrorCode(int errCode) {
  }

  public void onErrorMessage(int errCode, String errMsg) {
  }

  public void onFailMessage(String failMsg) {
  }

  public void showFailPage() {
  }

  @Override
  public void releaseResources() {
    // Nulling the field after unbinding keeps a second release from calling unbindService again,
    // which throws for a connection that is no longer registered.
    if (serviceConnection != null) {
      unbindService(serviceConnection);
      serviceConnection = null;
    }
    // LivenessManager is a shared singleton, so its listener and config are cleared to drop
    // references to this activity, and pending handler messages are removed so none arrive after
    // release.
    LivenessManager cw = LivenessManager.getInstance();
    cw.listener = null;
    cw.config = null;
    cw.mainHandler.removeCallbacksAndMessages(null);
    super.releaseResources();
  }

  @Override
  public final void onData(byte[] data, String picType) {
    // The single image is passed as both the contrast and the scene image, and picType fills the
    // flowId slot.
    onResultImages(data, data, picType);
  }

  @Override
  public final void onError(int code, String msg) {
    // -4: started again too soon, -3: too many attempts
    if (code == -4 || code == -3) {
      // The toast is shown in addition to the normal error hook below.
      Toast.makeText(this, getString(R.string.wa_lansatec_retry_too_much, code), Toast.LENGTH_LONG).show();
    }
    // A null or empty message selects onErrorCode; startLvdt's own -3 and -4 errors pass null, so
    // they take this path.
    if (TextUtils.isEmpty(msg)) {
      onErrorCode(code);
    } else {
      onErrorMessage(code, msg);
    }
  }

  public final void startSafetyCheck() {
    // The dialog stays up until one of the callbacks below calls dismissCurrent.
    LoadingDialog.create(this, DialogContextHolder.getDefault()).setMessage(getString(R.string.wa_safety_checking_init)).show();
    SafetyCheck check = SafetyCheck.InstanceHolder.getInstance();
    check.listener = new SafetyCheck.SafetyCallback() {
      @Override
      public void onSafe() {
        // Both results are posted to handler so the dialog and the next step run there, not on the
        // thread SafetyCheck reports on.
        handler.post(new Runnable() {
          @Override
          public void run() {
            LoadingDialog.dismissCurrent();
            startLvdt(BaseLvdtActivity.this);
          }
        });
      }

      @Override
      public void onUnsafe(final String safeMsg) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            LoadingDialog.dismissCurrent();
            // These two messages keep the activity open with a dialog; every other unsafe result
            // is reported with code 110 and ends the activity.
            switch (safeMsg) {
              case "安全检测启动失败(0x17)":
              case "安全检测启动失败(0x18)":
                showMessageDialog(safeMsg, null, null, null, false, true);
                return;
            }
            ResultReporter.sendResult("", 110, safeMsg);
            ResultReporter.notifyResult("", 110, safeMsg);
            finish();
          }
        });
      }
    };
    // The listener is assigned before startCheck so a result cannot arrive without a receiver.
    check.startCheck();
  }

  private static void bindLvdtService(final BaseLvdtActivity activity) {
    final Intent intent = new Intent(activity, SilentLvdtService.class);
    activity.serviceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        activity.lvdtService = ILvdtAidlInterface.Stub.asInterface(service);
        // asInterface returns null for a null binder, so that case is reported as 10006 and the
        // activity finishes.
        if (activity.lvdtService == null) {
          ResultReporter.sendResult("", 10006, activity.getString(R.string.wa_wrong_lvdt_type));
          ResultReporter.notifyResult("", 10006, activity.getString(R.string.wa_wrong_lvdt_type));
          activity.finish();
        } else {
          SilentLiveness.getInstance().launch(activity);
          try {
            activity.lvdtService.registerListener(new ILvdtAidlListener.Stub() {
              @Override
              public void onMessage(String base64Bmp) {
                // Images come as Base64 without line breaks; the decoded bytes go to
                // onResultImages as both images with no flowId.
                final byte[] data = Base64.decode(base64Bmp, Base64.NO_WRAP);
                activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    activity.onResultImages(data, data, null);
                  }
                });
              }

              @Override
              public void onStatusCode(final int code) {
                activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    activity.onErrorCode(code);
                  }
                });
              }
            });
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        // Clearing lvdtService makes the next startLvdt bind again instead of relaunching against
        // a lost service.
        activity.lvdtService = null;
        SilentLiveness.getInstance().listener = null;
      }
    };
    activity.bindService(intent, activity.serviceConnection, Context.BIND_AUTO_CREATE);
  }

  /**
   * Example: with "senseTime" and both fields set, only SilentLiveness.launch runs; if either is
   * null, any old connection is unbound and a fresh bind starts.
   */
  public static void startLvdt(final BaseLvdtActivity activity) {
    switch (WiiAuthSettings.getProductName()) {
      case "senseTime": {
        Logger.d("start silent lvdt");
        if (activity.lvdtService == null || activity.serviceConnection == null) {
          // A binding that was requested but never connected is dropped first, so two connections
          // are not left registered.
          if (activity.serviceConnection != null) {
            activity.unbindService(activity.serviceConnection);
            activity.serviceConnection = null;
          }
          bindLvdtService(activity);
        } else {
          SilentLiveness.getInstance().launch(activity);
        }
        break;
      }
      case "lansaTec": {
        Logger.d("start lansaTec lvdt");
        LivenessManager cw = LivenessManager.getInstance();
        cw.listener = activity;
        // Front camera maps to 1, back camera to 0.
        int facing = WiiAuthSettings.isCameraFront() ? 1 : 0;
        // too many attempts
        if (LivenessManager.attemptCount > 3) {
          // The error goes to the listener just set, this activity's onError, and is then cleared
          // so the singleton keeps no reference. Example: attemptCount 4 stops here, 3 goes on.
          ResultCallback listener = cw.listener;
          if (listener != null) {
            listener.onError(-3, null);
            cw.listener = null;
          }
          return;
        }
        // started again within two seconds
        if (System.currentTimeMillis() - LivenessManager.lastBackupTime < 2000L) {
          // Example: a call 1500 ms after lastBackupTime is rejected with -4; at 2000 ms or more
          // it proceeds.
          ResultCallback listener = cw.listener;
          if (listener != null) {
            listener.onError(-4, null);
            cw.listener = null;
          }
          return;
        }
        // The timestamp is renewed only after both checks pass, so rejected calls do not extend
        // the wait.
        LivenessManager.lastBackupTime = System.currentTimeMillis();
        // The first run builds the config; later runs reuse it and reset only facing and action
        // count, which is 0 when facing is 0.
        if (cw.config == null) {
          cw.buildConfig();
        } else {
          cw.config.facing(facing).actionCount(facing != 0 ? WiiAuthSettings.getLvdtCount() : 0);
        }
        cw.config.startActivty(activity, LiveStartActivity.class);
        // Zero resources make LiveStartActivity appear without a transition animation.
        activity.overridePendingTransition(0, 0);
        break;
      }
      default: {
        // Unknown product names end the flow with code 10006.
        ResultReporter.sendResult("", 10006, activity.getString(R.string.wa_wrong_lvdt_type));
        ResultReporter.notifyResult("", 10006, activity.getString(R.string.wa_wrong_lvdt_type));
        activity.finish();
        break;
      }
    }
  }

}
