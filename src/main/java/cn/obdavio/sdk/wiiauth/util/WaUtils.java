/*
 * Deprecated helpers for the broadcast-and-activity flow: intent filters for the result actions,
 * launchers that start the entry activities with a request extra, and the constant keys and action
 * strings both sides share. The request key must match what the entry activities read, and the
 * action strings must match what the SDK broadcasts. Two non-deprecated getters give the service
 * base URL and the SDK version string.
 */
package cn.obdavio.sdk.wiiauth.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.activities.ga_auth.AuthEntryGaAuthActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;

public class WaUtils {

    /**
     * 获取广播接收器 接收方
     */
    @Deprecated
    public static IntentFilter getWaIntentFilter() {
        // One filter covers both the auth and decode result actions, so a single receiver gets
        // both.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WaUtils.getWaReceiverAction());
        intentFilter.addAction(WaUtils.getWaReceiverActionDecode());
        return intentFilter;
    }

    @Deprecated
    public static IntentFilter getWaNiaIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WaUtils.getWaNiaReceiverAction());
        return intentFilter;
    }

    @Deprecated
    public static void launchAuth(Context context, AuthRequestContent authRequestContent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(WaUtils.getKeyRequest(), authRequestContent);

        // launchAuth and launchDecode build the same intent: same activity, key and flag.
        Intent intent = new Intent(context, AuthEntryActivity.class);
        // setFlags replaces all existing flags on the intent with just this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Deprecated
    public static void launchDecode(Context context, AuthRequestContent authRequestContent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(WaUtils.getKeyRequest(), authRequestContent);

        Intent intent = new Intent(context, AuthEntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Deprecated
    public static void launchGaAuth(Context context,  String extraData) {
        Bundle bundle = new Bundle();
        // Same key as the other launchers, but the value is a String and the target is a different
        // activity.
        bundle.putString(WaUtils.getKeyRequest(), extraData);

        Intent intent = new Intent(context, AuthEntryGaAuthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Deprecated
    public static String getKeyRequest() {
        return "authRequestContent";
    }

    @Deprecated
    public static String getKeyResult() {
        return "authResultContent";
    }
    @Deprecated
    public static String getKeyDecodeResult() {
        return "decodeResult";
    }

    @Deprecated
    public static String getWaReceiverAction() {
        return "cn.obdavio.sdk.android.WIIAUTH";
    }
    @Deprecated
    public static String getWaReceiverActionDecode() {
        return "cn.obdavio.sdk.android.WIIAUTH_DECODE";
    }
    public static String getWaHOST(){
        // Ends with a slash so endpoint paths can be appended directly.
        return "https://auth-service.example/enc/apiauth/";
    }
    public static String getWaSdkVersion(){
        return "5.9.4.2";
    }

    @Deprecated
    public static String getWaNiaReceiverAction() {
        return "cn.obdavio.sdk.android.NIAWIIAUTH";
    }
}
