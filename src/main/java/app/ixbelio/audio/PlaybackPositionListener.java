/*
 * Handles the end-of-audio marker that SoundPlayer sets on its AudioTrack, and ignores periodic
 * notifications. When the marker is reached, it stops the player. If a listener is set, that
 * listener must be a ForensicsDetailActivity.PlaybackListener, and its activity is reset: wave
 * playback is set to -1, progress is refreshed, pending progress messages are removed, the start
 * icon is shown, the position goes back to 0, and a completion toast is shown.
 */
package app.ixbelio.audio;

import android.media.AudioTrack;
import android.widget.Toast;

import com.renbevex.czy.ui.activityforensics.ForensicsDetailActivity;
import com.renbevex.czy.util.LogUtil;
import com.norlalin.easy.R;

public class PlaybackPositionListener implements AudioTrack.OnPlaybackPositionUpdateListener {

    public final SoundPlayer player;

    public PlaybackPositionListener(SoundPlayer player)
    {
        this.player = player;
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
        player.stop();
        if (player.listener != null) {
            ((ForensicsDetailActivity.PlaybackListener) player.listener).activity.waveView.setPlayback(-1);
            ForensicsDetailActivity.updatePlaybackProgress(((ForensicsDetailActivity.PlaybackListener) player.listener).activity);
            ((ForensicsDetailActivity.PlaybackListener) player.listener).activity.progressHandler.removeMessages(100);
            LogUtil.d("onCompletion ... ");
            ((ForensicsDetailActivity.PlaybackListener) player.listener).activity.mIvAudioPlay.setImageResource(R.mipmap.icon_start);
            ((ForensicsDetailActivity.PlaybackListener) player.listener).activity.playbackPosition = 0;
            Toast.makeText(((ForensicsDetailActivity.PlaybackListener) player.listener).activity.getApplicationContext(), "播放完成", Toast.LENGTH_LONG).show();

        }

    }

}
