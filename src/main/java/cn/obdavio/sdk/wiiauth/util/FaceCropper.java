package cn.obdavio.sdk.wiiauth.util;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

/**
 * Finds the first face in a photo with android.media.FaceDetector and cuts a 3:4 portrait around
 * it: 2.5 eye distances wide, centred on the eyes, with a third of the height above them.
 * recognized tells whether a face was found; without one the photo comes back unchanged.
 */
public final class FaceCropper {
    public boolean debugMode;
    public boolean recognized;

    public Bitmap crop(Bitmap source) {
        // FaceDetector needs RGB_565 and an even width.
        int width = source.getWidth() & ~1;
        Bitmap rgb = Bitmap.createBitmap(width, source.getHeight(), Bitmap.Config.RGB_565);
        new android.graphics.Canvas(rgb).drawBitmap(source, 0, 0, null);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        int found = new FaceDetector(width, source.getHeight(), 1).findFaces(rgb, faces);
        rgb.recycle();
        recognized = found > 0 && faces[0] != null;
        if (!recognized) {
            return source;
        }
        PointF eyes = new PointF();
        faces[0].getMidPoint(eyes);
        float eyeDistance = faces[0].eyesDistance();
        int cropWidth = Math.min((int) (eyeDistance * 2.5f), source.getWidth());
        int cropHeight = Math.min(cropWidth * 4 / 3, source.getHeight());
        int left = clamp((int) (eyes.x - cropWidth / 2f), source.getWidth() - cropWidth);
        int top = clamp((int) (eyes.y - cropHeight / 3f), source.getHeight() - cropHeight);
        if (debugMode) {
            Logger.d("FaceCropper", "eyes", eyes.x, eyes.y, "distance", eyeDistance, "crop", left, top, cropWidth, cropHeight);
        }
        return Bitmap.createBitmap(source, left, top, cropWidth, cropHeight);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
