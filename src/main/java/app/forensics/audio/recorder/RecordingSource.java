/*
 * Reads PCM audio from the AudioRecord held in a RecordingStateImpl and writes it to a stream
 * chunk by chunk. recordInto starts the recorder, sets the shared recording flag, and then loops
 * on the calling thread until another thread clears that flag. Each pass reads one buffer and
 * hands it to the writer. The source must be a ChunkedRecordingSource, because the loop takes its
 * writer from there.
 */
package app.forensics.audio.recorder;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 录音源（麦克风）
 */
public interface RecordingSource {


    //基础录音源
    abstract class BaseRecordingSource implements RecordingSource
    {

        public final RecordingState state;
        public final MainThreadHandler mainHandler = new MainThreadHandler();

        public BaseRecordingSource(RecordingState state)
        {
            this.state = state;
        }

        /**
         * 录音获取到的流
         *
         * @param ops 音频流
         * @throws IOException e
         */
        public void recordInto(OutputStream ops) throws IOException
        {
            final RecordingState.RecordingStateImpl recordingState = (RecordingState.RecordingStateImpl) state;
            final AudioRecord record = recordingState.recorder;

            record.startRecording();
            recordingState.recording = true;

            final int bufferSize = ((RecordingState.RecordingStateImpl) state).bufferSize2;
            final ChunkedRecordingSource chunkedSource = (ChunkedRecordingSource) this;
            // One chunk is allocated per call, and its array is reused for every read.
            final AudioChunk.AudioChunkImpl chunk = new AudioChunk.AudioChunkImpl(new byte[bufferSize]);
            // The volatile flag is checked on each pass; pause and release clear it and then stop
            // the AudioRecord, so the loop ends at the next check.
            while (((RecordingState.RecordingStateImpl) chunkedSource.state).recording)
            {
                chunk.readCount = record.read(chunk.getData(), 0, bufferSize);
                // 读取出错（如尚未初始化）时跳过该块
                final int readCount = chunk.getReadCount();
                if (AudioRecord.ERROR_BAD_VALUE == readCount || AudioRecord.ERROR_INVALID_OPERATION == readCount)
                {
                    continue;
                }

                ((ChunkWriter.ChunkWriterImpl) chunkedSource.chunkWriter).writeChunk(chunk, ops);
            }
        }
    }

    //分块录音源
    final class ChunkedRecordingSource extends BaseRecordingSource
    {
        public final ChunkWriter chunkWriter;


        public ChunkedRecordingSource(RecordingState state)
        {
            super(state);
            this.chunkWriter = new ChunkWriter.ChunkWriterImpl();
        }

    }
}
