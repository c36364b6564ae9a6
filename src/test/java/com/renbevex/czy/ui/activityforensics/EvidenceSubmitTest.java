/*
 * Drives three capture paths (web pages, a camera photo and a picked file) from their entry
 * screens into ForensicsActivity, passes its face check through the identity SDK, then reads the
 * user's record back from the backend. The record's office, name, hash and bytes are compared with
 * what the app held. user() prepares the signed-in client, stored file path and permissions before
 * any screen is built. next() opens the screen the app started most recently, using its intent,
 * and submit() runs the button, dialog, face check and wait in that order. The NumericHosts shadow
 * applies to every test.
 */
package com.renbevex.czy.ui.activityforensics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import cn.obdavio.sdk.wiiauth.activities.AuthEntryActivity;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;

import com.norlalin.easy.R;
import com.renbevex.czy.baiduai.FaceLoginActivity;
import com.renbevex.czy.ui.base.BaseActivity;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.yasea.system.CzyApp;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.api.AppConfig;
import server.Client;

import testing.NumericHosts;
import testing.PhoneDevice;

/** Evidence from a capture screen (office chosen) through ForensicsActivity's face check and submit to the backend's record. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NumericHosts.class)
public class EvidenceSubmitTest {

    /**
     * The Robolectric application whose started-activity queue and permissions all three tests
     * use.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** A signed-in user who started the app from the launcher and granted what the capture screens ask for. */
    Client user() throws Exception {
        Client c = Client.user();
        c.signInApp(app);
        CzyApp.launchCount = 1;
        // The backend's checkAuth reply supplies data.file_path, which is saved before a capture
        // screen reads it.
        PreferenceUtils.saveFilePath(app, c.get(AppConfig.checkAuthPath).getAsJsonObject("data").get("file_path").getAsString());
        // Granted up front so no capture screen stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return c;
    }

    /** The next screen the app started, started with the app's intent. */
    <T extends Activity> T next(Class<T> screen) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call
        // consumes one start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails at once if the app started a different screen than the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Taps the button and 验证身份: FaceLoginActivity takes the backend's certToken and launches the identity SDK (bound
     * as the app binds it), whose liveness licence always refuses; the face check for that certToken is passed once the
     * SDK applied for it, and FaceLoginActivity gets the backend's answer. Waits until the file is filed and uploaded.
     */
    void submit(ForensicsActivity forensics) throws Exception {
        forensics.mBtnForensics.performClick();
        ArrayList<View> verify = new ArrayList<>();
        // The dialog shown by the button is searched for the view whose text is 验证身份, and the
        // first match is tapped.
        forensics.dialog.getWindow().getDecorView().findViewsWithText(verify, "验证身份", View.FIND_VIEWS_WITH_TEXT);
        verify.get(0).performClick();
        // Set up before next(FaceLoginActivity.class) builds the screen that binds the SDK.
        PhoneDevice.withAuthService();
        next(FaceLoginActivity.class);
        Intent[] sdk = new Intent[1];
        // A one-slot array lets the lambda keep the intent it found; once set, the condition stays
        // true.
        idleUntil(() -> sdk[0] != null || (sdk[0] = shadowOf(app).getNextStartedActivity()) != null);
        Robolectric.buildActivity(AuthEntryActivity.class, sdk[0]).setup();
        // The certToken in the launched SDK request is the one the backend marks as passed.
        Client.passFaceOnceApplied(sdk[0].getExtras().<AuthRequestContent>getParcelable("authRequestContent").getCertToken());
        // The button shows 查看固证报告 only after filing and upload, so this is the end condition.
        idleUntil(() -> "查看固证报告".equals(forensics.mBtnForensics.getText().toString()));
    }

    @Test
    public void twoPagesServedHereAreCapturedAndTheSecondIsFiledUnderTheChosenOffice() throws Exception {
        Client user = user();
        MockWebServer pages = new MockWebServer();
        pages.enqueue(new MockResponse().setBody("<html><title>Page one</title><body>The first page</body></html>"));
        pages.enqueue(new MockResponse().setBody("<html><title>Page two</title><body>The second page</body></html>"));
        // Port 0 lets the system choose a free port; the two queued replies are served in request
        // order, whatever the path.
        pages.start(InetAddress.getByName("127.0.0.1"), 0);
        WebForensicsActivity web = Robolectric.buildActivity(WebForensicsActivity.class,
                new Intent().putExtra("office_id", "office-gz-1")).setup().get();
        web.findViewById(R.id.bt_submit).performClick();
        // With no URL entered, submitting is refused with a toast naming the first entry.
        assertEquals("第1个取证网址不正确", ShadowToast.getTextOfLatestToast());

        web.findViewById(R.id.tv_add).performClick();
        // tv_add adds a second row, which appears only after a layout pass, so the test waits for
        // two children.
        idleUntil(() -> web.recyclerView.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            ((EditText) web.recyclerView.getChildAt(i)).setText("http://127.0.0.1:" + pages.getPort() + "/page" + i);
        }
        web.findViewById(R.id.bt_submit).performClick();
        // peek leaves the intent in the queue so next() can consume it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        ForensicsActivity forensics = next(ForensicsActivity.class);
        forensics.vpForensicsShow.setCurrentItem(1); // the second page is captured when shown
        // The second image path must become the file to submit before the face check starts.
        idleUntil(() -> forensics.imagePaths.get(1).equals(forensics.filePath));
        submit(forensics);

        Map<String, Object> record = user.evidence();
        // Two requests show that both pages were fetched.
        assertEquals(2, pages.getRequestCount());
        assertEquals("office-gz-1", record.get("office_uuid"));
        assertEquals(forensics.fileHash, record.get("file_hash"));
        // The uploaded bytes equal the capture file at the path ForensicsActivity kept.
        assertArrayEquals(Files.readAllBytes(new File(forensics.filePath).toPath()), (byte[]) record.get("file"));
        pages.shutdown();
    }

    @Test
    public void aRenamedPhotoIsFiledAndUploadedUnderItsNewName() throws Exception {
        Client user = user();
        PhotoForensicsActivity photo = Robolectric.buildActivity(PhotoForensicsActivity.class,
                new Intent().putExtra("office_id", "office-sz-2")).setup().get();
        // FileProvider keeps the storage roots it first read, and Robolectric gives each test storage of its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        photo.findViewById(R.id.layout_take_photo).performClick();
        Intent camera = shadowOf(app).getNextStartedActivity();
        byte[] jpeg = "a photo the camera took".getBytes(StandardCharsets.UTF_8);
        // Writing here stands in for the camera, since the photo intent asked for output at
        // mediaFilePath.
        Files.write(new File(BaseActivity.mediaFilePath).toPath(), jpeg); // where the camera was asked to write
        // Delivering RESULT_OK back to PhotoForensicsActivity makes it start ForensicsActivity.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ForensicsActivity forensics = next(ForensicsActivity.class);
        forensics.mIvEdit.performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_file_name)).setText("storefront");
        // Confirming the dialog with "storefront" typed renames the file, and the extension is
        // kept, as shown below.
        rename.findViewById(R.id.btn_dialog_sure).performClick();
        submit(forensics);

        Map<String, Object> record = user.evidence();
        assertEquals("office-sz-2", record.get("office_uuid"));
        assertEquals("storefront.jpg", record.get("file_name"));
        assertEquals(forensics.fileHash, record.get("file_hash"));
        assertArrayEquals(jpeg, (byte[]) record.get("file"));
        // The assertion message shows the whole key when it does not end with the new name.
        assertTrue((String) record.get("file_key"), ((String) record.get("file_key")).endsWith("/storefront.jpg"));
    }

    @Test
    public void aPickedFileIsFiledWithTheChosenOfficeTheAppsHashAndItsBytes() throws Exception {
        Client user = user();
        // The file is placed in the app's own external files directory, so no content provider is
        // needed to read it.
        File picked = new File(app.getExternalFilesDir(null), "contract.pdf");
        byte[] bytes = "%PDF-1.4 a contract picked for the test".getBytes(StandardCharsets.UTF_8);
        Files.write(picked.toPath(), bytes);
        FileForensicsActivity files = Robolectric.buildActivity(FileForensicsActivity.class,
                new Intent().putExtra("office_id", "office-sz-1")).setup().get();
        files.findViewById(R.id.layout_take_photo).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(files).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ForensicsActivity forensics = next(ForensicsActivity.class);
        submit(forensics);

        Map<String, Object> record = user.evidence();
        assertEquals("office-sz-1", record.get("office_uuid"));
        // The filed name is the picked file's own name.
        assertEquals("contract.pdf", record.get("file_name"));
        assertEquals(forensics.fileHash, record.get("file_hash"));
        assertArrayEquals(bytes, (byte[]) record.get("file"));
    }
}
