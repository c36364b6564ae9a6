/*
 * Runs the e-contract list end to end against the stub server. home signs a user in, stores the
 * login, grants permissions, sets the active network type and binds the real websocket service,
 * then goes from WelcomeActivity to the MainActivity that it starts. openList clicks the home
 * entry and builds the PdfListActivity that opens. Contracts are created on the server with
 * contractToSignWith. next takes a started screen's intent, touch draws on the signature pad, and
 * button finds dialog buttons by their text. The mobile-network and failed-download tests call
 * onDestroy on the websocket service before ending.
 */
package com.renbevex.czy.yasea.ui;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.AppConfig;

import com.artifex.mupdf.viewer.service.Websocket3Service;
import com.google.gson.JsonArray;
import com.lanrovio.activity.TRTCCloudActivity;
import com.norlalin.easy.R;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.ui.activitylogin.WelcomeActivity;
import com.renbevex.czy.util.PreferenceUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.Client;

/** The e-contract list from the home screen's entry: the contracts the notary flow made for the user to sign. */
@RunWith(RobolectricTestRunner.class)
public class PdfListActivityTest {

    @Test
    public void listsTheContractsToSignAndTheOneOpenedIsSigned() throws Exception {
        // other is the second party each contract is made with; only user's list is checked.
        Client user = Client.user(), other = Client.user();
        // on wifi (on a mobile network the screen asks before it downloads)
        MainActivity main = home(user, ConnectivityManager.TYPE_WIFI);

        openList(main);
        // With no contracts yet, the list shows this toast. The activity opened here is not kept.
        idleUntil(() -> "您暂时没有待签署合同！".equals(ShadowToast.getTextOfLatestToast()));

        user.contractToSignWith(other);
        user.contractToSignWith(other);
        // A new list activity is opened so that it fetches the two contracts made above.
        PdfListActivity list = openList(main);
        idleUntil(() -> list.adapter != null);
        assertEquals(2, list.listView.getAdapter().getCount());
        // The view for row 1 is built outside the list only to read its name field.
        TextView name = list.listView.getAdapter().getView(1, null, list.listView).findViewById(R.id.pdf_name);
        assertEquals("保全证据", name.getText().toString());

        // The id of row 0 is kept to show at the end that this contract, not the other one, was
        // signed.
        String opened = list.adapter.pdfs.get(0).data.getId();
        shadowOf(list.listView).performItemClick(0);
        // On wifi, the tap downloads at once and starts TRTCCloudActivity with the file's path as
        // its data URI. The file must begin with the PDF header %PDF.
        Intent room = next(list, TRTCCloudActivity.class);
        assertTrue(new String(Files.readAllBytes(new File(room.getData().getPath()).toPath())).startsWith("%PDF"));

        // the backend asks for the signature on the notify socket; the user confirms, signs on the pad and saves (the list
        // sends no certToken: the signature rests on the user's face check when filing)
        TRTCCloudActivity signing = Robolectric.buildActivity(TRTCCloudActivity.class, room).setup().get();
        // The confirm dialog appears only when the backend's request to sign arrives, which
        // happens at no fixed time, so the test polls.
        idleUntil(() -> signing.confirmDialog != null && signing.confirmDialog.isShowing());
        button(signing.confirmDialog.getWindow().getDecorView(), "确定").performClick();
        // A 100 ms step of looper time runs the work the confirm click posted before the pad is
        // touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A down, a move and an up event form one stroke, so the pad holds a signature to save.
        touch(signing, MotionEvent.ACTION_DOWN, 10, 10);
        touch(signing, MotionEvent.ACTION_MOVE, 60, 40);
        touch(signing, MotionEvent.ACTION_UP, 120, 30);
        signing.saveButton.performClick();
        // Each poll also advances looper time by 20 ms, so the save's posted and delayed work
        // keeps running until the success toast appears.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return "签名成功".equals(ShadowToast.getTextOfLatestToast());
        });

        // On the server, one contract is left to sign and it is not the opened one, so the
        // signature was filed against the contract that was opened.
        JsonArray left = user.get(AppConfig.contractListPath).getAsJsonArray("data");
        assertEquals(1, left.size());
        assertNotEquals(opened, left.get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void onAMobileNetworkTheDownloadIsAskedFirst() throws Exception {
        Client user = Client.user(), other = Client.user();
        MainActivity main = home(user, ConnectivityManager.TYPE_MOBILE);
        user.contractToSignWith(other);
        PdfListActivity list = openList(main);
        idleUntil(() -> list.adapter != null);

        // 取消 closes the prompt and stays on the list
        shadowOf(list.listView).performItemClick(0);
        // The prompt is the list's dialog field. It is awaited because the tap only leads to it
        // after posted work has run.
        idleUntil(() -> list.dialog != null && list.dialog.isShowing());
        button(list.dialog.getWindow().getDecorView(), "取消").performClick();
        // Two seconds of looper time pass so that any delayed start would already show in the
        // checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(list.dialog.isShowing());
        assertFalse(list.isFinishing());
        assertNull(shadowOf(list).getNextStartedActivity());

        // 确定 closes it, downloads the contract and opens it for signing
        shadowOf(list.listView).performItemClick(0);
        // The second tap shows the same dialog object again.
        idleUntil(() -> list.dialog.isShowing());
        button(list.dialog.getWindow().getDecorView(), "确定").performClick();
        // The prompt closes on the click itself, before the download ends.
        assertFalse(list.dialog.isShowing());
        Intent room = next(list, TRTCCloudActivity.class);
        assertTrue(new String(Files.readAllBytes(new File(room.getData().getPath()).toPath())).startsWith("%PDF"));
        // the room is not opened here: its socket is closed so that the backend's later ask to sign reaches no other test
        main.websocketService.onDestroy();
        // This check runs after the socket is closed and only reads the token field the list set
        // earlier.
        assertNotNull(list.token);
        assertEquals(list.token, room.getStringExtra("token")); // the room gets the token the list set
    }

    @Test
    public void aContractFileTheServerCannotServeEndsTheLoadingAndSaysSo() throws Exception {
        Client user = Client.user(), other = Client.user();
        MainActivity main = home(user, ConnectivityManager.TYPE_WIFI);
        user.contractToSignWith(other);
        PdfListActivity list = openList(main);
        idleUntil(() -> list.adapter != null);
        // The server drops the first contract's file, so downloading it fails.
        user.loseFile(list.adapter.pdfs.get(0).data.getFile());

        shadowOf(list.listView).performItemClick(0);
        idleUntil(() -> "合同文件下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        main.websocketService.onDestroy(); // the backend's later ask to sign reaches no other test
        // The failed download leaves no progress dialog behind and starts no screen.
        assertNull(list.progressDialog);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** The home screen of a signed-in user whose phone is on a network of that type. */
    static MainActivity home(Client user, int networkType) throws Exception {
        // Each call binds a new Websocket3Service and builds MainActivity from the intent
        // WelcomeActivity starts. The activity is returned only once it holds the websocket
        // service.
        Application app = RuntimeEnvironment.getApplication();
        user.signInApp(app);
        PreferenceUtils.saveInstallCount(app, 1);
        PreferenceUtils.savePhoneNumber(app, user.phone);
        PreferenceUtils.savePassword(app, "Abc123");
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // The arguments are detailed state, type, subtype 0, availability and state. Only the type
        // differs between the tests.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        Websocket3Service socket = Robolectric.setupService(Websocket3Service.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Websocket3Service.class), socket.onBind(null));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(welcome, MainActivity.class)).setup().get();
        idleUntil(() -> main.websocketService != null);
        return main;
    }

    static PdfListActivity openList(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.layout_pdf_contract).performClick();
        // The list is built from the intent main started, so whatever main put on that intent
        // reaches the list.
        return Robolectric.buildActivity(PdfListActivity.class, next(main, PdfListActivity.class)).setup().get();
    }

    /** The next screen of that class the app starts, running the main looper's clock on meanwhile. */
    static Intent next(Activity from, Class<?> screen) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it finds, because a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // Each round advances 100 ms of looper time and takes one intent from the queue. Intents
        // for other classes are discarded, so everything started before the wanted screen is used
        // up.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(from).getNextStartedActivity();
            boolean wanted = intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName());
            // Once found, the wanted intent is kept through any later rounds, and the wait ends.
            started[0] = wanted ? intent : started[0];
            return started[0] != null;
        });
        return started[0];
    }

    static void touch(TRTCCloudActivity signing, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is stamped with the current uptime as both down time and event time, at view
        // coordinates x and y.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        signing.signatureView.dispatchTouchEvent(event);
        // recycle returns the event to the MotionEvent pool once the view has handled it.
        event.recycle();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly. Buttons are
     * TextViews, so it finds dialog buttons. It returns null when no view matches.
     */
    static TextView button(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
