/*
 * Crops the first camera frame to an enlarged box around the first face rectangle, scales the crop
 * to a 150×200 thumbnail and returns it as compressed bytes, so it can run as a Callable on an
 * executor. Only index 0 of each list is read, so both lists must be non-empty or get(0) throws.
 */
package cn.obdavio.sdk.wiiauth.util.blecard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ThumbnailUtils;

import cn.obdavio.sdk.wiiauth.util.BitmapCompressor;

import java.util.List;
import java.util.concurrent.Callable;

public final class FrameEncodeTask implements Callable<byte[]> {
    public final SilentLiveness liveness;
    public final List<byte[]> frames;
    public final List<Rect> rects;

    public FrameEncodeTask(SilentLiveness liveness, List<byte[]> frames, List<Rect> rects) {
        this.liveness = liveness;
        this.frames = frames;
        this.rects = rects;
    }

    @Override
    public byte[] call() {
        Bitmap subBitmap = BitmapFactory.decodeByteArray(frames.get(0), 0, frames.get(0).length);
        // The box grows from the rect height h: extendHeight is 6/5 of h, and extendWidth makes
        // the total width 3/4 of (h + extendHeight). Example with width 100 and height 150:
        // extendHeight is 180 and extendWidth is 330/4*3-100 = 146. The crop then spans left-73 to
        // right+73 and top-135 to bottom+45, so three quarters of the extra height lies above the
        // face. Each edge is clamped to the bitmap bounds.
        int extendWidth = ((rects.get(0).height() / 5) * 6 +
                rects.get(0).height()) / 4 * 3 - rects.get(0).width();
        int extendHeight = rects.get(0).height() / 5 * 6;
        subBitmap = Bitmap.createBitmap(subBitmap,
                Math.max(rects.get(0).left - extendWidth / 2, 0),
                Math.max(rects.get(0).top - extendHeight / 4 * 3, 0),
                Math.min(rects.get(0).right + extendWidth / 2, subBitmap.getWidth()) -
                        Math.max(rects.get(0).left - extendWidth / 2, 0),
                Math.min(rects.get(0).bottom + extendHeight / 4, subBitmap.getHeight()) -
                        Math.max(rects.get(0).top - extendHeight / 4 * 3, 0));
        // extractThumbnail center-crops to the 3:4 shape before scaling and recycles the cropped
        // bitmap, so subBitmap now refers only to the thumbnail.
        subBitmap = ThumbnailUtils.extractThumbnail(subBitmap, 150, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return BitmapCompressor.compressBitmap(subBitmap);
    }
}
