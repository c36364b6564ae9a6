/*
 * Plays 16-bit PCM from a SoundFile through a streaming AudioTrack. play starts the track and a
 * writer thread that copies interleaved samples, from seekFrames onward, into the track one buffer
 * at a time. A pause followed by play resumes the same track, and stop ends the writer thread and
 * flushes. seekTo stops, moves seekFrames and the end marker, and restarts playback if it was
 * playing.
 */
package app.ixbelio.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.renbevex.czy.ui.activityforensics.audioutil.SoundFile;

import java.nio.ShortBuffer;

@SuppressWarnings("deprecation")
public class SoundPlayer
{

    /**
     * 播放状态回调
     */
    public static interface PlayerListener
    {
    }

    /**
     * 播放监听
     */
    public PlayerListener listener;

    /**
     * 采样点
     */
    public ShortBuffer samples;

    /**
     * 采样率
     */
    public int sampleRate;

    /**
     * 声道数
     */
    public int channels;

    /**
     * 总帧数
     */
    public int totalFrames;

    /**
     * 为0时stop()无论播放状态都会强制停止一次
     */
    public int stopCount;
    /**
     * 一次写入声音缓冲区的大小
     */
    public short[] buffer;

    /**
     * 音频播放轨道
     */
    public AudioTrack track;

    /**
     * 表示正在播放
     */
    public boolean playing;

    /**
     * seek到的帧位置
     */
    public int seekFrames;

    /**
     * 播放线程
     */
    public Thread playThread;

    /**
     * 构造一个PcmPlayer播放器
     */
    @SuppressLint("WrongConstant")
    public SoundPlayer(SoundFile soundFile) {
        // The samples stay null when the SoundFile has none. On API 24 and 25 the SoundFile's own
        // buffer is used and its position is shared; on other versions a read-only view with its
        // own position is used.
        if(soundFile.shortSamples != null){
            if(Build.VERSION.SDK_INT < 24 || Build.VERSION.SDK_INT > 25)
            {
                this.samples = soundFile.shortSamples.asReadOnlyBuffer();
            }
            else
            {
                this.samples = soundFile.shortSamples;
            }
        }
        this.sampleRate = soundFile.sampleRate;
        this.channels = soundFile.channelCount;
        this.totalFrames = soundFile.numFrames;
        this.stopCount = 0;
        // The write buffer is then sized to the larger of the AudioTrack minimum and one second of
        // 16-bit audio. For example, stereo at 44100 Hz gives 2*44100*2 = 176400 bytes, so 88200
        // shorts, and the track is created with the same byte size.
        this.seekFrames = 0;


        // 计算出一次写入声音缓冲字节
        int minSize = AudioTrack.getMinBufferSize(sampleRate,
                channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);

        // 一个采样16bit，2个字节
        final int maxSize = channels * sampleRate * 2;

        // AudioTrack的bufferSizeInBytes不能小于AudioTrack.getMinBufferSize()
        // 否则会AudioTrack创建失败
        int buffersize = minSize < maxSize ? maxSize : minSize;

        // buffer大小为字节大小的一半
        buffer = new short[buffersize / 2];

        // 创建AudioTrack, 音频流类型为STREAM_MUSIC（扬声器播放），PCM格式，播放模式为MODE_STREAM
        track = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate,
                channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                buffer.length * 2,
                AudioTrack.MODE_STREAM);
        // The marker is counted in frames, so it fires at the last frame; seekTo moves it because
        // playback then starts from the seek point.
        track.setNotificationMarkerPosition(this.totalFrames - 1);
        track.setPlaybackPositionUpdateListener(new PlaybackPositionListener(this));

        playThread = null;
        playing = true;
        listener = null;
    }

    /**
     * 返回是否正在播放
     *
     * @return 是否在播放
     */
    public boolean isPlaying() {
        return (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
    }

    /**
     * 音频暂停
     */
    public void pause() {
        // 如果正在播放才暂停
        if (isPlaying()) {
            track.pause();
        }
    }

    /**
     * 音频播放
     */
    public void play() {
        if (isPlaying()) {
            return;
        }
        // A paused track keeps its queued data and writer thread, so playback simply resumes.
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            track.play();
            return;
        }

        playing = true;
        track.flush();
        track.play();
        // 开启播放线程
        playThread = new Thread()
        {
            @Override
            public void run()
            {
                // Buffer positions count shorts, and the samples are interleaved, so frames are
                // multiplied by channels. For example, seekFrames 1000 in stereo starts at index
                // 2000.
                int s = seekFrames * channels;
                int e = totalFrames * channels;

                samples.position(s);
                while (samples.position() < e && playing)
                {
                    // 从当前指针后面获取buffer.length个short数据
                    int available = e - samples.position();
                    // The last piece may be shorter than the buffer: its tail is zeroed and the
                    // whole buffer is still written, so silence follows the end of the audio.
                    if (available < buffer.length)
                    {
                        for (int i = available; i < buffer.length; i++)
                        {
                            buffer[i] = 0;
                        }
                        samples.get(buffer, 0, available);
                    }
                    else
                    {
                        samples.get(buffer);
                    }

                    // 将buffer中的short数据写到AudioTrack中
                    track.write(buffer, 0, buffer.length);
                }
            }
        };

        playThread.start();
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Acts on the track only when it is playing or paused. Clearing playing ends the writer
        // loop, and join waits for that thread to exit before the flush.
        if (isPlaying() || track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            playing = false;
            track.pause();
            track.stop();

            // 等待播放线程退出
            if (playThread != null) {
                try {
                    playThread.join();
                } catch (InterruptedException e) {
                }
                playThread = null;
            }
            track.flush();
        }
        // While stopCount is 0, which holds after construction or seekTo, one more stop is forced
        // whatever the play state. stopCount then becomes 1, so later calls skip this block.
        if(stopCount == 0){
            playing = false;
            track.pause();
            track.stop();

            // 等待播放线程退出
            if (playThread != null) {
                try {
                    playThread.join();
                } catch (InterruptedException e) {
                }
                playThread = null;
            }
            track.flush();
            stopCount++;
        }


    }

    /**
     * 移动到指定位置(单位, 毫秒)
     *
     * @param ms 移动到的毫秒
     */
    public void seekTo(int ms) {
        // Resetting stopCount makes the stop below run its forced branch even when the track is
        // idle.
        stopCount =0;
        boolean play = isPlaying();
        stop();

        // Converts milliseconds to frames. For example, 44100 Hz and 1500 ms give 44.1*1500 =
        // 66150, and values past the end are clamped to totalFrames.
        this.seekFrames = (int) ((this.sampleRate / 1000.0) * ms);
        if (this.seekFrames > this.totalFrames) {
            this.seekFrames = this.totalFrames;
        }

        track.setNotificationMarkerPosition(this.totalFrames - 1 - this.seekFrames);

        if (play) {
            play();
        }
    }

}
