// Stand-in for the Aliyun push SDK's CloudPushService (not served; its channel servers can't be
// had). Registration gives the device a lasting id and an account binder; bind and unbind act on
// it. Every call answers through its CommonCallback, as the SDK's own do; no message is received
// from outside (the app's own server pushes through its websocket).
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.common.a.e_2;

import java.util.UUID;

import app.logging.Logger;

public class CloudPushService {
    public static final Logger log = Logger.create("AMS:CloudPush");

    /** Push is on unless the SDK turned itself off after crashes. */
    public boolean enabled = true;
    public String deviceId;
    /** Null until the device has registered. */
    public Accounts accounts;

    public void register(Context context, CommonCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("cloudpush", Context.MODE_PRIVATE);
        deviceId = prefs.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceId", deviceId).apply();
        }
        if (accounts == null) {
            accounts = new Accounts();
        }
        callback.onSuccess(deviceId);
    }

    /** Logs when called before register: binding needs a registered device. */
    public void checkInit() {
        if (deviceId == null) {
            log.warn("cloudpush not registered", null, 0);
        }
    }

    public void unbindAccount(CommonCallback callback) {
        if (accounts == null) {
            callback.onFailed(e_2.NOT_REGISTERED.a(), e_2.NOT_REGISTERED.b());
        } else {
            accounts.account = null;
            callback.onSuccess(deviceId);
        }
    }

    /** The account bound to this device. */
    public static class Accounts {
        public String account;

        public void bindAccount(String account, CommonCallback callback) {
            this.account = account;
            callback.onSuccess(account);
        }
    }
}
