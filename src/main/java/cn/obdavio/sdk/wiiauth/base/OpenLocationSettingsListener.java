/*
 * Click listener that opens the system location-source settings from SdkContext.context;
 * FLAG_ACTIVITY_NEW_TASK is required because that context may not be an Activity.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import cn.obdavio.sdk.wiiauth.SdkContext;

public final class OpenLocationSettingsListener implements View.OnClickListener {
    public final BaseActivity activity;

    public OpenLocationSettingsListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        SdkContext.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
