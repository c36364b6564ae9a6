/*
 * Records raw PCM into a file and turns it into a WAV file on release. Recording starts with 44
 * zero bytes reserved at the front. After the base release has stopped the worker and closed the
 * stream, writeWavHeader reopens the file and overwrites those bytes. It builds the header from
 * the file length and the RecordConfigImpl in the source's state. The static wavHeader builds the
 * same layout from values the caller supplies.
 */
package app.forensics.audio.recorder;

import android.media.AudioFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class WavRecorder extends AudioRecorderBase
{

    private final static int WAV_HEADER_SIZE = 44;

    public WavRecorder(RecordingSource source, File file)
    {
        super(source,file);
    }

    @Override
    public int headerLength()
    {
        return WAV_HEADER_SIZE;
    }

    @Override
    public void release()
    {
        try
        {
            // The base release must finish first, so the file is closed and its length is final
            // before the header is sized from it.
            super.release();
            // write the WAV header
            writeWavHeader();
        }
        catch (IOException e)
        {
            throw new RuntimeException("Error in applying wav header", e);
        }
    }

    /**
     * The 44-byte PCM header for audioLen bytes of samples; riffLen is audioLen + 36. Bits per
     * sample follow from byteRate.
     */
    public static byte[] wavHeader(long audioLen, long riffLen, long sampleRate, int channels, long byteRate)
    {
        // Fields are little-endian. For example, 44100 Hz mono at byteRate 88200 gives block align
        // 88200/44100 = 2 and bits per sample 88200*8/44100/1 = 16.
        ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) riffLen).put("WAVEfmt ".getBytes()).putInt(16);
        header.putShort((short) 1).putShort((short) channels).putInt((int) sampleRate).putInt((int) byteRate);
        header.putShort((short) (byteRate / sampleRate)).putShort((short) (byteRate * 8 / sampleRate / channels));
        header.put("data".getBytes()).putInt((int) audioLen);
        return header.array();
    }

    public final void writeWavHeader() throws IOException
    {
        RandomAccessFile writer = null;
        try
        {
            // Mode rw opens the existing file without truncating it, so the recorded samples stay
            // in place behind the header.
            writer = new RandomAccessFile(outputFile, "rw");
        }
        catch (FileNotFoundException e)
        {
            throw new RuntimeException(e);
        }

        writer.seek(0);
        final RecordingState state = ((RecordingSource.BaseRecordingSource) source).state;

        // The file length includes the 44-byte placeholder, so subtracting 44 gives the sample
        // byte count. For example, an 88244-byte file holds 88200 bytes of audio, and its RIFF
        // size is 88200 + 36 = 88236.
        final long totalAudioLen = outputFile.length();
        final long totalDataLen = totalAudioLen - WAV_HEADER_SIZE;
        final long longSampleRate = ((RecordConfig.RecordConfigImpl) ((AudioRecordHolder.AudioRecordHolderImpl) state).config).sampleRate;
        // Any channel mask other than CHANNEL_IN_MONO is recorded in the header as two channels.
        final int channels = ((RecordConfig.RecordConfigImpl) ((AudioRecordHolder.AudioRecordHolderImpl) state).config).channelConfig
                == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
        final int audioFormat = ((RecordConfig.RecordConfigImpl) ((AudioRecordHolder.AudioRecordHolderImpl) state).config).audioFormat;
        final int BITS_PER_SAMPLE;
        // Encodings other than 8-bit or 16-bit PCM are labelled 16-bit.
        if (audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
            BITS_PER_SAMPLE = 16;
        } else if(audioFormat == AudioFormat.ENCODING_PCM_8BIT) {
            BITS_PER_SAMPLE = 8;
        }else {
            BITS_PER_SAMPLE = 16;
        }
        final long totalDataLen_ = totalDataLen + 36;
        // Byte rate, for example 16000 Hz, one channel and 16 bits gives 16000*1*16/8 = 32000
        // bytes per second.
        final long avgBitrate = longSampleRate * channels * BITS_PER_SAMPLE / 8;

        // build the 44-byte WAV header
        final byte[] header = new byte[WAV_HEADER_SIZE];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // Each 32-bit field is written low byte first, by shifting and masking to one byte.
        header[4] = (byte) (totalDataLen_ & 0xff); //ChunkSize
        header[5] = (byte) ((totalDataLen_ >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen_ >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen_ >> 24) & 0xff);
        header[8] = 'W';//WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        //FMT Chunk
        header[12] = 'f'; // 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';//Subchunk1ID
        header[16] = 16; // Subchunk1Size
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // AudioFormat
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        header[24] = (byte) (longSampleRate & 0xff);
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        header[28] = (byte) (avgBitrate & 0xff);
        header[29] = (byte) ((avgBitrate >> 8) & 0xff);
        header[30] = (byte) ((avgBitrate >> 16) & 0xff);
        header[31] = (byte) ((avgBitrate >> 24) & 0xff);
        // Bytes per sample frame, for example 16-bit stereo gives 16/8*2 = 4.
        header[32] = (byte) (BITS_PER_SAMPLE / 8 * channels); // block align
        header[33] = 0;
        header[34] = (byte) BITS_PER_SAMPLE; // bits per sample
        header[35] = 0;
        //Data chunk
        header[36] = 'd'; //data
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalDataLen & 0xff);
        header[41] = (byte) ((totalDataLen >> 8) & 0xff);
        header[42] = (byte) ((totalDataLen >> 16) & 0xff);
        header[43] = (byte) ((totalDataLen >> 24) & 0xff);
        writer.write(header);
        writer.close();
    }
}
