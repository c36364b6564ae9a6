/*
 * Draws the most recent audio buffers, up to six, as overlaid lines on a translucent surface that
 * sits above other views. addSamples stores a buffer and redraws at once on the caller's thread,
 * and synchronized keeps concurrent callers from changing the list mid-draw.
 */
package com.renbevex.czy.ui.activityforensics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.norlalin.easy.R;

import java.util.LinkedList;

/**
 * A view that display audio data on the screen as a waveform.
 * <p/>
 * 波形
 */
public class WaveformView1 extends SurfaceView {
    /**
     * A sample of 8192 reaches a full half-height swing: with a height of 200, middle is 100, so
     * 8192 draws at y=200 and -8192 at y=0. Larger values fall outside the view.
     */
    private static final int MAX_AMPLITUDE_TO_DRAW = 8192;

    /**
     * Ordered oldest first and capped at six buffers.
     */
    public final LinkedList<short[]> samples = new LinkedList<>();

    public final Paint paint;

    public WaveformView1(Context context) {
        this(context, null, 0);
    }

    public WaveformView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Make sure we get a transparent overlay window
        this.setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.colorTextLogin));
        paint.setStrokeWidth(0f);
        paint.setAntiAlias(true);
    }

    /**
     * 添加采样
     *
     * @param data
     */
    public synchronized void addSamples(short[] data) {
        short[] samplesData = null;
        // Once six buffers are held, the oldest array is reused and the new data is copied into
        // it. This requires data to be no longer than that array.
        if (samples.size() == 6) {
            samplesData = samples.removeFirst();
            System.arraycopy(data, 0, samplesData, 0, data.length);
        } else {
            samplesData = data.clone();
        }
        samples.addLast(samplesData);

        // lockCanvas returns null while the surface is not ready; the sample is still kept for the
        // next draw.
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            drawWaveform(canvas);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    public final void drawWaveform(Canvas canvas) {
        canvas.drawColor(getResources().getColor(R.color.colorTextLogin));
        int baseX = getWidth();
        float middle = getHeight() / 2f;
        // Opacity rises by 36 for each newer buffer, from 36 for the oldest to 216 for the sixth,
        // so the newest line stands out most.
        int alpha = 36;
        for (short[] samples : this.samples) {
            paint.setColor(Color.argb(alpha, 2, 247, 231));
            float last = -1;
            float lastY = -1;
            for (int i = 0; i < baseX; i++) {
                // Maps the pixel column to a sample index; with a width of 400 and 1024 samples,
                // column 200 reads sample 512.
                int index = (int) (i / (float) baseX * samples.length);
                float y = samples[index] / (float) MAX_AMPLITUDE_TO_DRAW * middle + middle;
                // The first column only sets the starting point, and every later column draws a
                // segment from the previous one.
                if (last != -1) {
                    canvas.drawLine(last, lastY, i, y, paint);
                }
                last = i;
                lastY = y;
            }
            alpha += 36;
        }
    }
}
