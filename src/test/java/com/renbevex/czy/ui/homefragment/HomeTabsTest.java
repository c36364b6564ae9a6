/*
 * Drives MainActivity as a signed-in user of the stub server. Before each test, the login is
 * stored in preferences, the websocket service's binder is handed to bindService, and the test
 * waits until the activity holds that service. Tests click entries on the home fragment and on the
 * "me" fragment and take the intent of the screen each click opens with started. The logout test
 * also asks the server, through the same Client, whether the session still holds.
 */
package com.renbevex.czy.ui.homefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;
import static testing.MainLooper.started;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import app.api.AppConfig;

import com.artifex.mupdf.viewer.service.Websocket3Service;
import com.norlalin.easy.R;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.ui.activityforensics.CloudForensicsActivity;
import com.renbevex.czy.ui.activityforensics.ImmediateCalibrateActivity;
import com.renbevex.czy.ui.activityforensics.NotarialActivity;
import com.renbevex.czy.ui.activityforensics.VerifyForensicsActivity;
import com.renbevex.czy.ui.activitymy.FeedBackActivity;
import com.renbevex.czy.ui.activitymy.MainHelpActivity;
import com.renbevex.czy.ui.activitymy.MyIxbelioActivity;
import com.renbevex.czy.ui.activityproof.JudicialExpertiseActivity;
import com.renbevex.czy.ui.gps.CityActivity;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.yasea.ui.AgreementActivity;
import com.renbevex.czy.yasea.ui.LoginActivity;
import com.renbevex.czy.yasea.ui.PdfListActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Client;

/** The main screen's home and "me" tabs for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * This is the Robolectric application; the preferences and the bind-service mapping are set on
     * it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    Client user;
    MainActivity main;

    @Before
    public void openMain() throws Exception {
        // A new stub user is created for each test, because JUnit runs openMain again before every
        // test method.
        user = Client.user();
        user.signInApp(app);
        PreferenceUtils.savePhoneNumber(app, user.phone);
        // The stored password is the same one LoginActivityTest logs in with successfully.
        PreferenceUtils.savePassword(app, "Abc123");
        // Robolectric starts no service for bindService: the test hands the real service's binder to it.
        Websocket3Service socket = Robolectric.setupService(Websocket3Service.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Websocket3Service.class), socket.onBind(null));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends only once the activity has bound the service, so the tests never start
        // while the websocket is unset.
        idleUntil(() -> main.websocketService != null); // the session check passed
    }

    /**
     * Clicking the "me" tab and idling runs the tab switch. The tab's fragment is then read from
     * index 2 of main.fragments.
     */
    MeFragment meTab() {
        main.layoutMe.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MeFragment) main.fragments.get(2);
    }

    @Test
    public void homeShowsTheBackendsBannersAndEachEntryOpensItsScreen() throws Exception {
        // The home fragment sits at index 0 of the same list.
        MainFragment home = (MainFragment) main.fragments.get(0);
        idleUntil(() -> home.banner.viewPager.getAdapter() != null);
        // The expected count comes straight from the server's banner list. Requiring it above zero
        // keeps the equality below from passing when both sides are empty.
        int banners = user.get(AppConfig.bannersPath).getAsJsonArray("data").size();
        assertTrue(banners > 0);
        assertEquals(banners, home.banner.viewPager.getAdapter().getCount());

        Object[][] entries = { // view, screen, its "type" extra (-1: none)
                {R.id.layout_photo_forensics, NotarialActivity.class, 1}, {R.id.layout_video_forensics, NotarialActivity.class, 2},
                {R.id.layout_webview_forensics, NotarialActivity.class, 3}, {R.id.layout_audio_forensics, NotarialActivity.class, 4},
                {R.id.layout_screen_forensics, NotarialActivity.class, 5}, {R.id.layout_file_forensics, NotarialActivity.class, 6},
                {R.id.layout_long_video, NotarialActivity.class, -1}, {R.id.layout_cloud_forensics, CloudForensicsActivity.class, -1},
                {R.id.layout_evidence_forensics, VerifyForensicsActivity.class, -1},
                {R.id.layout_immediate_calibrate, ImmediateCalibrateActivity.class, -1},
                {R.id.layout_evidence_long_video, MyIxbelioActivity.class, -1}, {R.id.layout_pdf_contract, PdfListActivity.class, -1},
                {R.id.layout_judicial_expertise, JudicialExpertiseActivity.class, -1}, {R.id.layout_help, MainHelpActivity.class, -1},
                {R.id.tv_location, CityActivity.class, -1}};
        // Each click must start the listed screen class. getIntExtra falls back to -1, so -1 in
        // the table means no "type" extra is present. For example, the photo entry must start
        // NotarialActivity with type 1, and layout_long_video must start it without a type.
        for (Object[] entry : entries) {
            home.rootView.findViewById((int) entry[0]).performClick();
            Intent screen = started((Class<?>) entry[1]);
            // The message begins with the screen class, so a failure shows which entry was wrong.
            assertEquals(entry[1] + " type", entry[2], screen.getIntExtra("type", -1));
        }
    }

    @Test
    public void logOutConfirmedClearsTheStoredLoginOpensLoginAndEndsTheSession() throws Exception {
        MeFragment me = meTab();
        me.logOutLayout.performClick();
        ArrayList<View> confirm = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains 确定, regardless of case, so the
        // dialog's message is matched as well.
        me.confirmDialog.getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.removeIf(view -> !(view instanceof Button)); // the message asks "确定要退出…"
        // After the filter, the first remaining match is the confirm button.
        confirm.get(0).performClick();

        // The return value is unused; the call only waits for LoginActivity to be started.
        started(LoginActivity.class);
        // After logout, both stored credentials read back as empty strings.
        assertEquals("", PreferenceUtils.getPhoneNumber(app));
        assertEquals("", PreferenceUtils.getPassword(app));
        // The same Client's session is now refused by the server, so logging out in the app also
        // ends the session on the backend.
        assertEquals("USER_NOT_LOGGED_IN", user.get(AppConfig.checkAuthPath).get("code").getAsString());
    }

    @Test
    public void infoEntriesLoadBothDocumentsAndFeedbackWantsAQuestion() throws Exception {
        MeFragment me = meTab();
        me.serviceAgreementLayout.performClick();
        // AgreementActivity is built from the intent the click started, so that intent's extras
        // decide which page the web view loads.
        AgreementActivity service = Robolectric.buildActivity(AgreementActivity.class, started(AgreementActivity.class)).setup().get();
        assertEquals("https://agreement.example/#/serviceAgreement", shadowOf(service.webView).getLastLoadedUrl());
        me.privacyAgreementLayout.performClick();
        AgreementActivity privacy = Robolectric.buildActivity(AgreementActivity.class, started(AgreementActivity.class)).setup().get();
        // The two expected URLs differ only in their fragment: serviceAgreement versus
        // privacyPolicy.
        assertEquals("https://agreement.example/#/privacyPolicy", shadowOf(privacy.webView).getLastLoadedUrl());

        me.feedbackLayout.performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, started(FeedBackActivity.class)).setup().get();
        // Submitting with nothing typed is refused with the empty-feedback toast.
        feedback.commitButton.performClick();
        assertEquals("反馈意见不能为空", ShadowToast.getTextOfLatestToast());
    }
}
