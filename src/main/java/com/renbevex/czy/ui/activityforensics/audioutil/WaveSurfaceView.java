/*
 * Paints a fixed backdrop on its own surface: a blue fill, grey lines near the top and bottom, a
 * cyan centre line between them, and faint circles and a vertical line on the left edge. The view
 * registers itself as its holder's callback, and surfaceCreated calls drawWave, which locks,
 * paints and posts the canvas from a new thread. lineOffset sets the margin of the edge lines and
 * is read only when drawWave runs, so a later setLine_off shows only on the next draw.
 */
package com.renbevex.czy.ui.activityforensics.audioutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public SurfaceHolder holder;
    public int lineOffset;

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = this.getHolder();
        holder.addCallback(this);
    }

    public void drawWave(final SurfaceView surface) {
        new Thread() {
            public void run() {
                Canvas canvas = surface.getHolder().lockCanvas(new Rect(0, 0, surface.getWidth(), surface.getHeight()));
                // lockCanvas returns null when the surface is not valid, and then nothing is
                // drawn.
                if (canvas == null) {
                    return;
                }
                canvas.drawARGB(255, 61, 115, 221);
                // Height minus the margin; the centre line sits at halfHeight × 0.5 + lineOffset /
                // 2, so height 200 with offset 40 puts it at 100.
                int halfHeight = surface.getHeight() - lineOffset;
                Paint paint = new Paint();
                Paint linePaint = new Paint();
                Paint roundPaint = new Paint();
                roundPaint.setColor(Color.argb(36, 2, 247, 231));
                roundPaint.setAntiAlias(true);
                // The circles have radius lineOffset / 4 and are centred on x = 0, so only their
                // right halves are visible.
                canvas.drawCircle(0, lineOffset / 4, lineOffset / 4, roundPaint);
                canvas.drawCircle(0, surface.getHeight() - lineOffset / 4, lineOffset / 4, roundPaint);
                canvas.drawLine(0, 0, 0, surface.getHeight(), roundPaint);
                paint.setColor(Color.rgb(169, 169, 169));
                linePaint.setColor(Color.rgb(2, 247, 231));
                canvas.drawLine(0, lineOffset / 2, surface.getWidth(), lineOffset / 2, paint);
                // The -1 keeps the bottom line inside the last pixel row.
                canvas.drawLine(0, surface.getHeight() - lineOffset / 2 - 1, surface.getWidth(), surface.getHeight() - lineOffset / 2 - 1, paint);
                canvas.drawLine(0, halfHeight * 0.5f + lineOffset / 2, surface.getWidth(), halfHeight * 0.5f + lineOffset / 2, linePaint);
                surface.getHolder().unlockCanvasAndPost(canvas);
            }
        }.start();
    }

    public int getLine_off() {
        return lineOffset;
    }

    public void setLine_off(int line_off) {
        this.lineOffset = line_off;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        drawWave(this);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
