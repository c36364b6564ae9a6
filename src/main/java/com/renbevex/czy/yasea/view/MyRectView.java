/*
 * Draws an image and a 2dp outline along its edges.
 */
package com.renbevex.czy.yasea.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 文档截图框：显示截取的图片，并沿边缘画一个矩形框。
 */
public class MyRectView extends ImageView {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(62, 129, 251));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so insetting by half its width keeps it inside the
        // view; at density 3 the 6px stroke is inset 3px.
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
