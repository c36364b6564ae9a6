package com.renbevex.czy.ui.activityforensics.audioutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a SoundFile's per-frame peaks across the whole width of the view, one vertical line per
 * pixel around the centre line. The part before the playback position is drawn in the played
 * colour, and a cursor marks the position until playback finishes.
 * <p/>
 * 音频波形
 */
public class WaveformView extends View {
    public SoundFile soundFile;
    /** Largest frame peak of the file; peaks are drawn relative to it. */
    public int maxFrameValue = 1;
    public float density = 1f;
    /** Playback position in pixels, -1 when nothing is playing. */
    public int playbackPos = -1;
    /** 1 once playback reached its end position, else 0. */
    public int playFinish;

    public final Paint playedPaint = new Paint();
    public final Paint unplayedPaint = new Paint();
    public final Paint cursorPaint = new Paint();

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playedPaint.setColor(Color.rgb(62, 129, 251));
        unplayedPaint.setColor(Color.rgb(169, 169, 169));
        cursorPaint.setColor(Color.rgb(255, 87, 34));
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        maxFrameValue = 1;
        for (int value : soundFile.frameMaxValues) {
            maxFrameValue = Math.max(maxFrameValue, value);
        }
        playbackPos = -1;
        playFinish = 0;
        invalidate();
    }

    /**
     * Line widths follow the screen density (a density of 2 draws a 4 px cursor).
     */
    public void applyDensity(float density) {
        this.density = density;
        cursorPaint.setStrokeWidth(2 * density);
        invalidate();
    }

    /** Pixels per 1024-sample frame; 0 before a file is set or the view is laid out. */
    public float pixelsPerFrame() {
        if (soundFile == null || soundFile.frameCount == 0) {
            return 0;
        }
        return (float) getWidth() / soundFile.frameCount;
    }

    public int millisecsToPixels(int msecs) {
        if (soundFile == null) {
            return 0;
        }
        double frames = msecs / 1000.0 * soundFile.sampleRate / soundFile.getSamplesPerFrame();
        return (int) (frames * pixelsPerFrame() + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        float pixelsPerFrame = pixelsPerFrame();
        if (pixelsPerFrame == 0) {
            return 0;
        }
        double frames = pixels / pixelsPerFrame;
        return (int) (frames * soundFile.getSamplesPerFrame() * 1000.0 / soundFile.sampleRate + 0.5);
    }

    /**
     * The end of the file in milliseconds, where playback stops (ForensicsDetailActivity compares
     * it with the played milliseconds).
     */
    public int maxPos() {
        if (soundFile == null) {
            return 0;
        }
        return (int) (soundFile.numFrames * 1000L / soundFile.sampleRate);
    }

    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    public void setPlayFinish(int finish) {
        playFinish = finish;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pixelsPerFrame = pixelsPerFrame();
        if (pixelsPerFrame == 0) {
            return;
        }
        float middle = getHeight() / 2f;
        int width = getWidth();
        for (int x = 0; x < width; x++) {
            int frame = Math.min((int) (x / pixelsPerFrame), soundFile.frameCount - 1);
            float half = (float) soundFile.frameMaxValues[frame] / maxFrameValue * middle;
            boolean played = playFinish == 1 || x < playbackPos;
            canvas.drawLine(x, middle - half, x, middle + half, played ? playedPaint : unplayedPaint);
        }
        canvas.drawLine(0, middle, width, middle, unplayedPaint);
        if (playbackPos >= 0 && playFinish == 0) {
            canvas.drawLine(playbackPos, 0, playbackPos, getHeight(), cursorPaint);
        }
    }
}
