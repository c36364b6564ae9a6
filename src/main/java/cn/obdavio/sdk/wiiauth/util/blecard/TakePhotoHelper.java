/*
 * Captures a photo with the system camera, crops the face out of it off the main thread, and
 * reports either a Base64 JPEG or an error to a Callback on the main thread. openCamera starts the
 * capture activity, and the hosting Activity must pass its result to onActivityResult, which shows
 * a loading dialog and hands the bitmap to recognizePhoto on the pool. recognizePhoto runs the
 * face crop and a SafetyCheck task in parallel and waits for both before posting the outcome
 * through the main-looper handler. release clears the listener, the context and any pending posts,
 * then stops the pool; every posted callback checks the listener again, so results that arrive
 * after release are dropped.
 */
package cn.obdavio.sdk.wiiauth.util.blecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.util.FaceCropper;
import cn.obdavio.sdk.wiiauth.util.Logger;
import cn.obdavio.sdk.wiiauth.util.PictureUtils;
import cn.obdavio.sdk.wiiauth.util.RecognizeResult;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.widget.dialog.DialogContextHolder;
import cn.obdavio.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TakePhotoHelper {

    /**
     * openCamera and the failure path of recognizePhoto cast this to Activity, so it must be one;
     * release sets it to null.
     */
    public Context context;
    public final Handler handler;
    public Callback listener;
    public final ExecutorService executor;

    public TakePhotoHelper(Context context, Callback listener) {
        this.context = context;
        // The handler is bound to the main looper, so listener callbacks, dialog dismissal and
        // finish run on the UI thread even though recognition runs on pool threads.
        handler = new Handler(Looper.getMainLooper());
        this.listener = listener;

        ThreadFactory threadFactory = new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "TakePhoto #" + counter.getAndIncrement());
            }
        };
        // A SynchronousQueue holds no tasks, so every submission needs an idle thread or a new
        // one, up to ten; past that, AbortPolicy throws RejectedExecutionException. One
        // recognition occupies three threads: the task from onActivityResult and the two tasks it
        // submits. Threads above the single core thread end as soon as they go idle, because
        // keep-alive is zero.
        executor = new ThreadPoolExecutor(
                1,
                10,
                0L,
                TimeUnit.MILLISECONDS,
                new SynchronousQueue<>(),
                threadFactory,
                new ThreadPoolExecutor.AbortPolicy());
    }

    public final void openCamera() {
        if (context == null) {
            if (listener != null) {
                listener.onFailure("数据解析错误，请联系相关技术人员");
            }
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        uri = PictureUtils.getTempPictureUri(context);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        intent.putExtra("android.intent.extra.showActionIcons", uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        ((Activity) context).startActivityForResult(intent, 10086);
    }

    public final void release() {
        listener = null;
        // This removes posts that are already queued; anything posted later finds the null
        // listener and does nothing.
        handler.removeCallbacksAndMessages(null);
        context = null;
        shutdownAndAwaitTermination(executor);
    }

    private static void shutdownAndAwaitTermination(ExecutorService executor) {
        if (executor != null) {
            executor.shutdown();
            try {
                // Running recognitions get up to 300 ms to finish before shutdownNow interrupts
                // them.
                if (!executor.awaitTermination(100 * 3, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException ie) {
                executor.shutdownNow();
            }
        }
    }

    /**
     * 相机返回结果回调
     *
     * @param requestCode 整型常量, 请求码
     * @param resultCode  操作结果
     * @param data        回传的数据
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and non-OK results, such as a cancelled capture, return without
        // calling the listener.
        if (requestCode == 10086) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null || data.getExtras() == null) {
                    Logger.log(" Xiaomi data null");
                    if (listener != null) {
                        listener.onFailure(context == null ? null : context.getString(R.string.wa_take_photo_fail));
                    }
                    return;
                }
                // The photo is the bitmap stored under the "data" extra of the result intent; a
                // missing extras bundle or a missing bitmap is reported as a take-photo failure.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                if (bitmap == null) {
                    if (listener != null) {
                        listener.onFailure(context == null ? null : context.getString(R.string.wa_take_photo_fail));
                    }
                    return;
                }

                // Only the failure branch in recognizePhoto dismisses this dialog.
                if (context != null) {
                    LoadingDialog.create(context, DialogContextHolder.current())
                            .setMessage(context.getString(R.string.wa_loading_live))
                            .show();
                }

                // recognizePhoto runs on a pool thread because it blocks on futures for up to two
                // seconds each.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        TakePhotoHelper.recognizePhoto(TakePhotoHelper.this, bitmap);
                    }
                });
            }
        }
    }

    public interface Callback {
        void onSuccess(String photo);

        void onFailure(String msg);
    }

    /**
     * This blocks its caller, and every outcome reaches the listener through a handler post. Any
     * exception ends in the catch block's onFailure, including a rejected submission, a timeout,
     * or a failure inside the crop task, which arrives wrapped in an ExecutionException.
     */
    public static void recognizePhoto(final TakePhotoHelper photoHelper, final Bitmap bitmap) {
        try {
            final Future<String> submit = photoHelper.executor.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    FaceCropper faceCropperUtil = new FaceCropper();
                    faceCropperUtil.debugMode = false;
                    Bitmap localBitmap = bitmap;

                    // The EXIF rotation is applied only on API 24 and above. For example, an angle
                    // of 90 yields a copy turned a quarter turn, with width and height swapped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        int angle = PictureUtils.getExifRotation(localBitmap);
                        Logger.log("zca", "angle: " + angle);
                        if (angle != 0 && angle != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(angle);

                            Bitmap bitmap = Bitmap.createBitmap(localBitmap, 0, 0, localBitmap.getWidth(), localBitmap.getHeight(), matrix, true);
                            localBitmap = bitmap;
                        }
                    }

                    Bitmap faceBitmap = faceCropperUtil.crop(localBitmap);

                    if (!faceCropperUtil.recognized) {
                        Logger.log("zca", "!faceCropperUtil.isRecognizeFace()");
                        // This exception comes out of submit.get wrapped in an ExecutionException.
                        throw new Exception(photoHelper.context == null ? null : photoHelper.context.getString(R.string.wa_photo_can_not_recognize));
                    }

                    Bitmap compressedBitmap = PictureUtils.compressBitmap(faceBitmap);
                    byte[] bytes = null;
                    if (compressedBitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Quality is fixed at 100, so any reduction in size comes from
                        // compressBitmap.
                        compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        bytes = baos.toByteArray();
                    }
                    if (compressedBitmap != null && !compressedBitmap.isRecycled()) {
                        compressedBitmap.recycle();
                    }
                    // This is the captured bitmap passed in, not the rotated copy; it is recycled
                    // only after encoding succeeds.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    // NO_WRAP keeps the Base64 string on one line, with no newline characters.
                    return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
                }
            });
            // The safety check is submitted right after the crop task, so the two run side by side
            // instead of one after the other.
            Future<RecognizeResult> f2 = photoHelper.executor.submit(SafetyCheck.InstanceHolder.getInstance().createCheckTask());

            // Each get waits at most 2000 ms from its own call, so the total wait can reach about
            // four seconds; a TimeoutException goes to the catch block.
            final String encoded = submit.get(2000, TimeUnit.MILLISECONDS);
            // A null or empty encoding, for example when compressBitmap returns null, gives the
            // recognize-fail message, and the safety check result is never awaited.
            if (TextUtils.isEmpty(encoded)) {
                if (photoHelper.listener != null) {
                    photoHelper.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (photoHelper.listener != null) {
                                photoHelper.listener.onFailure(photoHelper.context == null ? null : photoHelper.context.getString(R.string.wa_take_photo_recognize_fail));
                            }
                        }
                    });
                }
                return;
            }

            final RecognizeResult result = f2.get(2000, TimeUnit.MILLISECONDS);

            photoHelper.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only code 0 counts as a pass; a null result is reported with code 10003 and
                    // no message.
                    if (result != null && result.code == 0) {
                        if (photoHelper.listener != null) {
                            photoHelper.listener.onSuccess(encoded);
                        }
                    } else {
                        // On failure the dialog is dismissed, the result is reported and the
                        // hosting Activity is finished, but the listener is not called; with a
                        // null context nothing happens at all.
                        if (photoHelper.context != null) {
                            LoadingDialog.dismiss();
                            int errorCode = result == null ? 10003 : result.code;
                            ResultReporter.onFailure(null, errorCode, result == null ? null : result.getMessage());
                            // 失败结束
                            ((Activity) photoHelper.context).finish();
                        }
                    }
                }
            });

        } catch (final Exception e) {
            e.printStackTrace();
            photoHelper.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (photoHelper.listener != null) {
                        // When the exception has no message, the fixed parse-error text is used
                        // instead.
                        photoHelper.listener.onFailure(TextUtils.isEmpty(e.getMessage()) ? "数据解析错误，请联系相关技术人员" : e.getMessage());
                    }
                }
            });
        }
    }
}
