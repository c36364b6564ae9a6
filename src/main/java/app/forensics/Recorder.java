package app.forensics;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 录屏：把 MediaProjection 的虚拟屏幕（开启声音时还有麦克风）编码写入 savedPath 的 MP4。
 * The owner starts workerThread, makes handler and sends message 0; from then on everything runs
 * on the worker thread. quit() ends the recording, and callback hears of the end once the file
 * is closed, with the error if it failed.
 */
public class Recorder {
    public static final int MSG_START = 0;
    public static final int MSG_DRAIN = 1;
    public static final int MSG_STOP = 2;
    /**
     * How long the last samples are waited for after the end of input was signalled.
     */
    public static final int END_WAIT_TRIES = 50;

    public final VideoConfig videoConfig;
    /**
     * Null records no sound.
     */
    public final AudioConfig audioConfig;
    public final int dpi;
    public final MediaProjection projection;
    public final String savedPath;
    public Callback callback;
    public HandlerThread workerThread;
    public RecorderHandler handler;

    public EncoderInputSurface videoEncoder;
    public AacFormatProvider audioEncoder;
    public AudioRecord audioRecord;
    public VirtualDisplay virtualDisplay;
    public MediaMuxer muxer;
    public int videoTrack = -1;
    public int audioTrack = -1;
    public boolean muxerStarted;
    public boolean finished;
    public byte[] pcm;
    public long audioStartUs;
    public long audioBytes;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public Recorder(VideoConfig videoConfig, AudioConfig audioConfig, int dpi, MediaProjection projection, String path) {
        this.videoConfig = videoConfig;
        this.audioConfig = audioConfig;
        this.dpi = dpi;
        this.projection = projection;
        this.savedPath = path;
    }

    /**
     * May be called more than once and from any thread; only the first call counts.
     */
    public void quit() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    public interface Callback {
        void onRecordingFinished(Throwable error);
    }

    public class RecorderHandler extends Handler {
        public RecorderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (finished) return;
            try {
                switch (msg.what) {
                    case MSG_START:
                        prepare();
                        sendEmptyMessage(MSG_DRAIN);
                        break;
                    case MSG_DRAIN:
                        if (audioRecord != null) feedAudio();
                        drain(videoEncoder, false);
                        if (audioEncoder != null) drain(audioEncoder, false);
                        sendEmptyMessageDelayed(MSG_DRAIN, 10);
                        break;
                    case MSG_STOP:
                        endStreams();
                        finish(null);
                        break;
                }
            } catch (Exception e) {
                finish(e);
            }
        }
    }

    public final void prepare() throws IOException {
        muxer = new MediaMuxer(savedPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        videoEncoder = new EncoderInputSurface(videoConfig);
        videoEncoder.prepare();
        virtualDisplay = projection.createVirtualDisplay("ScreenRecorder-display", videoConfig.width, videoConfig.height,
                dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, videoEncoder.inputSurface, null, null);
        if (audioConfig != null) {
            audioEncoder = new AacFormatProvider(audioConfig);
            audioEncoder.prepare();
            int channelMask = audioConfig.channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            int minSize = AudioRecord.getMinBufferSize(audioConfig.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioConfig.sampleRate, channelMask,
                    AudioFormat.ENCODING_PCM_16BIT, minSize * 2);
            pcm = new byte[minSize];
            audioRecord.startRecording();
            // Same clock as the display's frame times, so both tracks share one time line.
            audioStartUs = System.nanoTime() / 1000;
        }
    }

    /**
     * Moves what the microphone has into the audio encoder. When the encoder has no free input
     * buffer the sound is dropped, but still counted, so later timestamps stay true.
     */
    public final void feedAudio() {
        MediaCodec codec = audioEncoder.mediaCodec;
        int index = codec.dequeueInputBuffer(0);
        ByteBuffer input = index >= 0 ? codec.getInputBuffer(index) : null;
        int read = audioRecord.read(pcm, 0, input != null ? Math.min(pcm.length, input.remaining()) : pcm.length);
        long pts = audioTimeUs();
        if (read > 0) audioBytes += read;
        if (input != null) {
            if (read > 0) input.put(pcm, 0, read);
            codec.queueInputBuffer(index, 0, Math.max(read, 0), pts, 0);
        }
    }

    public final long audioTimeUs() {
        return audioStartUs + audioBytes * 1000000L / (2L * audioConfig.channelCount * audioConfig.sampleRate);
    }

    /**
     * Writes the encoder's output to the muxer. While ending, it waits for the end of stream.
     */
    public final void drain(MediaEncoderBase encoder, boolean ending) {
        MediaCodec codec = encoder.mediaCodec;
        boolean video = encoder == videoEncoder;
        int idle = 0;
        while (true) {
            // Samples stay in the encoder until every track is known and the muxer has started.
            if ((video ? videoTrack : audioTrack) >= 0 && !muxerStarted) return;
            int index = codec.dequeueOutputBuffer(bufferInfo, ending ? 10000 : 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                addTrack(video, codec.getOutputFormat());
                continue;
            }
            if (index < 0) {
                if (!ending || ++idle > END_WAIT_TRIES) return;
                continue;
            }
            idle = 0;
            // Codec config data already travels in the track format.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) bufferInfo.size = 0;
            if (bufferInfo.size > 0) {
                muxer.writeSampleData(video ? videoTrack : audioTrack, codec.getOutputBuffer(index), bufferInfo);
            }
            codec.releaseOutputBuffer(index, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
        }
    }

    public final void addTrack(boolean video, MediaFormat format) {
        if (video) {
            videoTrack = muxer.addTrack(format);
        } else {
            audioTrack = muxer.addTrack(format);
        }
        if (videoTrack >= 0 && (audioEncoder == null || audioTrack >= 0)) {
            muxer.start();
            muxerStarted = true;
        }
    }

    public final void endStreams() {
        if (audioRecord != null) {
            audioRecord.stop();
            MediaCodec codec = audioEncoder.mediaCodec;
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) codec.queueInputBuffer(index, 0, 0, audioTimeUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        videoEncoder.mediaCodec.signalEndOfInputStream();
        drain(videoEncoder, true);
        if (audioEncoder != null) drain(audioEncoder, true);
    }

    /**
     * Releases everything, ends the worker thread and tells the callback. A file in which nothing
     * could be written counts as a failure.
     */
    public final void finish(Throwable error) {
        finished = true;
        handler.removeCallbacksAndMessages(null);
        try {
            if (virtualDisplay != null) virtualDisplay.release();
            if (videoEncoder != null) videoEncoder.releaseResources();
            if (audioEncoder != null) audioEncoder.release();
            if (audioRecord != null) audioRecord.release();
            if (muxer != null) {
                if (muxerStarted) {
                    muxer.stop();
                } else if (error == null) {
                    error = new IllegalStateException("nothing was recorded to " + savedPath);
                }
                muxer.release();
            }
        } catch (Exception e) {
            if (error == null) error = e;
        }
        workerThread.quitSafely();
        if (callback != null) callback.onRecordingFinished(error);
    }
}
