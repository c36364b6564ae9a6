/*
 * Turns the captured face image into a small JPEG and hands it to the manager's listener on the
 * main thread. The bytes are decoded and cropped to a 150×200 thumbnail; if that thumbnail at JPEG
 * quality 100 is over 16 KiB, quality drops in steps of 3 until a measured size fits, and whatever
 * bitmap remains is encoded once more at quality 100. An empty result reports error -2 with face
 * result 2, otherwise onData gets the bytes with face result 1; either way the listener is
 * cleared, so it is called once.
 */
package cn.obdavio.sdk.wiiauth.util.blecard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import cn.lansatec.libproject.Builder;
import cn.obdavio.sdk.wiiauth.SdkContext;
import cn.obdavio.sdk.wiiauth.util.Logger;

import java.io.ByteArrayOutputStream;

public final class ImageCompressRunnable implements Runnable {
    public final LivenessManager manager;
    public final String hackParams;
    public final byte[] imageData;
    public ImageCompressRunnable(final LivenessManager compressAndSubmit, final String hackParams, final byte[] imageData) {
        super();
        this.manager = compressAndSubmit;
        this.hackParams = hackParams;
        this.imageData = imageData;
    }

    @Override
    public final void run() {
        //缩略图大小
        int thumbWidth = 150;
        int thumbHeight = 200;
        //生成缩略图
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        // OPTIONS_RECYCLE_INPUT frees the full-size bitmap, so only the thumbnail is kept.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbWidth, thumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);


        ByteArrayOutputStream outputStream;
        byte[] bestFaces;
        if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0 && !bitmap.isRecycled()) {
            outputStream = new ByteArrayOutputStream();
            //质量压缩方法，把压缩后的数据存放到输出流中，100表示不压缩
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

            int length = outputStream.toByteArray().length;
            // 16 KiB, that is 16384 bytes.
            long maxSize = 16 * 1024;
            //循环判断压缩后的图片是否太大
            if (length <= maxSize) {
                //压缩大小直接使用原图
            } else {
                Logger.log("fdm", "质量压缩初：" + length + ",比率:" + quality);

                long size;
                while (true) {
                    //将当前结果解码后按质量100重新编码来衡量大小
                    if (outputStream.toByteArray().length == 0) {
                        size = 0;
                    } else {
                        // Size is measured by decoding the current output and re-encoding it at
                        // 100, the same steps as the final encode below, so the check applies to
                        // the bytes that are sent.
                        byte[] current = outputStream.toByteArray();
                        Bitmap decoded = BitmapFactory.decodeByteArray(current, 0, current.length);
                        ByteArrayOutputStream measureStream = new ByteArrayOutputStream();
                        decoded.compress(Bitmap.CompressFormat.JPEG, 100, measureStream);
                        size = measureStream.toByteArray().length;
                    }
                    if (size <= maxSize || quality <= 0) {
                        break;
                    }
                    outputStream.reset();
                    // Quality runs 100, 97, …, 4, 1; after 1 it becomes -2, which ends the loop
                    // with no image and so reports -2.
                    quality = quality - 3;
                    if (quality < 0) {
                        break;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                }
                Logger.log("fdm", "质量压缩完成：" + size + ",比率:" + quality);

                if (quality < 0) {
                    bitmap = null;

                } else {
                    bestFaces = outputStream.toByteArray();
                    // The thumbnail is freed and replaced by the decoded lossy version.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = BitmapFactory.decodeByteArray(bestFaces, 0, bestFaces.length);

                }
            }

        }
        outputStream = new ByteArrayOutputStream();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            bitmap.recycle();
        }
        // Logged in whole KiB, e.g. 15000 bytes shows as 14.
        Logger.log("fdm", "compressed size:" + outputStream.size() / 1024);

        final byte[] compressedData = outputStream.toByteArray();
        // Empty output means no usable bitmap was left, as when the loop ran out of quality steps.
        if (compressedData == null || compressedData.length == 0) {
            Builder.setFaceResult(SdkContext.context, 2);
            manager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (manager.listener != null) {
                        manager.listener.onError(-2, null);
                        manager.listener = null;
                    }

                }
            });
            return;
        }
        Builder.setFaceResult(SdkContext.context, 1);

        // Posted to the main handler so listener is read and cleared on the same thread as the
        // other deliveries in LivenessManager.
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (manager.listener != null) {
                    manager.listener.onData(compressedData, hackParams);
                    manager.listener = null;
                }

            }
        });


    }
}
