/*
 * Writes the whole data array of a chunk, which must be an AudioChunkImpl, to the given stream.
 */
package app.forensics.audio.recorder;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 分块录音 写入接口
 */
public interface ChunkWriter
{

    final class ChunkWriterImpl implements ChunkWriter
    {
        public void writeChunk(AudioChunk chunk, OutputStream ops) throws IOException
        {
            ops.write(((AudioChunk.AudioChunkImpl) chunk).data);
        }
    }

}
