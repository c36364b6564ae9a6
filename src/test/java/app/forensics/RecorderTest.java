/*
 * Tests the screen Recorder under Robolectric with a stub MediaProjection, fake encoders
 * registered through addEncoder and a scripted microphone. It then checks the encoder formats, the
 * virtual display size and the output file. A second test checks that CodecProfileResolver turns
 * profile-level pairs into text and back.
 */
package app.forensics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric has no real codecs, no screen to mirror and no MP4 writer: its MediaCodec copies
 * input to output and its MediaMuxer writes the samples as they come. So this checks that the
 * encoders get the configured size and format, that the display is made at that size, and that
 * every byte the microphone gave reaches the file; it cannot play the file back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecorderTest.ShadowProjection.class)
public class RecorderTest {

    /**
     * Replaces MediaProjection so no system service is needed; it records the size and surface
     * asked for and returns no display.
     */
    @Implements(MediaProjection.class)
    public static class ShadowProjection {
        public static int width, height;
        public static Surface surface;

        /**
         * Empty, so the null binder and display manager passed by the test are accepted.
         */
        @Implementation
        protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int w, int h, int dpi, int flags, Surface surface,
                                                      VirtualDisplay.Callback callback, Handler handler) {
            width = w;
            height = h;
            ShadowProjection.surface = surface;
            return null;
        }
    }

    /**
     * The format each encoder was configured with, keyed by codec name. It is written from
     * whichever thread configures the codec and read by the test thread.
     */
    static final Map<String, MediaFormat> configured = new ConcurrentHashMap<>();

    /** An encoder on the device (Robolectric's copies its input to its output); the screens' tests use it too. */
    public static void addEncoder(String name, MediaFormat format, MediaCodecInfo.CodecProfileLevel[] levels, int... colorFormats) {
        // Registers the codec in two places: the codec list, where encoder lookup finds it, and
        // the codec shadow, which gives it its copying behaviour.
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setIsEncoder(true).setProfileLevels(levels);
        // Color formats are set only when given; the audio encoder passes none.
        if (colorFormats.length > 0) caps.setColorFormats(colorFormats);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(caps.build()).build());
        // Input and output buffers of 4096 bytes each.
        ShadowMediaCodec.addEncoder(name, new ShadowMediaCodec.CodecConfig(4096, 4096, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                // Keeps the last format configured under this name for the assertions.
                configured.put(name, format);
            }
        }));
    }

    @Test
    public void recordsTheScreenAndTheMicrophoneIntoTheFile() throws Exception {
        addEncoder("test.avc.encoder", MediaFormat.createVideoFormat("video/avc", 1920, 1080), new MediaCodecInfo.CodecProfileLevel[0],
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        addEncoder("test.aac.encoder", MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new MediaCodecInfo.CodecProfileLevel[0]);
        byte[] voice = new byte[3000];
        // A non-zero pattern, so the file comparison notices lost or reordered bytes.
        for (int i = 0; i < voice.length; i++) voice[i] = (byte) (i * 7);
        int[] given = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Hands out at most 700 bytes per read until the 3000 run out: 700, 700, 700, 700,
                // 200, then 0.
                int n = Math.min(Math.min(size, 700), voice.length - given[0]);
                System.arraycopy(voice, given[0], data, offset, n);
                given[0] += n;
                return n;
            }
        });
        // The registered encoder must be the first one found for video/avc.
        assertEquals("test.avc.encoder", CodecProfileResolver.findEncoders("video/avc")[0].getName());

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Screen_1.mp4");
        // The constructor is called through reflection with a null binder and display manager,
        // which the shadow's constructor ignores.
        MediaProjection projection = ReflectionHelpers.callConstructor(MediaProjection.class,
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                ClassParameter.from(IMediaProjection.class, null), ClassParameter.from(DisplayManager.class, null));
        // The asserts below tie 720, 1280, 25000000 and 15 to width, height, bit rate and frame
        // rate.
        Recorder recorder = new Recorder(new VideoConfig(720, 1280, 25000000, 15, 1, "test.avc.encoder", "video/avc", null),
                new AudioConfig("test.aac.encoder", "audio/mp4a-latm", 44100, 1, 320000, 2), 1, projection, file.getPath());
        CountDownLatch done = new CountDownLatch(1);
        // Non-null until the callback runs; a successful end reports null.
        Throwable[] error = {new AssertionError("no end reported")};
        recorder.callback = ex -> {
            error[0] = ex;
            done.countDown();
        };
        // Started as ScreenRecord1Service starts it.
        recorder.workerThread = new HandlerThread("ScreenRecorder");
        recorder.workerThread.start();
        recorder.handler = recorder.new RecorderHandler(recorder.workerThread.getLooper());
        // Message 0 begins recording on the worker thread.
        recorder.handler.sendEmptyMessage(0);
        // The worker's 10 ms rounds run on Robolectric's clock, which moves only when told.
        long until = System.currentTimeMillis() + 5000;
        // Advances the clock in 10 ms steps until all 3000 voice bytes are read or five real
        // seconds pass.
        while (given[0] < voice.length && System.currentTimeMillis() < until) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // quit ends recording; the callback then reports the result, which the latch waits for.
        recorder.quit();
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertNull(error[0]);
        MediaFormat video = configured.get("test.avc.encoder");
        assertEquals("video/avc", video.getString(MediaFormat.KEY_MIME));
        assertEquals(720, video.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(1280, video.getInteger(MediaFormat.KEY_HEIGHT));
        assertEquals(25000000, video.getInteger(MediaFormat.KEY_BIT_RATE));
        assertEquals(15, video.getInteger(MediaFormat.KEY_FRAME_RATE));
        assertEquals(720, ShadowProjection.width);
        assertEquals(1280, ShadowProjection.height);
        MediaFormat audio = configured.get("test.aac.encoder");
        assertEquals("audio/mp4a-latm", audio.getString(MediaFormat.KEY_MIME));
        assertEquals(44100, audio.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        assertEquals(2, audio.getInteger(MediaFormat.KEY_AAC_PROFILE));
        // The file equals the voice bytes exactly, so no video samples were written and the audio
        // arrived whole and in order.
        assertArrayEquals(voice, Files.readAllBytes(file.toPath()));
        recorder.workerThread.join(1000);
        // The worker thread ends after quit.
        assertFalse(recorder.workerThread.isAlive());
    }

    @Test
    public void profileLevelsSurviveTheirTextForm() {
        MediaCodecInfo.CodecProfileLevel high = new MediaCodecInfo.CodecProfileLevel();
        high.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        high.level = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        // The text form joins the profile and level constant names with a hyphen.
        String text = CodecProfileResolver.profileLevelToString(high);
        assertEquals("AVCProfileHigh-AVCLevel41", text);
        MediaCodecInfo.CodecProfileLevel back = CodecProfileResolver.toProfileLevel(text);
        assertEquals(high.profile, back.profile);
        assertEquals(high.level, back.level);
        // Text that names no profile-level pair maps to null.
        assertNull(CodecProfileResolver.toProfileLevel("Default"));
        // Fills aacProfiles, which maps an AAC profile to its text; the LC entry must parse back
        // to the same profile.
        CodecProfileResolver.initAacProfiles();
        assertEquals(MediaCodecInfo.CodecProfileLevel.AACObjectLC,
                CodecProfileResolver.toProfileLevel(CodecProfileResolver.aacProfiles.get(MediaCodecInfo.CodecProfileLevel.AACObjectLC)).profile);
    }
}
