/*
 * Takes one screenshot through the owning FloatOneKeyService's capture pipeline. It marks the
 * float window as capturing and starts capture. After 500 ms it reads the latest frame from the
 * service's imageReader, strips row padding, writes the result as a PNG under picturesDir and asks
 * the media scanner to index it. A further 1000 ms later it calls saveScreenshot. All state it
 * touches, including timeStamp and screenshotPath, lives on owner.service, which it shares with
 * the service.
 */
package app.screenshot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Image;
import android.net.Uri;
import android.os.Handler;

import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.yasea.onekey.FloatOneKeyService;
import com.renbevex.czy.yasea.onekey.FloatOneKeyService.ServiceStateListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Date;

public class ScreenshotRunnable implements Runnable {

    /**
     * Listener whose service field gives access to the float window, image reader, output folder
     * and date formatter.
     */
    public final ServiceStateListener owner;

    public ScreenshotRunnable(ServiceStateListener stateListener) {
        owner = stateListener;
    }

    @Override
    public void run() {
        // The capturing flag is set before capture and cleared in the last delayed step,
        // about 1.5 seconds later, or after 500 ms if no frame arrived.
        owner.service.floatWindow.setCapturing(true);
        owner.service.startCapture();
        // new Handler() binds to the calling thread's Looper, so run must be called on a thread
        // that has one; the 500 ms delay sits between startCapture and reading the frame.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatOneKeyService service = owner.service;
                // Timestamp and path are stored in service fields rather than locals, so they stay
                // visible on the service after this runnable ends.
                service.timeStamp = service.dateFormat.format(new Date());
                service.screenshotPath = service.picturesDir + "screenshot_" + service.timeStamp + ".png";
                // acquireLatestImage returns the newest queued frame, dropping older ones, or null
                // when none is ready.
                Image image = service.imageReader.acquireLatestImage();
                if (image == null) {
                    service.floatWindow.setCapturing(false);
                    return;
                }
                // 先获取图片的宽高和位图数据
                int width = image.getWidth();
                int height = image.getHeight();
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                // 把图片的像素转行转换成目标bitmap,再剪切出目标范围的bitmap
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Rows can be wider than the image: for width 1080 and pixelStride 4, a rowStride
                // of 4352 gives rowPadding 4352 - 4320 = 32 bytes, or 8 extra pixels per row.
                int rowPadding = rowStride - pixelStride * width;
                // The bitmap is made wide enough to take the padded rows as they are (1080 + 32 /
                // 4 = 1088 pixels in the example), so copyPixelsFromBuffer sees a matching byte
                // count.
                Bitmap fullScreenBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                fullScreenBitmap.copyPixelsFromBuffer(buffer);
                // Cropping to width by height drops the padding columns on the right.
                Bitmap bitmap = Bitmap.createBitmap(fullScreenBitmap, 0, 0, width, height);
                // The Image is closed once its buffer has been copied, which frees its slot in the
                // reader.
                image.close();
                if (bitmap != null) {
                    try {
                        File fileImage = new File(service.screenshotPath);
                        if (!fileImage.exists()) {
                            fileImage.createNewFile();
                        }
                        FileOutputStream out = new FileOutputStream(fileImage);
                        // PNG is lossless, so the quality value 100 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                        // 通知图库更新
                        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(fileImage);
                        media.setData(contentUri);
                        service.sendBroadcast(media);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        LogUtil.put(e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtil.put(e.getMessage());
                    }
                }
                // This second delay is reached only when a frame was acquired, even if writing the
                // file failed; the null branch above already cleared the flag and returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        owner.service.saveScreenshot();
                        owner.service.floatWindow.setCapturing(false);
                    }
                }, 1000);
            }
        }, 500);
    }
}
