/*
 * Builds each account screen with Robolectric and checks what it shows or starts. Profile values
 * are written through PreferenceUtils before the activity is built, so they are in place when it
 * sets up. The face check is never run. Either its answer is fed back through the shadow's
 * receiveResult, or only the intent that would start it is inspected.
 */
package com.renbevex.czy.ui.activitymy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norlalin.easy.R;
import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The account screens of the "me" tab that need no server of their own. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Test
    public void authenticationIsDoneWhenTheFaceCheckAnswersFour() {
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        assertEquals("未认证", activity.statusText.getText().toString());
        activity.submitText.performClick();
        ShadowActivity.IntentForResult face = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(face.intent.hasExtra("Authentication"));

        // Result code 4 is the answer the test expects to mark authentication done: the status
        // text, the hidden submit button and the saved flag must all follow from it.
        shadowOf(activity).receiveResult(face.intent, 4, new Intent());

        assertEquals("已认证", activity.statusText.getText().toString());
        assertEquals(View.GONE, activity.submitText.getVisibility());
        assertTrue(PreferenceUtils.getAuthentication(activity));
    }

    @Test
    public void personalShowsTheSavedProfile() {
        PreferenceUtils.savePhoneNumber(RuntimeEnvironment.getApplication(), "13800001111");
        // Sex 2 is expected to show as 女. The stored birthday 1990-01-02T00:00:00 is expected to
        // show without its time part, as 1990-01-02.
        PreferenceUtils.saveSex(RuntimeEnvironment.getApplication(), 2);
        PreferenceUtils.saveBirthday(RuntimeEnvironment.getApplication(), "1990-01-02T00:00:00");
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();

        assertEquals("13800001111", text(activity.findViewById(R.id.tv_phone)));
        assertEquals("女", text(activity.findViewById(R.id.tv_sex)));
        assertEquals("1990-01-02", text(activity.findViewById(R.id.tv_birthday)));
    }

    @Test
    public void settingChangesThePasswordThroughTheFaceCheckAndOpensTheNewPhoneScreen() {
        PreferenceUtils.saveUsername(RuntimeEnvironment.getApplication(), "张三");
        PreferenceUtils.saveIdCardNumber(RuntimeEnvironment.getApplication(), "440101199001012345");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The change-password entry is expected to pass the saved name and ID card number to the
        // face check, along with an UpdatePwd flag.
        activity.findViewById(R.id.layout_update_pwd).performClick();
        Intent face = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceLoginActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("张三", face.getStringExtra("userName"));
        assertEquals("440101199001012345", face.getStringExtra("idCard"));
        assertTrue(face.hasExtra("UpdatePwd"));

        // The earlier face-check intent was already taken off the queue, so this read sees the
        // phone screen's intent.
        activity.findViewById(R.id.layout_update_phone).performClick();
        assertEquals(UpdatePhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutUsShowsNameAndVersion() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name), text(activity.findViewById(R.id.tv_app_name)));
        assertEquals("版本 1.0", text(activity.findViewById(R.id.tv_version)));
    }

    /**
     * Casts to TextView, so it throws ClassCastException if the view is any other kind.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
