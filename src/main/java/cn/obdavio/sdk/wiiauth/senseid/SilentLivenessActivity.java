/*
 * Runs a camera-based silent liveness check and reports the outcome through the SilentLiveness
 * singleton. onCreate checks permissions and builds a 640x480 camera config. onPostCreate copies
 * model assets and initializes SilentLivenessApi with livenessListener, and onResume attaches the
 * config to the preview and makes this activity its frame callback. Frames pass only while
 * livenessReady is true, and each frame's clip rectangle is mapped from view to image coordinates
 * before inputData. The listener turns face-status callbacks into tips, encodes frames on success,
 * and maps failure codes to numbers passed to finishWithResult.
 */
package cn.obdavio.sdk.wiiauth.senseid;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthSettings;
import cn.obdavio.sdk.wiiauth.a.ResultCallback;
import cn.obdavio.sdk.wiiauth.senseid.camera.CameraConfig;
import cn.obdavio.sdk.wiiauth.senseid.camera.SenseCameraPreview;
import cn.obdavio.sdk.wiiauth.util.blecard.FrameEncodeTask;
import cn.obdavio.sdk.wiiauth.util.blecard.SilentLiveness;

import com.sensetime.senseid.sdk.liveness.silent.FaceOcclusion;
import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.sensetime.senseid.sdk.liveness.silent.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 静默活体检测界面
 */
public class SilentLivenessActivity extends AppCompatActivity implements Camera.PreviewCallback, SenseCameraPreview.StartListener {
    /**
     * Set in onCreate and written only through showTip, which posts to the UI thread.
     */
    public TextView tipsView = null;

    /**
     * Created lazily by getStartPlayer, started in onCreate and stopped in onPause when sound is
     * enabled, and released in onDestroy.
     */
    public MediaPlayer startSound;
    /**
     * Created on demand in onPause and released together with startSound in onDestroy.
     */
    public MediaPlayer endSound;
    /**
     * Built in onCreate with the chosen camera id; onResume hands it to the preview, and
     * onPreviewFrame reads its previewSize and rotation.
     */
    public CameraConfig cameraConfig = null;
    public SenseCameraPreview cameraPreview = null;
    /**
     * Gates onPreviewFrame. It becomes true only in onInitialized, after start(), and is reset by
     * onSuccess, onFailure and onDestroy so no frame reaches a finished or released API.
     */
    public boolean livenessReady = false;
    /**
     * Starts true and is cleared by onSuccess and onFailure alongside livenessReady.
     */
    public boolean acceptingFrames = true;
    /**
     * Receives SilentLivenessApi callbacks once onPostCreate passes it to init.
     */
    public final OnLivenessListener livenessListener = new OnLivenessListener() {

        // Elapsed-realtime stamp of the last tip shown, used for the 300 ms throttle; it starts at
        // 0, so the first callback is compared against boot time.
        public long lastChangeTime;

        @Override
        public final void onFaceStatusChanged(int face_status, FaceOcclusion occlusion,  int distance, int illumination) {
            //300毫秒内的重复回调只在face_status为0时处理
            if ((SystemClock.elapsedRealtime() - lastChangeTime < 300) && face_status != 0) {
                return;
            }
            // The checks run in priority order and only the first match sets the tip; e.g.
            // face_status 1 together with distance -1 shows only the centering tip.
            if (face_status == 1) {
                showTip(SilentLivenessActivity.this, "请保证人像在检测框内居中");
            } else if (distance == -1) {
                showTip(SilentLivenessActivity.this, "请远离一些");
            } else if (face_status == 2) {
                showTip(SilentLivenessActivity.this, "请保持不动");
            } else if (occlusion != null && occlusion.isOcclusion()) {
                // Lists each region whose occlusion status is 2; the flag puts the separator only
                // between names, so eye and mouth both occluded give two names with one separator.
                StringBuilder parts = new StringBuilder();
                boolean seperator = false;
                if (occlusion.getBrowOcclusionStatus() == 2) {
                    parts.append("眉毛");
                    seperator = true;
                }
                if (occlusion.getEyeOcclusionStatus() == 2) {
                    parts.append(seperator ? "、" : "");
                    parts.append("眼部");
                    seperator = true;
                }
                if (occlusion.getNoseOcclusionStatus() == 2) {
                    parts.append(seperator ? "、" : "");
                    parts.append("鼻部");
                    seperator = true;
                }
                if (occlusion.getMouthOcclusionStatus() == 2) {
                    parts.append(!seperator ? "" : "、");
                    parts.append("嘴部");
                }
                showTip(SilentLivenessActivity.this,
                        String.format(Locale.CHINA, "请勿遮挡%s", parts.toString()));
            } else if (illumination == -1) {
                showTip(SilentLivenessActivity.this, "当前光线过暗，请调整光线");
            } else if (illumination == 1) {
                showTip(SilentLivenessActivity.this, "当前光线过亮，请调整光线");
            } else if (distance == 1) {
                showTip(SilentLivenessActivity.this, "请靠近一些");
            } else {
                showTip(SilentLivenessActivity.this, "人脸识别中");
            }
            // Updated only after a tip is shown, so throttled callbacks do not extend the 300 ms
            // window.
            lastChangeTime = SystemClock.elapsedRealtime();
        }

        @Override
        public final void onSuccess(byte[] faceImage, List imageSet,
                                    List<Rect> livenessFaceRect) {
            // Both flags drop before encoding, so onPreviewFrame stops feeding the API once a
            // result arrives.
            livenessReady = false;
            acceptingFrames = false;
            SilentLiveness silentLiveness = SilentLiveness.getInstance();
            Activity activity = SilentLivenessActivity.this;
            // -2 stands while no encoding has completed; it becomes -1 once the future returns,
            // and onError receives whichever value remains when no bytes come back.
            silentLiveness.resultCode = -2;
            byte[] result = null;
            // Encoding runs only when both the image set and the face rectangles are non-empty;
            // otherwise result stays null and the error path reports -2.
            if (imageSet != null && !imageSet.isEmpty() && livenessFaceRect != null && !livenessFaceRect.isEmpty()) {
                Future future = silentLiveness.executor.submit(
                        new FrameEncodeTask(silentLiveness, imageSet, livenessFaceRect));
                try {
                    //最多等待1秒获取结果
                    result = (byte[]) future.get(1000L, TimeUnit.MILLISECONDS);
                    // Reached only when get returns, even with a null or empty array, which then
                    // goes to onError with -1; a timeout, interruption or task failure leaves -2.
                    silentLiveness.resultCode = -1;
                } catch (ExecutionException | InterruptedException | TimeoutException e) {
                    e.printStackTrace();
                }
            }
            // The activity is finished before the result is delivered, so the callback runs while
            // it is closing.
            activity.setResult(Activity.RESULT_OK);
            if (!activity.isFinishing()) {
                activity.finish();
            }
            if (result != null && result.length > 0) {
                ResultCallback callback = silentLiveness.listener;
                if (callback != null) {
                    callback.onData(result, null);
                    // The listener is cleared only after data is delivered; the error path leaves
                    // it set.
                    silentLiveness.listener = null;
                }
            } else {
                ResultCallback callback = silentLiveness.listener;
                if (callback != null) {
                    callback.onError(silentLiveness.resultCode, null);
                }
            }
        }

        @Override
        public final void onFailure(ResultCode result,
                                    byte[] faceImage, List imageSet,
                                    List<Rect> livenessFaceRect) {
            livenessReady = false;
            acceptingFrames = false;
            // -1 is kept for any ResultCode not listed below; detect, config-check and hack
            // failures all share 15.
            int errorCode = -1;
            switch (result) {
                case STID_E_LICENSE_FILE_NOT_FOUND:
                    errorCode = 4;
                    break;
                case STID_E_CALL_API_IN_WRONG_STATE:
                    errorCode = 5;
                    break;
                case STID_E_LICENSE_EXPIRE:
                    errorCode = 6;
                    break;
                case STID_E_LICENSE_BUNDLE_ID_INVALID:
                    errorCode = 7;
                    break;
                case STID_E_LICENSE_INVALID:
                    errorCode = 8;
                    break;
                case STID_E_LICENSE_VERSION_MISMATCH:
                    errorCode = 17;
                    break;
                case STID_E_LICENSE_PLATFORM_NOT_SUPPORTED:
                    errorCode = 18;
                    break;
                case STID_E_TIMEOUT:
                    errorCode = 9;
                    break;
                case STID_E_MODEL_INVALID:
                    errorCode = 10;
                    break;
                case STID_E_MODEL_FILE_NOT_FOUND:
                    errorCode = 11;
                    break;
                case STID_E_MODEL_EXPIRE:
                    errorCode = 13;
                    break;
                case STID_E_API_KEY_INVALID:
                    errorCode = 12;
                    break;
                case STID_E_SERVER_ACCESS:
                    errorCode = 14;
                    break;
                case STID_E_DETECT_FAIL:
                case STID_E_CHECK_CONFIG_FAIL:
                case STID_E_HACK:
                    errorCode = 15;
                    break;
                case STID_E_NOFACE_DETECTED:
                    errorCode = 16;
                    break;
                case STID_E_FACE_COVERED:
                    errorCode = 19;
                    break;
                case STID_E_SERVER_TIMEOUT:
                    errorCode = 20;
                    break;
                case STID_E_INVALID_ARGUMENTS:
                    errorCode = 21;
                    break;
            }
            // Reports the mapped code through SilentLiveness; e.g. STID_E_TIMEOUT arrives as 9.
            SilentLiveness.getInstance().finishWithResult(
                    SilentLivenessActivity.this, errorCode);
        }

        @Override
        public final void onInitialized() {
            // start() runs before livenessReady becomes true, so frames reach inputData only after
            // the API has started; the blur and illumination filters are set after start.
            SilentLivenessApi.start();
            livenessReady = true;
            //开启模糊检测
            SilentLivenessApi.setBlurryFilterEnable(true, 1.4f);
            //开启光照检测：最小光照阈值为1.899，最大光照阈值为4.997
            SilentLivenessApi.setIlluminationFilterEnable(true, 1.899f, 4.997f);
        }
    };

    /**
     * Creates the start sound on first use and reuses it until onDestroy releases it.
     */
    private MediaPlayer getStartPlayer() {
        if (startSound == null) {
            startSound = MediaPlayer.create(this, R.raw.detect_start);
        }
        return startSound;
    }

    /**
     * Posts the text change to the UI thread, so tipsView is touched there whichever thread calls
     * this.
     */
    public static void showTip(final SilentLivenessActivity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                activity.tipsView.setText(text);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A back press passes code 711 to finishWithResult instead of running the default back
        // handling.
        SilentLiveness.getInstance()
                .finishWithResult(
                        SilentLivenessActivity.this, 711);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] PERMISSIONS = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Below API 23 no runtime check runs and granted stays true; from 23 on, the first missing
        // permission ends the loop.
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permisson : PERMISSIONS) {
                if (checkSelfPermission(permisson) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }

        if (!granted) {
            // A missing permission passes code 2 and returns before the layout and camera are set
            // up.
            SilentLiveness.getInstance().finishWithResult(
                    SilentLivenessActivity.this,
                    2);
            return;
        }

        setContentView(R.layout.wa_activity_liveness_silent);

        ImageView logoImg = findViewById(R.id.img_wiiauth_logo);
        InputStream logoIn = getResources().openRawResource(R.raw.wiiauth_logo);
        Bitmap logoBmp = BitmapFactory.decodeStream(logoIn);
        // The stream is closed after decoding; a close failure is only logged and the bitmap is
        // still shown.
        try {
            logoIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        logoImg.setImageBitmap(logoBmp);

        this.tipsView = findViewById(R.id.tips);


        this.cameraPreview = findViewById(R.id.camera_preview);
        this.cameraPreview.setStartListener(this);
        // Id 1 when the front camera is configured, else 0; onPreviewFrame mirrors the clip only
        // for id 1.
        int cameraType = WiiAuthSettings.isCameraFront() ? 1 : 0;
        CameraConfig config = new CameraConfig.CameraConfigBuilder(this).config;
        config.cameraId = cameraType;
        // onPreviewFrame reads previewSize rather than these two requested values.
        config.previewWidth = 640;
        config.previewHeight = 480;
        this.cameraConfig = config;

        if (WiiAuthSettings.isPlaySound()) {
            getStartPlayer().start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera, then releases the config inside its cameraLock monitor and detaches
        // it; onResume attaches cameraConfig again.
        cameraPreview.stopCamera();
        SenseCameraPreview preview = this.cameraPreview;
        CameraConfig previewConfig = preview.camera;
        if (previewConfig != null) {
            synchronized (previewConfig.cameraLock) {
                previewConfig.release();
            }
            preview.camera = null;
        }

        // With sound enabled, the start sound is stopped, and the end player is created if needed
        // and stopped.
        if (WiiAuthSettings.isPlaySound()) {
            getStartPlayer().stop();
            if (endSound == null) {
                endSound = MediaPlayer.create(this, R.raw.detect_over);
            }
            endSound.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before release so a late preview frame returns early instead of calling
        // inputData on a released API.
        livenessReady = false;
        SilentLivenessApi.release();
        if (startSound != null) {
            startSound.release();
            startSound = null;
        }
        if (endSound != null) {
            endSound.release();
            endSound = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Drops a non-empty cached result left from an earlier run before this check starts.
        ResultCache.clear();
        // Every model and license path sits in a sensetime folder under the app-specific external
        // Documents directory.
        final String externalRoot = getApplicationContext()
                .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "sensetime" + File.separator;
        final String modelPath = externalRoot + "WZ_SenseID_Silent_Liveness.model";
        // An existing file at this path is deleted before init; a failed delete is only logged.
        File modelFile = new File(modelPath);
        try {
            if (modelFile.exists()) {
                modelFile.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        final String BMdl = externalRoot + "Wa_Detect_Hunter_SmallFace.model";
        final String BMdl2 = externalRoot + "Wa_Align_occlusion.model";
        final String BMdl3 = externalRoot + "Wa_Face_Quality.model";
        final String BMdl4 = externalRoot + "Wa_Liveness_Cnn_half.model";
        final String BMdl5 = externalRoot + "Wa_Liveness_Antispoofing.model";

        // The five models are copied from assets to their paths before init, which receives them
        // in this same order.
        FileUtil.copyAssetsToFile(this, "Wa_Detect_Hunter_SmallFace.model", BMdl);
        FileUtil.copyAssetsToFile(this, "Wa_Align_occlusion.model", BMdl2);
        FileUtil.copyAssetsToFile(this, "Wa_Face_Quality.model", BMdl3);
        FileUtil.copyAssetsToFile(this, "Wa_Liveness_Cnn_half.model", BMdl4);
        FileUtil.copyAssetsToFile(this, "Wa_Liveness_Antispoofing.model", BMdl5);

        // Init takes the license path, the five model paths and livenessListener; readiness
        // arrives later through onInitialized, which starts the API.
        SilentLivenessApi.init(SilentLivenessActivity.this,
                externalRoot + "WZ_SenseID_Liveness.lic",
                BMdl, BMdl2, BMdl3, BMdl4, BMdl5,
                livenessListener);
        //对检测人脸的宽度与图片的宽度百分比进行限制
        SilentLivenessApi.setFaceDistanceRate(0.0f, 1.0f);
        SilentLivenessApi.setPassCondition(2, 4);
        // The detect timeout is whatever WiiAuthSettings.getLiveType returns, passed unchanged
        // after init.
        SilentLivenessApi.setDetectTimeout(WiiAuthSettings.getLiveType());
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are dropped until onInitialized has started the API, and again after any result
        // or destroy.
        if (!livenessReady) {
            return;
        }

        // The visible area is the parent's size when a parent exists, else the preview's own size,
        // widened by the preview offset on every side.
        int surfaceWidth = cameraPreview.getWidth();
        int surfaceHeight = cameraPreview.getHeight();
        ViewParent parent = cameraPreview.getParent();
        if (parent != null) {
            View gpView = (View) parent;
            surfaceWidth = gpView.getWidth();
            surfaceHeight = gpView.getHeight();
        }
        Size offsetSize = cameraPreview.getOffsetSize();

        // E.g. a 1080x1440 parent with zero offset gives the rect (0, 0, 1080, 1440).
        Rect rect = new Rect(-offsetSize.getWidth(), -offsetSize.getHeight(), surfaceWidth + offsetSize.getWidth(),
                surfaceHeight + offsetSize.getHeight());
        PixelFormat format = PixelFormat.NV21;
        Size size = cameraConfig.previewSize;

        // 将视图坐标换算到相机图像坐标
        SenseCameraPreview preview = this.cameraPreview;
        int previewWidth = preview.getWidth();
        int previewHeight = preview.getHeight();
        CameraConfig previewConfig = preview.camera;
        int degrees = previewConfig.rotation * 90;
        int imageWidth = previewConfig.previewSize.getWidth();
        int imageHeight = preview.camera.previewSize.getHeight();
        float widthScale;
        float heightSide;
        // At 0 or 180 degrees the image axes match the view; at 90 or 270 width and height swap.
        // The smaller of the two ratios becomes the scale, fitting the view to the image along its
        // tighter side.
        if (degrees != 90 && degrees != 270) {
            widthScale = (float) imageWidth / previewWidth;
            heightSide = imageHeight;
        } else {
            widthScale = (float) imageHeight / previewWidth;
            heightSide = imageWidth;
        }
        // Worked: a 640x480 image at 90 degrees in a 1080x1440 preview gives 480/1080 and
        // 640/1440, both about 0.444, so the rect scales to (0, 0, 480, 640).
        float scale = heightSide / previewHeight;
        if (widthScale < scale) {
            scale = widthScale;
        }
        // Adding 0.5 before the int cast rounds each non-negative edge to the nearest pixel.
        preview.clipRect = new Rect((int) (rect.left * scale + 0.5F), (int) (rect.top * scale + 0.5F),
                (int) (rect.right * scale + 0.5F), (int) (rect.bottom * scale + 0.5F));

        // 按相机旋转角度旋转区域
        Rect rotated = new Rect(preview.clipRect);
        Rect scaled = preview.clipRect;
        // At 90 degrees (0, 0, 480, 640) maps to (0, 480-480, 640, 480-0), i.e. (0, 0, 640, 480)
        // in the 640x480 image; 0 degrees leaves the rect unchanged.
        if (degrees == 90) {
            rotated = new Rect(scaled.top, imageHeight - scaled.right, scaled.bottom, imageHeight - scaled.left);
        } else if (degrees == 180) {
            rotated = new Rect(imageWidth - scaled.right, imageHeight - scaled.bottom, imageWidth - scaled.left,
                    imageHeight - scaled.top);
        } else if (degrees == 270) {
            rotated = new Rect(imageWidth - scaled.bottom, scaled.left, imageWidth - scaled.top, scaled.right);
        }

        // 前置摄像头需镜像
        Rect clipRect = new Rect(rotated);
        // The front camera flips x at 0 or 180 degrees and y at 90 or 270; the example rect covers
        // the whole image, so it stays (0, 0, 640, 480).
        if (preview.camera.cameraId == 1) {
            if (degrees == 0 || degrees == 180) {
                clipRect = new Rect(imageWidth - rotated.right, rotated.top, imageWidth - rotated.left, rotated.bottom);
            } else if (degrees == 90 || degrees == 270) {
                clipRect = new Rect(rotated.left, imageHeight - rotated.bottom, rotated.right,
                        imageHeight - rotated.top);
            }
        }

        // degrees above came from preview.camera and this from cameraConfig; both refer to the
        // object that onResume assigned.
        int cameraDegrees = cameraConfig.rotation * 90;
        // Feeds the raw NV21 frame with previewSize, the image-space clip rect and the rotation in
        // degrees.
        SilentLivenessApi.inputData(data, format, size, clipRect, true, cameraDegrees);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            SenseCameraPreview preview = this.cameraPreview;
            CameraConfig config = this.cameraConfig;
            // With no config the camera is stopped and the preview gets null, so no start is
            // requested.
            if (config == null) {
                preview.stopCamera();
            }
            preview.camera = config;
            if (preview.camera != null) {
                preview.startPending = true;
                preview.startPreviewIfReady();
            }
            // Sets this activity as the config's previewCallback; any exception in this block
            // passes code 3 to finishWithResult.
            this.cameraConfig.previewCallback = this;
        } catch (Exception e) {
            SilentLiveness.getInstance().finishWithResult(SilentLivenessActivity.this, 3);
        }

    }

    @Override
    public final void onStartFailed() {
        // A failed camera start reports the same code 3 as an exception in onResume.
        SilentLiveness.getInstance().finishWithResult(SilentLivenessActivity.this, 3);
    }
}
