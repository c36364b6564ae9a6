/*
 * Calls go start, then stop or release. start returns at once while camera is set, and stop leaves
 * it set, so only release, which stops, frees and nulls the camera, lets a later start open one
 * again. release can call stop while holding cameraLock because Java monitors are reentrant. The
 * frame wrapper looks up previewCallback on every frame, so the callback may be set or swapped
 * after start.
 */
package cn.obdavio.sdk.wiiauth.senseid.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.IOException;

/**
 * The Camera1 camera behind SenseCameraPreview: opens the front (cameraId 1) or back (0) camera,
 * picks the preview size nearest to previewWidth x previewHeight in NV21, turns the display to
 * the screen and hands every frame to previewCallback. rotation is the turn of the image against
 * the screen in quarter turns. Calls that touch the camera hold cameraLock.
 */
public class CameraConfig {
    public final Context context;
    public final Object cameraLock = new Object();
    public int cameraId = 1;
    public int previewWidth = 640;
    public int previewHeight = 480;
    public Size previewSize;
    public int rotation;
    public Camera.PreviewCallback previewCallback;
    public Camera camera;

    public CameraConfig(Context context) {
        this.context = context;
    }

    public static final class CameraConfigBuilder {
        public final CameraConfig config;

        public CameraConfigBuilder(Context context) {
            config = new CameraConfig(context);
        }
    }

    @SuppressWarnings("deprecation")
    public void start(SurfaceHolder holder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null) {
                return;
            }
            // cameraId 1 asks for the front camera; any other value asks for the back one.
            int facing = cameraId == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            Camera.CameraInfo info = new Camera.CameraInfo();
            int id = -1;
            // The loop ends right after the first match, so info still holds that camera's data,
            // which the orientation steps below rely on.
            for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                }
            }
            if (id < 0) {
                throw new IOException("no camera facing " + facing);
            }
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            // The strict less-than keeps the first of equal distances. For the default 640x480, a
            // 640x360 size scores 120 and 800x600 scores 280, so 640x360 wins.
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                if (best == null || distance(size) < distance(best)) {
                    best = size;
                }
            }
            // When no supported sizes are listed, the camera keeps its own size and previewSize
            // keeps its earlier value, which is null on a first start.
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                previewSize = new Size(best.width, best.height);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            int screenDegrees = screenRotation() * 90;
            // A front camera's image is mirrored, so its display turn is counted the other way.
            // For example, a front sensor at 270 with the screen upright gives (360 - 270) % 360 =
            // 90, and a back sensor at 90 with the screen at 90 gives 0.
            int degrees = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + screenDegrees) % 360) % 360
                    : (info.orientation - screenDegrees + 360) % 360;
            camera.setDisplayOrientation(degrees);
            // This is the turn the image itself needs, in quarter turns. A front sensor at 270
            // upright gives 270 / 90 = 3, and a back sensor at 90 upright gives 450 % 360 / 90 =
            // 1.
            rotation = ((facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? info.orientation + screenDegrees
                    : info.orientation - screenDegrees + 360) % 360) / 90;
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (previewCallback != null) {
                        previewCallback.onPreviewFrame(data, cam);
                    }
                }
            });
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        }
    }

    public void stop() {
        synchronized (cameraLock) {
            if (camera != null) {
                // The frame callback is cleared before the preview stops, so no further frames are
                // handed on during the stop.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            }
        }
    }

    public void release() {
        synchronized (cameraLock) {
            if (camera != null) {
                stop();
                camera.release();
                camera = null;
            }
        }
    }

    private int distance(Camera.Size size) {
        return Math.abs(size.width - previewWidth) + Math.abs(size.height - previewHeight);
    }

    private int screenRotation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 1;
            case Surface.ROTATION_180:
                return 2;
            case Surface.ROTATION_270:
                return 3;
            default:
                return 0;
        }
    }
}
