/*
 * Base recorder that runs a RecordingSource on a single worker thread and writes its audio into
 * one file. startRecording opens the file, writes headerLength() zero bytes as a placeholder and
 * submits the write task. pause clears the shared recording flag and stops the AudioRecord so the
 * task's loop ends, and resume submits the task again, which appends to the same open stream.
 * release stops reading, waits up to one second for the worker, frees the AudioRecord and closes
 * the file. The source must be a BaseRecordingSource whose state is a RecordingStateImpl.
 */
package app.forensics.audio.recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 录音器基类
 */

public abstract class AudioRecorderBase implements RecorderContract {

    public final File outputFile;

    public final RecordingSource source;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public OutputStream output;

    public AudioRecorderBase(RecordingSource source, File file) {
        this.source = source;
        this.outputFile = file;
    }

    /**
     * Runs on the executor and loops in recordInto until the recording flag is cleared; I/O and
     * AudioRecord state errors are rethrown unchecked, so they end up in the Future returned by
     * submit rather than reaching the caller.
     */
    public final Runnable writeTask = new Runnable() {
          @Override public void run() {
            try {
               RecordingSource.BaseRecordingSource source = (RecordingSource.BaseRecordingSource) AudioRecorderBase.this.source;
                OutputStream output = AudioRecorderBase.this.output;
                source.recordInto(output);
            } catch (IOException e) {
                throw new RuntimeException(e);
            } catch (IllegalStateException e) {
                throw new RuntimeException("AudioRecord state has uninitialized state", e);
            }
        }
    };


    /**
     * Opens the output file, keeps headerLength() bytes free for a header written on release, and records into the
     * file on the executor until pause or release.
     */
    @Override
    public void startRecording() {
        try {
            output = new FileOutputStream(outputFile);
            output.write(new byte[headerLength()]);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        executor.submit(writeTask);
    }

    /**
     * Zero by default, so no placeholder is written; WavRecorder returns 44.
     */
    public int headerLength() {
        return 0;
    }

    /** Stops reading; the file stays open for resume. */
    public void pause() {
        final RecordingSource.BaseRecordingSource source = (RecordingSource.BaseRecordingSource) this.source;
        ((RecordingState.RecordingStateImpl) source.state).recording = false;
        ((AudioRecordHolder.AudioRecordHolderImpl) source.state).recorder.stop();
    }

    /** Goes on recording into the same file. */
    public void resume() {
        executor.submit(writeTask);
    }

    public void release() throws IOException
    {
        final RecordingSource.BaseRecordingSource source = (RecordingSource.BaseRecordingSource) this.source;
        ((RecordingState.RecordingStateImpl) source.state).recording = false;
        ((AudioRecordHolder.AudioRecordHolderImpl) source.state).recorder.stop();
        executor.shutdown();
        try
        {
            executor.awaitTermination(1, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        ((AudioRecordHolder.AudioRecordHolderImpl) source.state).recorder.release();

        if (output != null)
        {
            output.flush();
            output.close();
        }
    }


}
