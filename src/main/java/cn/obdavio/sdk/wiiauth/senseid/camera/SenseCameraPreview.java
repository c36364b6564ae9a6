/*
 * Hosts one SurfaceView and sizes it to cover the whole view at the camera preview's aspect ratio,
 * pushing equal overflow past opposite edges so it is cropped evenly. Starting the camera needs
 * two flags: startPending, which is false after construction and must be set by a caller, and
 * surfaceAvailable, which the surface callback sets and clears. startPreviewIfReady starts the
 * camera only when both hold, and is tried from surfaceCreated and from every onLayout, so
 * whichever comes last triggers the start. The crop offset from the latest layout is kept in
 * offsetSize, and a failed start on surface creation is reported through startListener.
 */
package cn.obdavio.sdk.wiiauth.senseid.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.IOException;

/**
 * preview control.
 */
public class SenseCameraPreview extends ViewGroup {

    public final SurfaceView surfaceView;
    public final Context context;
    public boolean startPending;
    public boolean surfaceAvailable;
    public CameraConfig camera;

    /**
     * Half of the overflow on each axis from the last layout; null until a layout has run with a
     * preview size.
     */
    public Size offsetSize;

    public Rect clipRect = null;

    public Size getOffsetSize() {
        return offsetSize;
    }

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        startPending = false;
        surfaceAvailable = false;

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Until a camera with a preview size is set, children are not laid out and no start is
        // tried from layout.
        if (camera == null || camera.previewSize == null) {
            return;
        }

        int previewWidth = camera.previewSize.getWidth();
        int previewHeight = camera.previewSize.getHeight();

        // Swap width and height sizes when not in portrait
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
        if (!isPortrait) {
            int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }

        final int width = r - l;
        final int height = b - t;

        int previewX, previewY;

        float previewRatio = (float) previewHeight / previewWidth;
        float canvasRatio = (float) width / height;
        // If the view is relatively narrower than the preview, fill the height and overflow the
        // width, else fill the width; e.g. preview 640x480 in portrait gives ratio 0.75, and a
        // 1080x1920 view gives 0.5625, so previewY=1920 and previewX=1440.
        if (Float.compare(canvasRatio, previewRatio) <= 0) {
            previewY = height;
            previewX = (int) (previewRatio * previewY);
        } else {
            previewX = width;
            previewY = (int) (previewX / previewRatio);
        }

        // For the example, (1440-1080)/2=180 and (1920-1920)/2=0, so the child spans x from -180
        // to 1260.
        offsetSize = new Size((previewX - width) / 2, (previewY - height) / 2);

        // Center the child SurfaceView within the parent.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i)
                    .layout(0 - offsetSize.getWidth(), 0 - offsetSize.getHeight(),
                            previewX - offsetSize.getWidth(), previewY - offsetSize.getHeight());
        }

        // Start errors during layout are only logged; the listener is not told.
        try {
            startPreviewIfReady();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set start listener
     */
    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    /**
     * Keeps surfaceAvailable in step with the surface's lifetime and retries a pending start once
     * the surface exists.
     */
    public final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public final void surfaceCreated(SurfaceHolder surfaceHolder) {
            surfaceAvailable = true;
            try {
                startPreviewIfReady();
            } catch (Exception e) {
                if (startListener != null) {
                    startListener.onStartFailed();
                }
            }
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Only the flag is cleared; the camera is not stopped here.
            surfaceAvailable = false;
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        }
    }

    public StartListener startListener;

    /**
     * interface for the return function if start sensecamera failed.
     */
    public interface StartListener {

        void onStartFailed();
    }

    /**
     * try the start preview.
     *
     * @throws IOException throws io.
     */
    public final void startPreviewIfReady() throws IOException {
        // requestLayout reruns onLayout once the camera is running, and clearing startPending
        // keeps that layout's own call from starting the camera again.
        if (startPending && surfaceAvailable) {
            camera.start(surfaceView.getHolder());
            requestLayout();
            startPending = false;
        }
    }

    /**
     * close camera.
     */
    public final void stopCamera() {
        if (camera != null) {
            camera.stop();
        }
    }
}
