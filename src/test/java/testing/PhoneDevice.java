package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import cn.obdavio.sdk.wiiauth.WiiAuthService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Gives Robolectric's device what a handset has: the identity SDK's SafetyCheck takes the bare default (no sensors,
 * camera, Bluetooth, baseband or board platform) for an emulator (0x14). The check itself runs unchanged.
 */
public final class PhoneDevice {

    public static void shape() {
        ShadowSystemProperties.override("ro.build.flavor", "handset-user");
        ShadowSystemProperties.override("ro.board.platform", "handset");
        ShadowSystemProperties.override("gsm.version.baseband", "21.4.2");
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_LIGHT, Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY, Sensor.TYPE_GRAVITY,
                Sensor.TYPE_LINEAR_ACCELERATION}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        for (String feature : new String[]{PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FLASH,
                PackageManager.FEATURE_BLUETOOTH}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }
    }

    /** shape(), and the identity SDK's service for FaceLoginActivity's bind by action (Robolectric binds nothing itself). */
    public static void withAuthService() {
        shape();
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("android.intent.action.wiiauth.service").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, WiiAuthService.class),
                Robolectric.buildService(WiiAuthService.class).create().get().onBind(bind));
    }
}
