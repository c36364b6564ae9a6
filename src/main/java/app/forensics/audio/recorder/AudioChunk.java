/*
 * Holds one buffer of recorded audio bytes and the count returned by the last AudioRecord.read
 * into it.
 */
package app.forensics.audio.recorder;

/**
 * 语音数据块
 */

public interface AudioChunk {

    final class AudioChunkImpl implements AudioChunk {
        public final byte[] data;
        public int readCount;

        public AudioChunkImpl(byte[] data) {
            this.data = data;
        }

        public int getReadCount() {
            return readCount;
        }

        public byte[] getData() {
            return data;
        }
    }

}
