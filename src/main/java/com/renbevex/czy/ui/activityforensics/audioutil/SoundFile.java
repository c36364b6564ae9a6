/*
 * Decodes an audio file into 16-bit PCM held in memory and summarises it in frames of 1024 samples
 * per channel. load checks that the file exists and has a listed extension, selects the first
 * audio track with MediaExtractor, feeds it through a MediaCodec decoder and appends each output
 * chunk to pcmBuffer, growing the buffer as needed. Once decoding ends, shortSamples views the
 * bytes as little-endian shorts. Each frame then gets a peak-level value and a byte step and byte
 * offset into the source file, estimated from the computed bitrate.
 */
package com.renbevex.czy.ui.activityforensics.audioutil;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.List;

public class SoundFile {
    public File sourceFile = null;

    public int fileSize;
    public int channelCount;
    public int sampleRate;
    /**
     * Frame count as a fraction, numFrames / 1024, e.g. 2500 gives about 2.44.
     */
    public float exactFrameCount;
    /**
     * Frame count rounded up, so a partial last frame still counts.
     */
    public int frameCount;
    /**
     * Decoded samples per channel, i.e. PCM bytes / (2 × channelCount).
     */
    public int numFrames;
    /**
     * Average bitrate of the source file in kbps.
     */
    public int bitrate;
    public ByteBuffer pcmBuffer;
    public ShortBuffer shortSamples;

    /**
     * Per frame, the square root of the peak channel-averaged absolute sample.
     */
    public int[] frameMaxValues;
    public int[] frameStep;
    public int[] frameOffsets;

    public class InvalidInputException extends Exception {
        public static final long serialVersionUID = -2505698991597837165L;

        public InvalidInputException(String message) {
            super(message);
        }
    }

    public static SoundFile load(String filename) throws InvalidInputException, IOException {
        File inputFile = new File(filename);

        // A missing file throws, but a name without a dot or with an unlisted extension returns
        // null, so callers must handle both outcomes.
        if (!inputFile.exists()) {
            throw new FileNotFoundException(filename);
        }
        String[] components = inputFile.getName().toLowerCase().split("\\.");
        if (components.length < 2) {
            return null;
        }

        List<String> audiofiles = Arrays.asList(new String[]{"mp3", "wav", "3gpp", "3gp", "amr", "aac", "m4a", "ogg"});
        if (!audiofiles.contains(components[components.length - 1])) {
            return null;
        }

        SoundFile soundFile = new SoundFile();

        MediaExtractor mediaExtractor = new MediaExtractor();
        MediaCodec mediaCodec = null;
        int i;
        try {

        soundFile.sourceFile = inputFile;
        String[] splits = soundFile.sourceFile.getPath().split("\\.");
        String ext = splits[splits.length - 1];

        soundFile.fileSize = (int) soundFile.sourceFile.length();

        mediaExtractor.setDataSource(soundFile.sourceFile.getPath());

        int numTracks = mediaExtractor.getTrackCount();

        MediaFormat format = null;
        for (i = 0; i < numTracks; i++) {
            format = mediaExtractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                mediaExtractor.selectTrack(i);
                break;
            }
        }
        // i reaches numTracks only when no track's MIME type starts with audio/, which also covers
        // a file with zero tracks.
        if (i == numTracks) {
            throw soundFile.new InvalidInputException(("No audio track found in " + soundFile.sourceFile));
        }

        soundFile.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        soundFile.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

        // Expected samples per channel from the duration in microseconds, rounded, e.g. 3 000 000
        // µs at 44100 Hz gives 132300.
        int expectedSamples = (int) (((float) (format.getLong(MediaFormat.KEY_DURATION)) / 1000000f) * soundFile.sampleRate + 0.5f);

        mediaCodec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));

        mediaCodec.configure(format, null, null, 0);
        mediaCodec.start();

        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        // Starts at 1 MiB and is replaced by a larger buffer when a chunk does not fit.
        soundFile.pcmBuffer = ByteBuffer.allocate(1024 * 1024);

        Boolean isFirstSampleData = true;

        byte[] byteBuffer = null;
        boolean isEnd = false;
        int oldSize = 0;
        int readSamples = 0;
        while (true) {
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(100);
            if (!isEnd && inputBufferIndex >= 0) {
                int sampleSize = mediaExtractor.readSampleData(inputBuffers[inputBufferIndex], 0);
                // For AAC, a first sample of exactly 2 bytes is skipped rather than queued, though
                // its size still counts toward readSamples.
                if (isFirstSampleData && format.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_AUDIO_AAC) && sampleSize == 2) {
                    mediaExtractor.advance();
                    readSamples += sampleSize;
                } else if (sampleSize < 0) {
                    // An empty buffer flagged END_OF_STREAM tells the decoder that input is over,
                    // and isEnd stops further reads while output keeps draining.
                    mediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    isEnd = true;
                } else {
                    mediaCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize, mediaExtractor.getSampleTime(), 0);
                    mediaExtractor.advance();
                    readSamples += sampleSize;
                }
                isFirstSampleData = false;
            }

            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, 100);
            if (outputBufferIndex >= 0) {
                if (info.size > 0) {
                    // The scratch array is reallocated only when a chunk is larger than any seen
                    // before.
                    if (oldSize < info.size) {
                        byteBuffer = new byte[info.size];
                        oldSize = info.size;
                    }

                    outputBuffers[outputBufferIndex].get(byteBuffer, 0, info.size);
                    outputBuffers[outputBufferIndex].clear();

                    if (soundFile.pcmBuffer.remaining() < info.size) {
                        int position = soundFile.pcmBuffer.position();
                        // The new size estimates the full decoded length as position × fileSize /
                        // bytesRead × 1.2, so 1 MiB decoded from 100 KB of a 1 MB file gives about
                        // 12 MiB, and it is raised to at least position + chunk + 5 MiB.
                        int newSize = (int) (position * (1.0 * soundFile.fileSize / readSamples) * 1.2);
                        if (newSize - position < info.size + 5 * (1 << 20)) {
                            newSize = position + info.size + 5 * (1 << 20);
                        }
                        ByteBuffer newDecodedBytes = null;
                        // Allocation is tried up to 10 times; if all fail, the outer loop ends and
                        // only what was already decoded is kept.
                        int retry = 10;
                        while (retry > 0) {
                            try {
                                newDecodedBytes = ByteBuffer.allocate(newSize);
                                break;
                            } catch (OutOfMemoryError oome) {
                                retry--;
                            }
                        }
                        if (retry == 0) {
                            break;
                        }
                        // The old buffer's limit is still its capacity, so rewind then put copies
                        // all of it, and the restored position lets appending continue where it
                        // stopped.
                        soundFile.pcmBuffer.rewind();
                        newDecodedBytes.put(soundFile.pcmBuffer);
                        soundFile.pcmBuffer = newDecodedBytes;
                        soundFile.pcmBuffer.position(position);
                    }

                    soundFile.pcmBuffer.put(byteBuffer, 0, info.size);
                }
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = mediaCodec.getOutputBuffers();
            }

            // Decoding stops at end of stream or once enough samples per channel are decoded,
            // counting 2 bytes per sample per channel, so stereo uses 4 bytes per sample.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || soundFile.pcmBuffer.position() / (2 * soundFile.channelCount) >= expectedSamples) {
                break;
            }
        }

        soundFile.numFrames = soundFile.pcmBuffer.position() / (2 * soundFile.channelCount);
        soundFile.pcmBuffer.rewind();
        soundFile.pcmBuffer.order(ByteOrder.LITTLE_ENDIAN);
        soundFile.shortSamples = soundFile.pcmBuffer.asShortBuffer();
        // File bits divided by duration in seconds, in kbps: 1 000 000 bytes holding 2 646 000
        // samples at 44100 Hz (60 s) gives 133.
        soundFile.bitrate = (int) ((float) soundFile.sampleRate / soundFile.numFrames * (float) (soundFile.fileSize * 8) / 1000F);  // Calculate after numFrames figured out

        mediaExtractor.release();

        mediaCodec.stop();
        mediaCodec.release();
        } catch (InvalidInputException | IOException | RuntimeException e) {
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            mediaExtractor.release();
            throw e;
        }

        soundFile.frameCount = soundFile.numFrames / 1024;
        soundFile.exactFrameCount = (float) soundFile.numFrames / 1024;
        if (soundFile.numFrames % 1024 != 0) {
            soundFile.frameCount += 1;
        }

        soundFile.frameMaxValues = new int[soundFile.frameCount];
        soundFile.frameStep = new int[soundFile.frameCount];
        soundFile.frameOffsets = new int[soundFile.frameCount];

        // Bytes per second from kbps; exactFlag is bytes per 1024-sample frame, e.g. 128 kbps at
        // 44100 Hz gives 16000 × 0.0232 ≈ 371.
        int bitrateKbps = soundFile.bitrate * 1000 / 8;
        int exactFlag = (int) ((1.0f * 1024 / soundFile.sampleRate) * bitrateKbps);
        for (i = 0; i < soundFile.frameCount; i++) {
            int max = -1;
            // Once shortSamples runs out the sum stays 0, so a short last frame counts missing
            // samples as silence.
            for (int j = 0; j < 1024; j++) {
                int sum = 0;
                for (int channel = 0; channel < soundFile.channelCount; channel++) {
                    if (soundFile.shortSamples.remaining() > 0) {
                        sum += Math.abs(soundFile.shortSamples.get());
                    }
                }
                sum /= soundFile.channelCount;
                if (max < sum) {
                    max = sum;
                }
            }
            soundFile.frameMaxValues[i] = (int) Math.sqrt(max);
            soundFile.frameStep[i] = exactFlag;
            // Offset is frame index × byte rate × 1024 / sampleRate, i.e. i steps of frameStep
            // computed in float.
            soundFile.frameOffsets[i] = (int) ((float) ((long) soundFile.bitrate * 1000 / 8 * i) * ((1.0f * 1024) / soundFile.sampleRate));
        }
        // Rewound so readers of shortSamples start at the first sample.
        soundFile.shortSamples.rewind();

        return soundFile;

    }

    /**
     * Matches the 1024 frame size used throughout load.
     */
    public int getSamplesPerFrame() {
        return 1024;
    }
}
