// Stand-in for the MuPDF viewer's PageView (not served): one page, shown plain. It takes the
// page's proportions at the reader's width and draws a white sheet with a grey edge and the page
// number; the page's content is not rendered, so it holds no bitmaps.
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

public class PageView extends View {
    public final MuPDFCore core;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int page;
    public PointF size = new PointF(595, 842);

    public PageView(Context context, MuPDFCore core) {
        super(context);
        this.core = core;
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPage(int page) {
        this.page = page;
        size = core.getPageSize(page);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width * size.y / size.x));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(String.valueOf(page + 1), getWidth() / 2f, getHeight() / 2f, paint);
    }

    /** Frees the page's rendered bitmaps; the plain page has none. */
    public void releaseBitmaps() {
    }
}
