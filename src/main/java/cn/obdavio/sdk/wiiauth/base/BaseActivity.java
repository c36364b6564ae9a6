/*
 * Abstract base for the SDK's screens. onCreate starts location listening when fine location is
 * already granted, sets the layout, then runs the readArguments, initViews and initPage hooks in
 * that order. Message dialogs and the loading dialog are posted through a handler bound to the
 * creating thread. Message dialogs are tracked so releaseResources can detach and cancel them.
 * releaseResources runs on a finishing pause and again on destroy, and it nulls what it releases
 * so the second call does little. The permission helpers share request code 1 with
 * onRequestPermissionsResult.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.obdavio.http.okhttp.OkHttpUtils;
import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.SdkContext;
import cn.obdavio.sdk.wiiauth.util.LocationCallbackImpl;
import cn.obdavio.sdk.wiiauth.util.LocationUtils;
import cn.obdavio.sdk.wiiauth.util.Logger;
import cn.obdavio.sdk.wiiauth.widget.MessageDialog;
import cn.obdavio.sdk.wiiauth.widget.dialog.DialogContextHolder;
import cn.obdavio.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds the activity weakly. handleMessage returns without acting in every case; Runnables
     * given to post() run through Handler's callback path, not through this method.
     */
    public static final class ActivityHandler extends Handler {
        public WeakReference<Activity> activityRef;

        public ActivityHandler(WeakReference<Activity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public final void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (null == activity || activity.isFinishing())
                return;
        }
    }

    /**
     * Created in onCreate and shared with the handler.
     */
    public WeakReference<Activity> activityRef;

    public ActivityHandler handler;
    public int errorCode = 10005;
    //流程中断的提示
    public String interruptMsg = "认证未完成，流程中断";
    /**
     * Created lazily by showMessageDialog; releaseResources clears it and sets it back to null.
     */
    public List<MessageDialog> dialogs;

    /**
     * Hook run last in onCreate, after the layout is set, the arguments are read and initViews has
     * run.
     */
    public void initPage(){}

    public void readArguments(Bundle args){}

    /**
     * Passed to setContentView before any hook runs, so the hooks can look up views.
     */
    public abstract int getLayoutId();

    public void initViews(){}

    /**
     * The location state lives in static LocationUtils fields, so every activity created with the
     * permission overwrites the callback and manager set by the one before it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        handler = new ActivityHandler(activityRef);
        // 已有定位权限时开始监听位置
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationUtils.LocationCallback callback = new LocationCallbackImpl();
            // SdkContext.context must be non-null. At least one of the network or GPS providers
            // must be enabled.
            if ((LocationUtils.locationManager = (LocationManager) SdkContext.context.getSystemService(Context.LOCATION_SERVICE)) != null
                    && (LocationUtils.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || LocationUtils.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                LocationUtils.callback = callback;
                // The criteria ask for fine accuracy at low power with no cost;
                // getBestProvider(criteria, true) considers only enabled providers, and an empty
                // result skips location entirely.
                LocationManager locationManager = LocationUtils.locationManager;
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setSpeedRequired(false);
                criteria.setCostAllowed(false);
                criteria.setBearingRequired(false);
                criteria.setAltitudeRequired(false);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                String bestProvider = locationManager.getBestProvider(criteria, true);
                if (!TextUtils.isEmpty(bestProvider)) {
                    Location lastKnownLocation = LocationUtils.locationManager.getLastKnownLocation(bestProvider);
                    // A cached fix is handed to the callback at once, before any live update
                    // arrives.
                    if (lastKnownLocation != null) {
                        callback.onLocationFix(lastKnownLocation);
                    }
                    if (LocationUtils.listener == null) {
                        LocationUtils.listener = new LocationUtils.LocationListenerAdapter();
                    }
                    // A zero time and zero distance threshold asks for every update; an existing
                    // listener is reused rather than replaced.
                    LocationUtils.locationManager.requestLocationUpdates(bestProvider, 0L, 0.0F, LocationUtils.listener);
                }
            }
        }
        // Content view is set only after the location setup and before the hooks.
        setContentView(getLayoutId());
        readArguments(getIntent().getExtras());
        initViews();
        initPage();
    }

    /**
     * Releasing on a finishing pause stops network calls, location updates and dialogs without
     * waiting for onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            releaseResources();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Cancels OkHttp calls tagged with this activity and drops every pending handler message and
     * Runnable (a null token matches all). It stops location updates and clears the shared static
     * LocationUtils references. It then dismisses loading, and detaches and cancels each tracked
     * dialog. On a repeat call the manager and list are already null, so those steps are skipped.
     * Subclasses override this and call super.
     */
    public void releaseResources() {
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        if (LocationUtils.locationManager != null) {
            if (LocationUtils.listener != null) {
                LocationUtils.locationManager.removeUpdates(LocationUtils.listener);
                LocationUtils.listener = null;
            }
            LocationUtils.locationManager = null;
        }
        if (LocationUtils.callback != null) {
            LocationUtils.callback = null;
        }
        dismissLoading();
        if (null != dialogs && dialogs.size() > 0) {
            for (MessageDialog dialog : dialogs) {
                if (null != dialog) {
                    dialog.activity = null;
                    dialog.setButtonText((String) null);
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
            }
            dialogs.clear();
        }
        dialogs = null;
    }

    /**
     * 申请权限
     *
     * @return 是否已获得全部权限
     */
    public final boolean ensurePermissions(String... permissions) {
        boolean hasPermission = checkPermissions(permissions);
        if (!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        return hasPermission;
    }

    /**
     * Returns true below Android M or for an empty array. Otherwise it stops at the first
     * permission not granted. A null context counts as not granted.
     */
    public static boolean checkPermissions(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean hasPermission = true;
        for (String permission : permissions) {
            // Checks against SdkContext.context, not this activity.
            if (SdkContext.context != null) {
                hasPermission = ContextCompat.checkSelfPermission(SdkContext.context, permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                Logger.debug("checkPermissions context null");
                hasPermission = false;
            }
            if (!hasPermission) {
                break;
            }
        }
        return hasPermission;
    }

    public void onPermissionsGranted() {
    }

    /**
     * Ignores any request code but 1, and re-checks the real grant state instead of reading
     * grantResults. If any permission is still missing, it names the known ones in the dialog.
     * Example: CAMERA, ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION give "相机" and "位置" once
     * each, because the contains check skips the second location entry. Unknown permissions add
     * nothing, so the name can end up empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != 1)
            return;
        if (permissions != null && permissions.length > 0 && checkPermissions(permissions)) {
            onPermissionsGranted();
        } else {
            String permissionName = "";
            if (permissions == null || permissions.length == 0) {
                permissionName = "相关";
            } else {
                for (String permission : permissions) {
                    // The separator is chosen before the switch, so it is added only when
                    // something was already named.
                    String separator = TextUtils.isEmpty(permissionName) ? "" : "，";
                    switch (permission) {
                        case Manifest.permission.CAMERA:
                            permissionName = permissionName + separator + "\"相机\"";
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            permissionName = permissionName + separator + "\"存储\"";
                            break;
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                            if (!permissionName.contains("位置")) {
                                permissionName = permissionName + separator + "\"位置\"";
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            String message = String.format(Locale.CHINA, "需要授权相关权限，请授权%s权限，以进行下一步操作。", permissionName);
            // The confirm button opens this app's system details page in a new task.
            showMessageDialog(message, "去设置", "取消", v -> {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }, true, true);
        }
    }

    /**
     * 显示消息框
     *
     * @param message     显示的信息
     * @param buttonText  按钮文字
     * @param cancelText  取消按钮文字，为空时不修改
     * @param clickListener  按钮监听
     * @param showButton  true时显示取消按钮
     * @param cancelable  是否可取消，点击空白处是否消失
     */
    public final void showMessageDialog(String message,
                                        final String buttonText,
                                        final String cancelText,
                                        final View.OnClickListener clickListener,
                                        final boolean showButton,
                                        final boolean cancelable) {
        final String msg = message;
        // Posting onto the handler bound to the creating thread lets callers on other threads show
        // dialogs. Each dialog is added to the tracked list so releaseResources can cancel it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MessageDialog dialog = new MessageDialog(BaseActivity.this);
                dialog.messageView.setText(msg);
                dialog.setButtonText(buttonText);
                if (!TextUtils.isEmpty(cancelText)) {
                    dialog.cancelButton.setText(cancelText);
                }
                dialog.clickListener = clickListener;
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelable);
                // INVISIBLE keeps the cancel button's layout space when it is hidden.
                dialog.cancelButton.setVisibility(showButton ? View.VISIBLE : View.INVISIBLE);
                if (null == dialogs) {
                    dialogs = new ArrayList<>();
                }
                dialogs.add(dialog);
                dialog.show();
            }
        });
    }

    /**
     * 显示进度条
     *
     * @param message 显示的信息，如为空则显示默认信息
     */
    public final void showLoading(final String message) {
        // The loading dialog is not added to the dialogs list; releaseResources closes it through
        // dismissLoading.
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.create(BaseActivity.this, DialogContextHolder.get())
                        .setMessage(TextUtils.isEmpty(message) ? getString(R.string.wa_loading_default) : message)
                        .show();
            }
        });
    }

    /**
     * 关闭进度条
     */
    public static void dismissLoading() {
        LoadingDialog.dismiss();
    }

}
