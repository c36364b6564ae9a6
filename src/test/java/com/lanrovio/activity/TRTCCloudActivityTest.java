/*
 * Drives the video-signing screen end to end against the test backend, and checks how it handles
 * failures. The first test follows an invitation from payment to a completed record: the prompt,
 * the face check with its cert token, joining the room, the signature, and the swap of the
 * displayed contract. The second serves error replies and bad files from a local HTTP server and
 * expects a toast or a problem report rather than a crash. The third checks the video panel toggle
 * with camera and microphone refused.
 */
package com.lanrovio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;
import static testing.MainLooper.started;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.api.AppConfig;

import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;

import com.artifex.mupdf.viewer.MuPDFCore;
import com.artifex.mupdf.viewer.PageView;
import com.artifex.mupdf.viewer.xyl.SignatureViewTest;
import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.yasea.system.CzyApp;
import com.renbevex.czy.yasea.ui.DialogActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Client;
import server.Notarization;
import server.StubServer;
import testing.AppInBackground;
import testing.PhoneDevice;

/**
 * Video signing: the notary's start_ixbelio reaches the app in the background over the notification socket; the
 * prompt, the face check, the room with its token, and the signature the backend stamps into the record.
 */
@RunWith(RobolectricTestRunner.class)
public class TRTCCloudActivityTest {

    @Test
    public void invitedInTheBackgroundTheUserSignsInTheRoomAndTheBackendStampsTheRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Client user = Client.user();
        // The notarization is submitted first, so that paying it below sends the invitation. Its
        // uuid is used at the end to poll the record's status.
        String uuid = Notarization.submitted(user);
        CzyApp.launchCount = 1;
        PhoneDevice.withAuthService();
        // Camera, microphone and storage are granted up front; the third test shows the room is
        // not joined without camera and microphone.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppInBackground.start(user);
        Notarization.pay(user, uuid); // the notary invites its party

        // The prompt is built from the very intent that started it, so it sees the extras the
        // invitation produced.
        DialogActivity prompt = Robolectric.buildActivity(DialogActivity.class, started(DialogActivity.class)).setup().get();
        prompt.positiveButton.performClick();
        // The prompt's confirm button starts the face check for a result, and that same intent
        // builds FaceLoginActivity.
        Robolectric.buildActivity(FaceLoginActivity.class, shadowOf(prompt).getNextStartedActivityForResult().intent).setup();
        Intent sdk = started(AuthEntryActivity.class);
        // The cert token in the SDK request is what the backend's face result is applied against,
        // two steps further on.
        String certToken = ((AuthRequestContent) sdk.getExtras().getParcelable("authRequestContent")).getCertToken();
        Robolectric.buildActivity(AuthEntryActivity.class, sdk).setup();
        // Passes the face check for this cert token on the test backend; only after this is the
        // room activity expected to start.
        Client.passFaceOnceApplied(certToken);

        Intent room = started(TRTCCloudActivity.class);
        // The room's token must be one the notary issued for this user and this room; a missing
        // room_id would read as 0.
        assertTrue(StubServer.local().notary.roomTokenValid(room.getStringExtra("token"), user.uid, room.getIntExtra("room_id", 0)));
        TRTCCloudActivity call = Robolectric.buildActivity(TRTCCloudActivity.class, room).setup().get();
        idleUntil(() -> call.confirmDialog != null && call.confirmDialog.isShowing()); // the notary asks for the signature
        assertTrue(call.trtcCloud.inRoom);
        idleUntil(() -> call.readerView != null); // the contract the notary showed
        MuPDFCore shown = call.muPdfCore;
        ArrayList<View> agree = new ArrayList<>();
        // The dialog's confirm button is found by its label text in the dialog's decor view.
        call.confirmDialog.getWindow().getDecorView().findViewsWithText(agree, "确定", View.FIND_VIEWS_WITH_TEXT);
        agree.get(0).performClick();
        // 100 ms of main-looper time lets the signature pad appear before it is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SignatureViewTest.touch(call.signatureView, MotionEvent.ACTION_DOWN, 20, 20); // the user signs
        SignatureViewTest.touch(call.signatureView, MotionEvent.ACTION_MOVE, 120, 60);
        SignatureViewTest.touch(call.signatureView, MotionEvent.ACTION_UP, 200, 40);
        call.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        idleUntil(() -> "已完成".equals(status(user, uuid))); // stamped into the record, which is then complete
        assertTrue(user.problemCodes().contains("10011")); // the SDK's own check ended at the licence refusal
        idleUntil(() -> call.refreshCount == 2); // the signed contract replaces it on screen
        // The first page view must draw from the activity's current core, the one loaded for the
        // signed file.
        assertSame(call.muPdfCore, ((PageView) call.readerView.getChildAt(0)).core);
        assertNull(shown.reader); // and the document shown before is released
    }

    @Test
    public void aNonJsonErrorReplyOrAMissingOrDamagedSignedFileEndsTheLoadingWithoutACrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Client user = Client.user();
        user.signInApp(app);
        // With camera and microphone refused the room is not joined, so only the sign-and-download
        // path runs.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The backend's signature endpoint as a gateway or the backend may answer it, and a file that is no PDF.
        AtomicReference<String> signReply = new AtomicReference<>();
        // Port 0 binds any free port, and root is then built from the port actually bound.
        HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/sign/", exchange -> {
            for (byte[] buffer = new byte[8192]; exchange.getRequestBody().read(buffer) != -1; ) {
                // the signature upload is read to its end before the reply
            }
            // A reply starting with '<' is served as an HTML 502, as a gateway might send it.
            // Anything else is served as a 200 JSON body.
            boolean html = signReply.get().startsWith("<");
            answer(exchange, html ? 502 : 200, html ? "text/html" : "application/json", signReply.get());
        });
        // Served with a PDF content type but an HTML body, so the download succeeds and only
        // opening the file can fail.
        backend.createContext("/damaged.pdf", exchange -> answer(exchange, 200, "application/pdf", "<html>not a PDF</html>"));
        backend.start();
        String root = "http://127.0.0.1:" + backend.getAddress().getPort();
        try {
            TRTCCloudActivity call = Robolectric.buildActivity(TRTCCloudActivity.class, new Intent().putExtra("room_id", 1234)
                    .putExtra("token", "t").putExtra("cid", "c1").putExtra("applyId", "a1")).setup().get();
            // Set after the activity is built and before any save, so uploads go to the local
            // server.
            AppConfig.contractSignPath = root + "/sign/<APPLY_ID>/<CONTRACT_ID>/";

            signReply.set("<html><body>502 Bad Gateway</body></html>");
            signAndSave(call);
            idleUntil(() -> call.progressDialog == null);
            // An HTML body is not JSON, and the toast expected for it is the network-error
            // message.
            assertEquals("网络错误，请检查网络连接", ShadowToast.getTextOfLatestToast());

            // No context serves /missing.pdf, so HttpServer answers 404, and the toast expected is
            // the contract-download failure.
            signReply.set(signedFileAt(root + "/missing.pdf")); // 404
            signAndSave(call);
            idleUntil(() -> call.progressDialog == null);
            assertEquals("合同文件下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());

            // The count is taken before this attempt, so exactly one new problem report is
            // awaited.
            int reports = user.problemCodes().size();
            signReply.set(signedFileAt(root + "/damaged.pdf"));
            signAndSave(call);
            idleUntil(() -> call.progressDialog == null);
            idleUntil(() -> user.problemCodes().size() == reports + 1); // reported, not crashed
            assertNull(call.muPdfCore);
        } finally {
            // stop(0) closes the server at once. AppConfig.rebuildPaths runs in finally, so it
            // still follows the change to contractSignPath when an assertion fails.
            backend.stop(0);
            AppConfig.rebuildPaths();
        }
    }

    /**
     * Repeats the first test's signing steps on an activity already shown: open the pad, let 100
     * ms pass, draw one stroke, then save. The progress dialog must be showing straight after the
     * click; callers then wait for it to be cleared.
     */
    static void signAndSave(TRTCCloudActivity call) {
        call.showSignaturePad();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SignatureViewTest.touch(call.signatureView, MotionEvent.ACTION_DOWN, 20, 20);
        SignatureViewTest.touch(call.signatureView, MotionEvent.ACTION_MOVE, 120, 60);
        SignatureViewTest.touch(call.signatureView, MotionEvent.ACTION_UP, 200, 40);
        call.saveButton.performClick();
        assertTrue(call.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    static String signedFileAt(String url) {
        // Builds a success reply whose data field is a JSON string holding an object, not an
        // object itself. For url U it yields {"code":"OK","msg":"","data":"{\"file_url\":\"U\"}"},
        // with JSONObject.quote doing the escaping.
        return "{\"code\":\"OK\",\"msg\":\"\",\"data\":" + JSONObject.quote("{\"file_url\":\"" + url + "\"}") + "}";
    }

    static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        // Content-Length is the UTF-8 byte count, which differs from body.length() for non-ASCII
        // text. close then ends the exchange.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    public void withCameraAndMicRefusedTheVideoToggleStillHidesAndShowsThePanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Client user = Client.user();
        user.signInApp(app);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TRTCCloudActivity call = Robolectric.buildActivity(TRTCCloudActivity.class,
                new Intent().putExtra("room_id", 1234).putExtra("token", "t")).setup().get();
        assertNull(call.trtcCloud); // the room is not joined without the permissions

        // The first click hides the panel and relabels the toggle to show the video; the second
        // restores both.
        call.toggleVideoButton.performClick();
        assertEquals(View.INVISIBLE, call.videoAllLayout.getVisibility());
        assertEquals("显示\n视频", call.toggleVideoText.getText().toString());
        call.toggleVideoButton.performClick();
        assertEquals(View.VISIBLE, call.videoAllLayout.getVisibility());
        assertEquals("隐藏\n视频", call.toggleVideoText.getText().toString());
    }

    static String status(Client user, String uuid) {
        try {
            // GETs the apply detail for this uuid and returns data.status. Any failure becomes an
            // AssertionError, so callers such as the idleUntil lambdas need no checked exception.
            return user.get(AppConfig.applyDetailPath + "?apply_uuid=" + uuid).getAsJsonObject("data").get("status").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
