/*
 * Drives ScreenFloatForensicsActivity with permissions granted and test AVC and AAC encoders
 * registered, so recording can run on Robolectric. Consent is given by answering the capture
 * request with a projection binder. The service intent the screen then starts is used to build the
 * recording or screenshot service. The tests follow a recording through to ForensicsActivity,
 * check that declining starts nothing and that a sticky restart without an intent stops the
 * service, and check that the one-tap screenshot points the projection at the service's
 * ImageReader.
 */
package com.renbevex.czy.ui.activityforensics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import app.forensics.Recorder;
import app.forensics.RecorderTest;

import com.norlalin.easy.R;
import com.renbevex.czy.yasea.onekey.FloatOneKeyService;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Screen recording and the one-tap screenshot from ScreenFloatForensicsActivity, with the capture consent given as the
 * system's dialog gives it (its projection binder in the result). Robolectric mirrors no screen (see RecorderTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecorderTest.ShadowProjection.class)
public class ScreenFloatForensicsActivityTest {

    /**
     * Used throughout to grant permissions and to read the services and activities the code
     * starts.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt by openScreen before each test.
     */
    ScreenFloatForensicsActivity screen;

    @Before
    public void openScreen() {
        // Granted before the screen opens, so the screen and the services it starts need no
        // runtime prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the storage roots it first read, and each Robolectric test has storage of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The video encoder offers baseline profile level 3.1 and surface input for a 1920 by 1080
        // format; the audio encoder takes a 44100 Hz mono format and lists no profile levels.
        MediaCodecInfo.CodecProfileLevel avc = new MediaCodecInfo.CodecProfileLevel(); // a handset's encoder lists its levels
        avc.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        avc.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        RecorderTest.addEncoder("test.avc.encoder", MediaFormat.createVideoFormat("video/avc", 1920, 1080),
                new MediaCodecInfo.CodecProfileLevel[] {avc}, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        RecorderTest.addEncoder("test.aac.encoder", MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1),
                new MediaCodecInfo.CodecProfileLevel[0]);
        // office_id must be carried on to ForensicsActivity, as the recording test checks.
        screen = Robolectric.buildActivity(ScreenFloatForensicsActivity.class,
                new Intent().putExtra("office_id", "office-sz-1")).setup().get();
    }

    /** The user agrees in the system's capture dialog that the screen asked for; the service it then starts. */
    Intent consentGiven() {
        // The binder goes under EXTRA_MEDIA_PROJECTION, where the system's consent result carries
        // the projection.
        Bundle projection = new Bundle();
        projection.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtras(projection));
        // Returns the service the screen started in response to the consent, or null if it started
        // none.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void theRecordingReachesForensics() throws Exception {
        // Voice is switched on before recording starts, which brings the registered audio encoder
        // into use.
        screen.voiceSwitch.setChecked(true);
        screen.findViewById(R.id.layout_to_screen).performClick();
        // The service is built from the consent intent and given one start command with start id
        // 1.
        ServiceController<ScreenRecord1Service> service = Robolectric.buildService(ScreenRecord1Service.class, consentGiven())
                .create().startCommand(0, 1);
        Recorder recorder = service.get().screenRecorder;
        File file = new File(recorder.savedPath);
        idleUntil(() -> { // the recorder's 10 ms rounds, on Robolectric's clock, until it has written
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            return file.length() > 0;
        });

        screen.findViewById(R.id.layout_to_screen).performClick(); // stop
        // The second tap must stop ScreenRecord1Service; destroying the controller then lets the
        // recorder finish writing.
        assertEquals(ScreenRecord1Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Once the worker thread has ended, the file is complete, and only then is the started
        // ForensicsActivity read.
        idleUntil(() -> !recorder.workerThread.isAlive());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ForensicsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SCREEN_FORENSICS", next.getStringExtra("FORENSICS_TYPE"));
        assertEquals(file, new File(next.getStringExtra("FILE_PATH")));
        assertEquals("office-sz-1", next.getStringExtra("office_id"));
        assertTrue(file.length() > 0);
        // Building ForensicsActivity from that same intent checks that it takes the file name and
        // type from the extras.
        ForensicsActivity forensics = Robolectric.buildActivity(ForensicsActivity.class, next).setup().get();
        assertEquals(file.getName(), forensics.mTvFileName.getText().toString());
        assertEquals("3", forensics.fileTypeCode); // filed as a screen recording
    }

    @Test
    public void decliningTheCaptureDialogLeavesTheScreenReadyToRecord() {
        screen.findViewById(R.id.layout_to_screen).performClick();
        // A declined dialog comes back as RESULT_CANCELED with no data intent.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(null, shadowOf(app).getNextStartedService()); // no recording without consent
        // recordText is a static view on the activity, and its label must still read as the start
        // text.
        assertEquals("开始录屏", ScreenFloatForensicsActivity.recordText.getText().toString());
    }

    @Test
    public void aStickyRestartWithoutAnIntentStopsTheRecordingService() {
        // after the system killed the process it restarts the sticky service with no intent
        ScreenRecord1Service service = Robolectric.buildService(ScreenRecord1Service.class).create().get();

        // A null intent with START_FLAG_RETRY models the restart; the service must answer
        // not-sticky and stop itself under that start id, 1.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, Service.START_FLAG_RETRY, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, shadowOf(service).getStopSelfId());
    }

    @Test
    public void oneTapScreenshotMirrorsTheScreenIntoTheImageReader() throws Exception {
        // oneKeySwitch is static, so it is switched on before the screenshot service is built.
        ScreenFloatForensicsActivity.oneKeySwitch.setChecked(true);
        FloatOneKeyService service = Robolectric.buildService(FloatOneKeyService.class, consentGiven()).create().get();

        service.floatWindow.logoView.findViewById(R.id.tv_float_shot).performClick(); // 截屏
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // its delay; the capture begins

        // The shadow projection records the surface and size it was asked to mirror into, and all
        // three must be those of the service's ImageReader.
        assertSame(service.imageReader.getSurface(), RecorderTest.ShadowProjection.surface);
        assertEquals(service.imageReader.getWidth(), RecorderTest.ShadowProjection.width);
        assertEquals(service.imageReader.getHeight(), RecorderTest.ShadowProjection.height);
        assertEquals(View.INVISIBLE, service.floatWindow.logoView.getVisibility()); // kept out of the picture
    }
}
