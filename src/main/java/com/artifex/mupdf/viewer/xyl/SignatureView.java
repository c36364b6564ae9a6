package com.artifex.mupdf.viewer.xyl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指划过的轨迹以黑色笔画画在白底上。
 * The owner draws the view into a bitmap and keeps the non-white pixels as the signature.
 */
public class SignatureView extends View {
    public final Path path = new Path();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean hasPath;
    public float lastX, lastY;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    /**
     * True once a stroke has been drawn since the last clear.
     */
    public boolean hasPathData() {
        return hasPath;
    }

    public void clear() {
        path.reset();
        hasPath = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the stroke through the midpoints of the touch samples.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                hasPath = true;
                break;
            case MotionEvent.ACTION_UP:
                // A tap leaves a dot.
                path.lineTo(x, y);
                hasPath = true;
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
    }
}
